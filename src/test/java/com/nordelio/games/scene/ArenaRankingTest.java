/*
 * Covers the arena round and the ranking page it ends on, in mode 2, with its local and global
 * lists. The first test plays a real round until the game scene closes, names the new record and
 * reads the local list again from storage. The other tests seed or fill the local list and check
 * where Utils.checkInTop places a score: index 0 for the top, the place after an equal score, a
 * free place, or -1 when the full list has no room. The last test also checks that Update sends an
 * arena score only once across two visits to the global tab. Const and CommonConst fields are
 * static and are set directly to recreate the state an arena round leaves.
 */
package com.nordelio.games.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.nordelio.games.GameTestSupport;
import com.nordelio.games.common.CommonConst;
import com.nordelio.games.common.Utils;
import com.nordelio.games.common.activity.F2FGameActivity;
import com.nordelio.games.common.ranking.HighScoreLocalList;
import com.nordelio.games.common.ranking.HighScoreRecord;
import com.nordelio.games.res.Const;

import org.anddev.andengine.entity.shape.Shape;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Arena (mode 1) and its ranking page in the handbook (mode 2), local and global. */
public class ArenaRankingTest extends GameTestSupport {

	@Test
	public void arenaRoundEndsOnTheRankingPageAndTheNamedRecordIsKept() {
		start();
		tap(text("Play"));
		frames(1000);
		tap(100, 260); // Arena
		frames(2000);
		tap(text("Skip"));
		frames(3000);
		tap(text("Start"));
		frames(3000);
		tap(text("OK")); // the start hint
		// Up to 3000 rounds of one hit and 200 frames; the loop stops as soon as the game scene is
		// replaced.
		for (int i = 0; i < 3000 && scene() instanceof GameScene; i++) {
			hitAMonkey();
			frames(200);
		}
		frames(500);
		assertTrue(scene() instanceof SubLevelScene);
		assertEquals(2, Const.GAME_MODEID);
		// After an arena round the ranking page opens on the local list in mode 2.
		assertNotNull(text("Local Ranking"));
		int score = CommonConst.LAST_ARENA_SCORE;
		int no = CommonConst.LAST_ARENA_HIGHSCORE_NO;
		assertTrue(score > 0 && no >= 0);
		// A score that enters the list asks for a name; the latest dialog is that prompt.
		AlertDialog name = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(name).getView()).setText("Ann");
		name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frames(100);

		// A fresh start reads the list from storage, so the name and score checked below were
		// written, not only held in memory.
		start();
		HighScoreLocalList list = new HighScoreLocalList(mGame);
		list.initalize();
		assertEquals("Ann", list.mHighScoreLocalTable.mRecords.get(no).mName);
		assertEquals(score, list.mHighScoreLocalTable.mRecords.get(no).mScore);
	}

	@Test
	public void checkInTopPlacesAScoreAboveInsideOrBelowTheList() {
		start();
		// 201 ranks above the whole seeded list, so it takes index 0.
		assertEquals(0, Utils.checkInTop(mGame, 201));
		// 99 goes after the seeded score it ties, at 5, not before it.
		assertEquals(5, Utils.checkInTop(mGame, 99)); // after the equal score
		assertEquals(10, Utils.checkInTop(mGame, 1)); // under the ten seeded, in a free place
		fillLocalList();
		// With every place filled by a 20, a 15 ranks below all of them and gets -1.
		assertEquals(-1, Utils.checkInTop(mGame, 15));
	}

	@Test
	public void recordOutsideTheListAsksNoNameAndUpdateSendsItOnce() {
		start();
		fillLocalList();
		// as the end of an arena round leaves them
		CommonConst.LAST_ARENA_SCORE = 15;
		// -1 here, since the list was just filled with 20s.
		CommonConst.LAST_ARENA_HIGHSCORE_NO = Utils.checkInTop(mGame, 15);
		Const.mFromArenaToRanking = true;
		Const.GAME_MODEID = 2;
		mGame.setStatus(F2FGameActivity.Status.SUBLEVEL_OPTION);
		frames(500);
		// Shows the score with "-" for its place, and since the score is outside the list, no name
		// dialog is shown.
		assertTrue(screen().contains("[Local Ranking] [-] [Player] [15]"));
		assertNull(ShadowAlertDialog.getLatestDialog());
		// Update puts the score on the global list once and shows it as the last round; the same
		// text after a second visit proves it was not sent again.
		String sentOnce = "[Global Ranking] [1] [Player] [15] [Last round] [1] [Player] [15] [] [] []";
		tap(77, 230); // the global tab
		tap(600, 427); // Update
		assertTrue(screen().contains(sentOnce));

		// Back, then the handbook's Ranks, reaches the same global tab without
		// Const.mFromArenaToRanking set by the test.
		mGame.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frames(3000);
		tap(620, 330); // Handbook
		frames(2000);
		tap(text("Ranks"));
		tap(77, 230);
		tap(600, 427);
		assertTrue(screen().contains(sentOnce));
	}

	/** Fills the local list's Const.RANKINGLIST_COUNT places, the last with 20. */
	private void fillLocalList() {
		// initalize loads the saved list (seeded with ten records, per the test above); Bob's 20s
		// only fill the places still free, and write saves the list so the game reads it full.
		HighScoreLocalList list = new HighScoreLocalList(mGame);
		list.initalize();
		while (list.mHighScoreLocalTable.mRecords.size() < Const.RANKINGLIST_COUNT) {
			list.mHighScoreLocalTable.mRecords.add(new HighScoreRecord("Bob", 20));
		}
		list.write();
	}

	/** Swings the sinker at the first monkey shown. */
	private void hitAMonkey() {
		// Scans every layer in order and hits only the first visible Monkey found, so each call
		// makes one touch.
		for (int i = 0; i < scene().getLayerCount(); i++) {
			for (int j = 0; j < scene().getLayer(i).getEntityCount(); j++) {
				Shape monkey = scene().getLayer(i).getEntity(j);
				if (monkey instanceof GameScene.Monkey && monkey.isVisible()) {
					float x = monkey.getX() + monkey.getWidth() / 2;
					// 3/8 down the monkey is where the sinker strikes an upright monkey.
					float y = monkey.getY() + monkey.getHeight() * 0.375f;
					touch(MotionEvent.ACTION_DOWN, x, y);
					touch(MotionEvent.ACTION_UP, x, y);
					return;
				}
			}
		}
	}
}
