/*
 * Holds progress as nested lists, mode then map then point, built to the shape pLevelInfo gives
 * and saved and restored through a comma-separated string. The constructor and toString walk the
 * lists in the same order, so a string reads back correctly only with the same pLevelInfo. The
 * current mode, map and point indexes are not part of that string.
 */
package com.nordelio.games.common.store.data;

import java.util.ArrayList;
import java.util.Scanner;

/**
 * The player's progress: the mode (0 story, 1 arena, 2 handbook), map and point being played,
 * and a LevelEntity for every point of every map of every mode.
 */
public class GameInfo {
	private int mLevelIndex = 0;
	private int mSubLevelIndex = 0;
	private int mInsideIndex = 0;
	private ArrayList<ArrayList<ArrayList<LevelEntity>>> mLevelInfo = new ArrayList<ArrayList<ArrayList<LevelEntity>>>();

	/**
	 * pLevelInfo[mode][map] is the number of points of that map (PortConst.LevelInfo). pData is
	 * a string from toString(), or null for a new game: story point 0 unlocked and the other
	 * story points locked; the arena and handbook entries, which no screen locks, unlocked.
	 */
	public GameInfo(int[][] pLevelInfo, String pData) {
		// The comma delimiter reads toString's output, whose trailing comma adds no token.
		Scanner in = pData == null ? null : new Scanner(pData).useDelimiter(",");
		for (int mode = 0; mode < pLevelInfo.length; mode++) {
			ArrayList<ArrayList<LevelEntity>> subLevels = new ArrayList<ArrayList<LevelEntity>>();
			for (int sub = 0; sub < pLevelInfo[mode].length; sub++) {
				ArrayList<LevelEntity> levels = new ArrayList<LevelEntity>();
				for (int i = 0; i < pLevelInfo[mode][sub]; i++) {
					LevelEntity level = new LevelEntity();
					if (in == null) {
						// For example, pLevelInfo {{3},{2}} gives story points unlocked, locked
						// and locked, and both arena points unlocked.
						level.setIsEnable(mode != 0 || i == 0);
					} else {
						// A string with fewer numbers than pLevelInfo needs makes nextInt throw.
						level.setIsEnable(in.nextInt() == 1);
						level.mScore = in.nextInt();
						level.mStar = in.nextInt();
					}
					levels.add(level);
				}
				subLevels.add(levels);
			}
			mLevelInfo.add(subLevels);
		}
	}

	/**
	 * Every point in the constructor's order, three numbers each, each number followed by a
	 * comma: 1 if unlocked (else 0), best score, stars.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (ArrayList<ArrayList<LevelEntity>> subLevels : mLevelInfo) {
			for (ArrayList<LevelEntity> levels : subLevels) {
				for (LevelEntity level : levels) {
					sb.append(level.getIsEnable() ? 1 : 0).append(',').append(level.mScore).append(',').append(level.mStar).append(',');
				}
			}
		}
		return sb.toString();
	}

	public int getMLevelIndex() {
		return mLevelIndex;
	}

	public void setMLevelIndex(int pLevelIndex) {
		mLevelIndex = pLevelIndex;
	}

	public int getMSubLevelIndex() {
		return mSubLevelIndex;
	}

	public void setMSubLevelIndex(int pSubLevelIndex) {
		mSubLevelIndex = pSubLevelIndex;
	}

	public int getMInsideIndex() {
		return mInsideIndex;
	}

	public void setMInsideIndex(int pInsideIndex) {
		mInsideIndex = pInsideIndex;
	}

	/**
	 * The points of the mode's first map, as stored: changes to them are saved with the game.
	 */
	public ArrayList<LevelEntity> getLevelInfoByModeID(int pMode) {
		// Only map 0 of the mode is returned; other maps are reached through the index-based
		// updates.
		return mLevelInfo.get(pMode).get(0);
	}

	/**
	 * Keeps the best score only; true when pScore beats it.
	 */
	public boolean updateScoreByIndex(int pMode, int pSubLevel, int pInside, int pScore) {
		LevelEntity level = mLevelInfo.get(pMode).get(pSubLevel).get(pInside);
		// An equal score is not a new best: with 500 stored, 500 returns false and 501 replaces
		// it.
		if (pScore > level.mScore) {
			level.mScore = pScore;
			return true;
		}
		return false;
	}

	/**
	 * The number of thresholds in pStarLevel (rising) that pScore reaches; 0 without thresholds.
	 */
	public int getStarClassification(int[] pStarLevel, int pScore) {
		int star = 0;
		if (pStarLevel != null) {
			// Counting stops at the first threshold not reached: with {100, 200, 300}, a score of
			// 250 gives 2 and 99 gives 0.
			while (star < pStarLevel.length && pScore >= pStarLevel[star]) {
				star++;
			}
		}
		return star;
	}

	public void updateStarByIndex(int pMode, int pSubLevel, int pInside, int pStar) {
		mLevelInfo.get(pMode).get(pSubLevel).get(pInside).mStar = pStar;
	}
}
