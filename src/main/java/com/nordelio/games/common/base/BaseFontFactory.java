/*
 * Creates BaseFont instances from TTF assets, adding a static base path in front of each asset
 * path; that path must be set before fonts are created.
 */
package com.nordelio.games.common.base;

import android.content.Context;
import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.Texture;

/**
 * Makes fonts from TTF files in the assets, under the base path last set.
 */
public final class BaseFontFactory {
	/**
	 * Static and shared, so the last setAssetBasePath call applies to every font created
	 * afterwards.
	 */
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	/**
	 * pSize is the size at the design resolution; pScale (CommonConst.RALE_SAMALL_VALUE) fits it
	 * to the screen.
	 */
	public static BaseFont createFromAsset(Texture pTexture, Context pContext, String pAssetPath, float pSize,
			boolean pAntiAlias, int pColor, float pScale) {
		Typeface typeface = Typeface.createFromAsset(pContext.getAssets(), sAssetBasePath + pAssetPath);
		// Example: a design size of 24 at scale 1.5 gives a 36-pixel font.
		return new BaseFont(pTexture, typeface, pSize * pScale, pAntiAlias, pColor);
	}
}
