// Stand-in for the AndEngine engine (GLES1): a text that can be changed (the character maximum is not enforced).
package org.anddev.andengine.entity.text;

import org.anddev.andengine.opengl.font.Font;

public class ChangeableText extends Text {
	public ChangeableText(float pX, float pY, Font pFont, String pText) {
		this(pX, pY, pFont, pText, pText.length());
	}

	public ChangeableText(float pX, float pY, Font pFont, String pText, int pCharactersMaximum) {
		super(pX, pY, pFont, pText);
	}

	public void setText(String pText) {
		// Only the string is stored, while AndEngine also rebuilds the glyph vertices.
		mTextString = pText;
	}
}
