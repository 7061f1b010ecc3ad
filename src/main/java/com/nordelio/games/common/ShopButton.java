/*
 * Places a store button on a scene layer, 1.2 button sizes in from the bottom-right corner, which
 * leaves a gap of a fifth of the button. Touching down shows the pressed tile. Releasing restores
 * the idle tile, logs a shop page tagged with the calling screen and starts the store activity.
 * The button is registered as a touch area and stays live for as long as the scene does.
 */
package com.nordelio.games.common;

import android.content.Intent;

import com.nordelio.games.common.activity.F2FGameActivity;
import com.nordelio.games.common.res.CommonResource;
import com.nordelio.games.common.scene.F2FScene;
import com.nordelio.games.common.store.activity.ShopActivity;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * A store button in the bottom-right corner of a screen (the story map's gold total holds the
 * top-right one): pressed (tile 1) on touch, it opens the store (ShopActivity) when released.
 */
public class ShopButton {
	public void showShop(final F2FGameActivity pContext, F2FScene pScene, int pLayerIndex, final String pSourceTag) {
		TiledTextureRegion tr = pContext.commonResource
				.getTiledTextureRegionByKey(CommonResource.TILEDTURE.BUTTON_SHOP.mKey);
		float width = tr.getTileWidth() * CommonConst.RALE_SAMALL_VALUE;
		float height = tr.getTileHeight() * CommonConst.RALE_SAMALL_VALUE;

		// Example: a 100 x 50 button on an 800 x 480 screen sits at (680, 420), leaving 20 pixels
		// to the right edge and 10 to the bottom.
		AnimatedSprite shop = new AnimatedSprite(CommonConst.CAMERA_WIDTH - width * 1.2f,
				CommonConst.CAMERA_HEIGHT - height * 1.2f, width, height, tr.clone()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					setCurrentTileIndex(1);
				} else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					setCurrentTileIndex(0);
					// The logged page is /shop/ followed by the tag, so a tag of menu logs
					// /shop/menu.
					GoogleAnalyticsUtils.setTracker(pContext, "shop", "/shop/" + pSourceTag);
					pContext.startActivity(new Intent(pContext, ShopActivity.class));
				}
				return true;
			}
		};
		pScene.getLayer(pLayerIndex).addEntity(shop);
		pScene.registerTouchArea(shop);
	}
}
