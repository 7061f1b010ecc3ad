/*
 * A touchable sprite that turns a finger's release into a short frame animation, then calls the
 * subclass's doAction(). setTouchAnimationParameter must run before the first touch, because the
 * animation reads the four fields it stores. Until that call the fields are all zero.
 * setAreaTouchecdAnimation can also be called directly, to run the same click sequence without a
 * touch.
 */
package com.nordelio.games.common;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * A button: a touch, on its release, plays the click frames and then runs doAction().
 */
public abstract class CommonAnimatedSprite extends AnimatedSprite {
	/**
	 * Each animation reads these when it starts, so a later setTouchAnimationParameter call
	 * changes only the clicks that follow it.
	 */
	private long mFrameDuration;
	private int mFirstTile;
	private int mLastTile;
	private int mLoopCount;

	public CommonAnimatedSprite(float pX, float pY, float pTileWidth, float pTileHeight, TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
	}

	public abstract void doAction();

	/** The click frames, played once when the button is touched (loop count 0). */
	public void setTouchAnimationParameter(long pFrameDuration, int pFirstTile, int pLastTile, int pLoopCount) {
		mFrameDuration = pFrameDuration;
		mFirstTile = pFirstTile;
		mLastTile = pLastTile;
		mLoopCount = pLoopCount;
	}

	/** Plays the click frames, then doAction(), as a touch does. */
	public void setAreaTouchecdAnimation() {
		// doAction() waits for the listener, so the action runs after the last click frame rather
		// than on the release itself.
		animate(mFrameDuration, mFirstTile, mLastTile, mLoopCount, new IAnimationListener() {
			@Override
			public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				doAction();
			}
		});
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Only the release starts the click, but returning true still consumes down and move
		// events, so they are taken by the button.
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
			setAreaTouchecdAnimation();
		}
		return true;
	}
}
