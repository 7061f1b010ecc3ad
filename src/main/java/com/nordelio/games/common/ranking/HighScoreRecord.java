/*
 * A name and score pair for one ranking line, together with the column offsets used to lay the
 * line out.
 */
package com.nordelio.games.common.ranking;

/**
 * One line of a ranking: a name and a score. DISTANCE_WIDTH holds the design-pixel steps from a
 * line's start to its place, name and score columns, each step from the column before.
 */
public class HighScoreRecord {
	/**
	 * An instance field rather than a static one, so each record carries its own copy of the
	 * offsets.
	 */
	public int[] DISTANCE_WIDTH = {0, 70, 160, 80, -50};
	public String mName = "";
	public int mScore = 0;

	public HighScoreRecord() {
	}

	public HighScoreRecord(String pName, int pScore) {
		mName = pName;
		mScore = pScore;
	}
}
