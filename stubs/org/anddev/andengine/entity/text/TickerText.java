// Stand-in for the AndEngine engine (GLES1): a text that shows its characters one by one at a given rate.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

public class TickerText extends Text {
	private final float mCharactersPerSecond;
	private float mTickerSeconds;

	public TickerText(float pX, float pY, Font pFont, String pText, HorizontalAlign pHorizontalAlign, float pCharactersPerSecond) {
		super(pX, pY, pFont, pText);
		mCharactersPerSecond = pCharactersPerSecond;
	}

	/** Starts the reveal again. */
	public void reset() {
		mTickerSeconds = 0;
	}

	public int getCharactersVisible() {
		return (int) Math.min(getText().length(), mTickerSeconds * mCharactersPerSecond);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		mTickerSeconds += pSecondsElapsed;
	}
}
