// Stand-in for the AndEngine engine (GLES1): a text whose size is its font's measure of the string (lines split at \n).
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.font.Font;

public class Text extends Shape {
	private final Font mTextFont;
	String mTextString;

	public Text(float pX, float pY, Font pFont, String pText) {
		super(pX, pY, 0, 0);
		mTextFont = pFont;
		mTextString = pText;
	}

	public String getText() {
		return mTextString;
	}

	@Override
	public float getWidth() {
		return mTextFont.getStringWidth(mTextString);
	}

	@Override
	public float getHeight() {
		return mTextString.split("\n", -1).length * mTextFont.getLineHeight();
	}
}
