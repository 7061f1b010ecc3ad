// Stand-in for the AndEngine engine (GLES1): a font that measures text with android.graphics.Paint.
package org.anddev.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.Texture;

public class Font {
	private final Paint mFontPaint = new Paint();

	/**
	 * Anti-aliasing and color are ignored, while AndEngine's font paints glyphs with both.
	 */
	public Font(Texture pTexture, Typeface pTypeface, float pSize, boolean pAntiAlias, int pColor) {
		mFontPaint.setTypeface(pTypeface);
		mFontPaint.setTextSize(pSize);
	}

	/** The width of the widest line. */
	public int getStringWidth(String pText) {
		float width = 0;
		for (String line : pText.split("\n")) {
			width = Math.max(width, mFontPaint.measureText(line));
		}
		return (int) Math.ceil(width);
	}

	public int getLineHeight() {
		Paint.FontMetrics metrics = mFontPaint.getFontMetrics();
		return (int) Math.ceil(metrics.descent - metrics.ascent);
	}
}
