/*
 * Another plain Font subclass, kept as its own type so stroke fonts sit in a separate map;
 * CommonResource builds it directly with a scaled size.
 */
package com.nordelio.games.common.base;

import android.graphics.Typeface;

import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.Texture;

/**
 * The font of outlined texts (the pause menu's level line).
 */
public class BaseStrokeFont extends Font {
	public BaseStrokeFont(Texture pTexture, Typeface pTypeface, float pSize, boolean pAntiAlias, int pColor) {
		super(pTexture, pTypeface, pSize, pAntiAlias, pColor);
	}
}
