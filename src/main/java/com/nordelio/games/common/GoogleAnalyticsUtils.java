/*
 * Logs tracking calls at info level. The three-argument form joins category and page with a space;
 * the one-argument form logs the page alone.
 */
package com.nordelio.games.common;

import android.content.Context;
import android.util.Log;

import com.nordelio.games.res.PortConst;

/**
 * Records the pages and events that the game reports. No analytics service is reached here:
 * each one is written to the log under the tag PortConst.GoogleAnalytics.
 */
public final class GoogleAnalyticsUtils {
	public static void setTracker(Context pContext, String pCategory, String pPage) {
		Log.i(PortConst.GoogleAnalytics, pCategory + " " + pPage);
	}

	public static void setTracker(String pPage) {
		Log.i(PortConst.GoogleAnalytics, pPage);
	}
}
