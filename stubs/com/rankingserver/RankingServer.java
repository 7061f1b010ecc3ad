// Stand-in for the game's online ranking server (a game server, not rebuilt): it keeps the scores
// sent to it in a private preferences file of the device and answers its top list.
package com.rankingserver;

import android.content.Context;
import android.content.SharedPreferences;

public class RankingServer {
	public static final int TOP_COUNT = 100;
	private SharedPreferences mPreferences;

	public RankingServer(Context pContext) {
		mPreferences = pContext.getSharedPreferences("rankingserver", Context.MODE_PRIVATE);
	}

	/** Keeps the score (after equal ones); its 0-based place in the top list, or -1 below it. */
	public int sendScore(String pName, int pScore) {
		String record = pName + '\t' + pScore + '\n';
		StringBuilder list = new StringBuilder();
		int count = 0;
		int no = -1;
		for (String line : getTopList().split("\n")) {
			if (line.length() == 0) {
				continue;
			}
			if (no < 0 && pScore > Integer.parseInt(line.substring(line.indexOf('\t') + 1))) {
				no = count++;
				list.append(record);
			}
			if (count < TOP_COUNT) {
				count++;
				list.append(line).append('\n');
			}
		}
		if (no < 0 && count < TOP_COUNT) {
			no = count;
			list.append(record);
		}
		mPreferences.edit().putString("list", list.toString()).commit();
		return no;
	}

	/** The top list, best first: a "name<TAB>score" line per record. */
	public String getTopList() {
		return mPreferences.getString("list", "");
	}
}
