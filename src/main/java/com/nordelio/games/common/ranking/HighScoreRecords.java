/*
 * A ranking ordered best first. checkTopValue finds the place a score would take, and insert adds
 * a record there and trims the list back to Const.RANKINGLIST_COUNT.
 */
package com.nordelio.games.common.ranking;

import com.nordelio.games.res.Const;

import java.util.ArrayList;

/**
 * A ranking, best first, of at most Const.RANKINGLIST_COUNT records.
 */
public class HighScoreRecords {
	public ArrayList<HighScoreRecord> mRecords = new ArrayList<HighScoreRecord>();

	public boolean checkIsTopScore(int pScore) {
		return checkTopValue(pScore) >= 0;
	}

	/** The 0-based place that pScore would take (after equal scores), or -1 if it is out of the ranking. */
	public int checkTopValue(int pScore) {
		int no = 0;
		// Skips every record at or above the score, so a tie goes after the existing equal ones.
		// Example: with 100, 80, 80, a new 80 gets place 3.
		while (no < mRecords.size() && mRecords.get(no).mScore >= pScore) {
			no++;
		}
		return no < Const.RANKINGLIST_COUNT ? no : -1;
	}

	/** Puts the record in its place, dropping the last beyond the ranking's size; its place or -1. */
	public int insert(HighScoreRecord pRecord) {
		int no = checkTopValue(pRecord.mScore);
		if (no >= 0) {
			mRecords.add(no, pRecord);
			if (mRecords.size() > Const.RANKINGLIST_COUNT) {
				// Only one record is removed, which keeps the cap only if the list was within it
				// before the add.
				mRecords.remove(Const.RANKINGLIST_COUNT);
			}
		}
		return no;
	}
}
