/*
 * Round-trips the prop table, the shared gold table and GameInfo's save string through storage and
 * checks what each holds when nothing is saved. The first test fills every public int field of
 * PropInformationTable by reflection and gives every prop count a distinct value. It writes that
 * table and the gold total, loads both into fresh objects and compares them field by field. The
 * other tests check that a load with no file throws and keeps the constructed zeros. They also
 * cover GameInfo's unlock defaults and its best-score rule.
 */
package com.nordelio.games.propdata;

import static org.junit.Assert.*;

import java.io.FileNotFoundException;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.nordelio.games.common.store.data.AllGameShareTable;
import com.nordelio.games.common.store.data.GameInfo;

@RunWith(RobolectricTestRunner.class)
public class SaveDataTest {
	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void tablesWrittenAndLoadedAgainKeepPropsUnlocksCountersAndGold() throws Exception {
		PropInformationTable table = new PropInformationTable();
		int n = 2;
		// Each int field gets its own value (2, 3, 4, ...), so two fields swapped or one dropped
		// on reload fails the comparison and the field's name is printed.
		for (Field f : PropInformationTable.class.getFields()) {
			if (f.getType() == int.class) {
				f.setInt(table, n++);
			}
		}
		// The prop counts continue the same sequence, so no count equals any field value or
		// another count.
		for (PropInformation prop : table.mPropInformations) {
			prop.setCount(n++);
		}
		table.write(mContext);
		AllGameShareTable share = new AllGameShareTable();
		share.mTotalScore = 12345;
		share.write(mContext);

		PropInformationTable loaded = new PropInformationTable();
		loaded.load(mContext);
		for (Field f : PropInformationTable.class.getFields()) {
			if (f.getType() == int.class) {
				assertEquals(f.getName(), f.getInt(table), f.getInt(loaded));
			}
		}
		// Only the first twelve props are compared, so the list must hold at least twelve.
		for (int i = 0; i < 12; i++) {
			assertEquals(table.mPropInformations.get(i).getCount(), loaded.mPropInformations.get(i).getCount());
		}
		AllGameShareTable loadedShare = new AllGameShareTable();
		loadedShare.load(mContext);
		assertEquals(12345, loadedShare.mTotalScore);
	}

	@Test
	public void missingFilesLeaveTheStartingValues() {
		PropInformationTable table = new PropInformationTable();
		// Each Robolectric test starts with empty app storage, so load finds no file and throws,
		// and the table keeps its constructed values.
		assertThrows(FileNotFoundException.class, () -> table.load(mContext));
		for (PropInformation prop : table.mPropInformations) {
			assertEquals(0, prop.getCount());
		}
		assertEquals(0, table.mSinkerType);
		assertFalse(table.enableSinkerWood() || table.enableSinkerIron() || table.enableSinkerElectric());
		AllGameShareTable share = new AllGameShareTable();
		assertThrows(FileNotFoundException.class, () -> share.load(mContext));
		assertEquals(0, share.mTotalScore);
	}

	@Test
	public void gameInfoKeepsTheBestScoreAndSurvivesItsSaveString() {
		// Three rows of one entry each; the rows are passed to GameInfo without a save string, so
		// it builds its levels from them alone.
		int[][] levelInfo = new int[][] { { 20 }, { 1 }, { 2 } };
		GameInfo info = new GameInfo(levelInfo, null);
		// Without a save only the first point is unlocked.
		assertTrue(info.getLevelInfoByModeID(0).get(0).getIsEnable());
		assertFalse(info.getLevelInfoByModeID(0).get(1).getIsEnable());
		// A score of 100 on a fresh point is a new best and returns true; the same 100 again does
		// not beat it and returns false.
		assertTrue(info.updateScoreByIndex(0, 0, 3, 100));
		assertFalse(info.updateScoreByIndex(0, 0, 3, 100));
		info.getLevelInfoByModeID(0).get(1).setIsEnable(true);
		// Rebuilding from the save string and printing again must give the same string, so the
		// best score and the unlock set by hand both survive.
		assertEquals(info.toString(), new GameInfo(levelInfo, info.toString()).toString());
	}
}
