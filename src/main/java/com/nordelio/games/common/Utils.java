/*
 * Static helpers for the screens. They scale design coordinates to the camera, find a score's
 * place in the saved ranking, log round results, wrap and shorten text, set full screen and check
 * the network. The size helpers read CommonConst's camera fields, so they give screen values only
 * after onLoadEngine has set those fields.
 */
package com.nordelio.games.common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Window;
import android.view.WindowManager;

import com.nordelio.games.common.activity.F2FGameActivity;
import com.nordelio.games.common.ranking.HighScoreLocalList;

import org.anddev.andengine.opengl.font.Font;

public final class Utils {
	/** A length at the design width, on this screen. */
	public static float getWidth(int pDesignX) {
		// Scales along one axis only, unlike RALE_SAMALL_VALUE. At 1280 x 720, getWidth(400) is
		// 400 * 1280 / 800 = 640, while getHeight(240) is 240 * 720 / 480 = 360.
		return pDesignX * (float) CommonConst.CAMERA_WIDTH / CommonConst.CAMERA_MAX_WIDTH;
	}

	public static float getHeight(int pDesignY) {
		return pDesignY * (float) CommonConst.CAMERA_HEIGHT / CommonConst.CAMERA_MAX_HEIGHT;
	}

	/** The 0-based place that pScore takes in the local ranking, or -1 if it is not in it. */
	public static int checkInTop(F2FGameActivity pContext, int pScore) {
		// Reads the saved ranking afresh on every call, filling in defaults if nothing is saved.
		// Nothing is written back, so a check never changes the stored ranking.
		HighScoreLocalList list = new HighScoreLocalList(pContext);
		list.initalize();
		return list.mHighScoreLocalTable.checkTopValue(pScore);
	}

	/** Reports the end of a round: pEvent 2 passed, 3 failed. */
	public static void setGoogleAnalytics(F2FGameActivity pContext, int pEvent, int pScore, long pValue) {
		// The level is logged 1-based (inside index + 1), while the mode index is logged as
		// stored. Example: mode 2, inside index 4, event 3, score 150, value 20 gives
		// /mode_2/level_5/event_3/score_150/value_20.
		GoogleAnalyticsUtils.setTracker(pContext, "gameover", "/mode_" + pContext.getMGameInfo().getMLevelIndex()
				+ "/level_" + (pContext.getMGameInfo().getMInsideIndex() + 1) + "/event_" + pEvent + "/score_" + pScore
				+ "/value_" + pValue);
	}

	/** The width in pixels of the widest line of pText. */
	public static int getMaxCharacterLens(Font pFont, String pText) {
		return pFont.getStringWidth(pText);
	}

	/**
	 * Breaks pText between words into lines no wider than pMaxWidth pixels; a word wider than a
	 * line keeps a line of its own. Every caller breaks between words from a line's start
	 * (pBreakAnywhere false, pIndent 0).
	 */
	public static String getAutoLine(Font pFont, String pText, int pMaxWidth, boolean pBreakAnywhere, int pIndent) {
		StringBuilder sb = new StringBuilder();
		String line = "";
		// Splitting on single spaces keeps empty strings between double spaces; they rejoin as an
		// extra space on the same line.
		for (String word : pText.split(" ")) {
			// A line breaks only when it already holds a word, so a word wider than pMaxWidth
			// starts its own line instead of leaving an empty one. Example: "one two three", where
			// only "one two" fits, gives "one two\nthree".
			if (line.length() > 0 && pFont.getStringWidth(line + " " + word) > pMaxWidth) {
				sb.append(line).append('\n');
				line = word;
			} else {
				line = line.length() == 0 ? word : line + " " + word;
			}
		}
		// The last line is appended without a trailing newline.
		return sb.append(line).toString();
	}

	/** Call before setContentView. */
	public static void setFullScreen(Activity pActivity) {
		pActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public static boolean checkNetWork(Context pContext) {
		ConnectivityManager cm = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which counts as offline.
		return info != null && info.isConnected();
	}

	/** pText cut to pMaxLength characters, with "..." where it was cut. */
	public static String getOmissionString(String pText, int pMaxLength) {
		// The result can be three characters longer than pMaxLength: ("abcdef", 4) gives
		// "abcd...".
		if (pText.length() > pMaxLength) {
			return pText.substring(0, pMaxLength) + "...";
		}
		return pText;
	}
}
