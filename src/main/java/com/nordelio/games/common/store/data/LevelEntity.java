/*
 * A plain holder whose score and stars are package-visible, so GameInfo reads and writes them
 * directly.
 */
package com.nordelio.games.common.store.data;

/**
 * One point of a mode's map: whether it is unlocked, its best score and the stars of that score.
 */
public class LevelEntity {
	private boolean mIsEnable = false;
	int mScore = 0;
	int mStar = 0;

	public boolean getIsEnable() {
		return mIsEnable;
	}

	public void setIsEnable(boolean pIsEnable) {
		mIsEnable = pIsEnable;
	}
}
