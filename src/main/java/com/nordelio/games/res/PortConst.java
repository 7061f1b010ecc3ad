/*
 * Holds port-level settings: level info rows, string resource ids taken from the generated R
 * class, feature switches and identifier strings, all as static fields.
 */
package com.nordelio.games.res;

import com.f2fgames.games.toughmonkey.R;
import com.nordelio.games.common.CommonPortConst;

public class PortConst extends CommonPortConst {
	
	/**
	 * Three rows of one int each. LevelTitle also has three entries, so index i lines up in both
	 * arrays.
	 */
	public static final int[][] LevelInfo = new int[][] {
			new int[] {20},
			new int[] {1},	
			new int[] {2},
	};
	
	public static final int[] LevelTitle = new int[] {
		R.string.str_rankinglist_name,
		R.string.str_rankinglist_score,
		R.string.str_achievement_title,
	 };

	
	
	

	public static final boolean enableSubLevelOption = true;	
	public static final boolean enableLevelOption = true;
	public static final boolean enableHelp = false;
	
	public static final boolean enableSDCard = true;

	public static final String AdviewId = "YOUR_ADVIEW_ID";
	public static final String MasAdViewId = "@MasAdviewId@";
	public static final String GoogleAnalytics = "YOUR_GOOGLE_ANALYTICS_ID";
}
