/*
 * Creates a fixed set of hidden falling pieces on one scene layer and replays a random fall for
 * all of them each time it is shown. The constructor adds two shapes per count: a scaled static
 * sprite and a looping animated sprite, each with its own clone of its texture region.
 * showParticle places each piece at a random x above the camera, moves it straight down to the
 * camera height while turning it once, and hides it when the move ends. The pieces stay on the
 * layer and are reused by every show.
 */
package com.nordelio.games.entity;

import com.nordelio.games.common.CommonConst;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.RotationModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.MathUtils;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * A shower of pCount particles and pCount animated pieces on a layer of the host scene: each
 * starts above the screen, falls off its bottom edge turning, and hides.
 */
public class FloatDownParticle {
	/**
	 * Static particles and animations alternate in this list, 2 * pCount entries in all.
	 */
	private ArrayList<Shape> mPieces = new ArrayList<Shape>();

	public FloatDownParticle(Scene pScene, TextureRegion pParticle, TiledTextureRegion pAnimation, int pLayer, int pCount) {
		// Each piece's size is its texture size times this shared scale.
		float scale = CommonConst.RALE_SAMALL_VALUE;
		for (int i = 0; i < pCount; i++) {
			mPieces.add(new Sprite(0, 0, pParticle.getWidth() * scale, pParticle.getHeight() * scale, pParticle.clone()));
			AnimatedSprite animation = new AnimatedSprite(0, 0, pAnimation.getTileWidth() * scale, pAnimation.getTileHeight() * scale,
					pAnimation.clone());
			// The second argument makes the animation loop.
			animation.animate(CommonConst.ANIMATION_DURATION_NORMAL, true);
			mPieces.add(animation);
		}
		for (Shape piece : mPieces) {
			// The pieces stay hidden until showParticle(true), so adding them to the layer draws
			// nothing at first.
			piece.setVisible(false);
			pScene.getLayer(pLayer).addEntity(piece);
		}
	}

	/** Starts the fall again (true) or hides the pieces (false). */
	public void showParticle(boolean pIsVisible) {
		for (final Shape piece : mPieces) {
			// Clearing first drops a fall that is still running, so a second show restarts every
			// piece instead of stacking two moves.
			piece.clearShapeModifiers();
			piece.setVisible(pIsVisible);
			if (pIsVisible) {
				// x keeps the whole piece inside the camera's width. y starts it its own height,
				// plus up to half the camera height, above the top edge, so pieces enter at
				// different times.
				float px = MathUtils.random(0, CommonConst.CAMERA_WIDTH - piece.getWidth());
				float py = -piece.getHeight() - MathUtils.random(0, CommonConst.CAMERA_HEIGHT / 2f);
				// Each piece gets 2 to 4 seconds, so speeds differ. The same duration drives both
				// the move and the single full turn.
				float duration = MathUtils.random(2f, 4f);
				piece.setPosition(px, py);
				piece.addShapeModifier(new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener() {
					@Override
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						// Runs once the piece's top has reached the camera height, that is, once
						// it has fallen below the bottom edge.
						piece.setVisible(false);
					}
				}, new ParallelShapeModifier(new MoveModifier(duration, px, px, py, CommonConst.CAMERA_HEIGHT),
						new RotationModifier(duration, 0, 360))));
			}
		}
	}
}
