/*
 * Builds the main menu's music toggle on one layer of a scene. The button takes its size from the
 * music sheet's tile size times the shared scale. It starts on the tile that matches the current
 * sound setting. It is then added to the layer and registered as a touch area so that it receives
 * touches.
 */
package com.nordelio.games.common;

import com.nordelio.games.common.activity.F2FGameActivity;
import com.nordelio.games.common.res.CommonResource;
import com.nordelio.games.common.scene.F2FScene;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * The main menu's button bar: the music button, in the bottom-left corner, switches
 * CommonConst.GAME_MUSIC_ON; its tile 0 shows music on, tile 1 music off.
 */
public class MainMenuButtons {
	private F2FGameActivity mContext;
	private F2FScene mScene;
	/**
	 * The layer of mScene that receives the button; the scene must already have this layer when
	 * createButtons runs.
	 */
	private int mLayerIndex;

	public MainMenuButtons(F2FGameActivity pContext, F2FScene pScene, int pLayerIndex) {
		mContext = pContext;
		mScene = pScene;
		mLayerIndex = pLayerIndex;
	}

	public void createButtons() {
		TiledTextureRegion tr = mContext.commonResource
				.getTiledTextureRegionByKey(CommonResource.TILEDTURE.BUTTON_MUSIC.mKey);
		// On a 1200 x 720 screen the scale is 1.5, so a 64-pixel tile becomes 96 pixels and the
		// margin becomes 15.
		float width = tr.getTileWidth() * CommonConst.RALE_SAMALL_VALUE;
		float height = tr.getTileHeight() * CommonConst.RALE_SAMALL_VALUE;
		float margin = 10 * CommonConst.RALE_SAMALL_VALUE;

		// The clone gives this sprite its own region, so changing its tile index does not move the
		// tile of other sprites drawn from the shared region.
		AnimatedSprite music = new AnimatedSprite(margin, CommonConst.CAMERA_HEIGHT - height - margin, width, height,
				tr.clone()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// The toggle fires on press rather than release, so one tap flips the setting
				// exactly once.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					CommonConst.GAME_MUSIC_ON = !CommonConst.GAME_MUSIC_ON;
					setCurrentTileIndex(CommonConst.GAME_MUSIC_ON ? 0 : 1);
				}
				return true;
			}
		};
		music.setCurrentTileIndex(CommonConst.GAME_MUSIC_ON ? 0 : 1);
		mScene.getLayer(mLayerIndex).addEntity(music);
		mScene.registerTouchArea(music);
	}
}
