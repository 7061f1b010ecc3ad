/*
 * A ticker text that reveals its characters over time and calls the subclass's doAction() exactly
 * once, on the first update after the last character becomes visible.
 */
package com.nordelio.games.common;

import org.anddev.andengine.entity.text.TickerText;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

/**
 * A ticker that runs doAction() once, when all its characters show.
 */
public abstract class F2FTickerText extends TickerText {
	/**
	 * Latches after the first call, so later frames, where every character stays visible, do not
	 * repeat the action.
	 */
	private boolean isActionDone = false;

	public F2FTickerText(float pX, float pY, Font pFont, String pText, HorizontalAlign pHorizontalAlign, float pCharactersPerSecond) {
		super(pX, pY, pFont, pText, pHorizontalAlign, pCharactersPerSecond);
	}

	public abstract void doAction();

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// Checks after super, so the characters this frame reveals are already counted.
		if (!isActionDone && getCharactersVisible() == getText().length()) {
			isActionDone = true;
			doAction();
		}
	}
}
