/*
 * A plain AndEngine Font under the game's own type; CommonResource stores one per FONT key, and it
 * adds no behaviour.
 */
package com.nordelio.games.common.base;

import android.graphics.Typeface;

import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.Texture;

/**
 * A font of the game, made by BaseFontFactory.
 */
public class BaseFont extends Font {
	public BaseFont(Texture pTexture, Typeface pTypeface, float pSize, boolean pAntiAlias, int pColor) {
		super(pTexture, pTypeface, pSize, pAntiAlias, pColor);
	}
}
