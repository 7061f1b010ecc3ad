/*
 * Loads and saves a ranking in a private preferences file as a count plus numbered name and score
 * entries. initalize must run before the table is read. write stores whatever the table then holds
 * and replaces the saved count.
 */
package com.nordelio.games.common.ranking;

import android.content.Context;
import android.content.SharedPreferences;

import com.f2fgames.games.toughmonkey.R;
import com.nordelio.games.common.activity.F2FGameActivity;
import com.nordelio.games.res.Const;

/**
 * The ranking kept on the device, in its own preferences file. It starts as
 * Const.INITIALIZE_RANKING under the default name.
 */
public class HighScoreLocalList {
	private static final String PREFERENCES = "highscore";
	private F2FGameActivity mContext;
	public HighScoreRecords mHighScoreLocalTable = new HighScoreRecords();

	public HighScoreLocalList(F2FGameActivity pContext) {
		mContext = pContext;
	}

	public void initalize() {
		SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		// -1 marks a file that was never written; a saved count of 0 is a real empty ranking and
		// gets no defaults.
		int count = preferences.getInt("count", -1);
		// Clearing first lets initalize run again without duplicating records.
		mHighScoreLocalTable.mRecords.clear();
		if (count < 0) {
			String name = mContext.getString(R.string.ranking_default_name);
			for (int score : Const.INITIALIZE_RANKING) {
				mHighScoreLocalTable.mRecords.add(new HighScoreRecord(name, score));
			}
		}
		// With the default of -1 this loop runs zero times, so defaults and saved records never
		// mix.
		for (int i = 0; i < count; i++) {
			mHighScoreLocalTable.mRecords.add(new HighScoreRecord(preferences.getString("name" + i, ""), preferences.getInt("score" + i, 0)));
		}
	}

	public void write() {
		SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
		// Entries beyond the new count stay in the file but are never read, since initalize stops
		// at the count.
		editor.putInt("count", mHighScoreLocalTable.mRecords.size());
		for (int i = 0; i < mHighScoreLocalTable.mRecords.size(); i++) {
			editor.putString("name" + i, mHighScoreLocalTable.mRecords.get(i).mName);
			editor.putInt("score" + i, mHighScoreLocalTable.mRecords.get(i).mScore);
		}
		editor.commit();
	}
}
