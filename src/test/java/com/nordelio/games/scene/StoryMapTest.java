/*
 * Covers the mode screen and the story map: walking to an unlocked point opens its shop, the next
 * locked point can be bought, and Back leads home. Saved state is prepared before start().
 * GameInfo's save string goes into shared preferences beside the current version, and gold goes
 * into AllGameShareTable. The tests then read results from the live GameInfo and from storage. The
 * helpers locate points by Const.SubLevelSettings coordinates and read unlocks from mode 0 of the
 * running game's GameInfo.
 */
package com.nordelio.games.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;

import com.nordelio.games.GameTestSupport;
import com.nordelio.games.common.activity.F2FGameActivity.Status;
import com.nordelio.games.common.scene.dialog.TextDialog;
import com.nordelio.games.common.store.data.AllGameShareTable;
import com.nordelio.games.common.store.data.GameInfo;
import com.nordelio.games.propdata.PropInformationTable;
import com.nordelio.games.res.Const;
import com.nordelio.games.res.PortConst;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The mode screen and the story map: walk to a point, unlock the next with gold, and back. */
public class StoryMapTest extends GameTestSupport {
	private final Context mApp = RuntimeEnvironment.getApplication();

	/** Main menu, Play, Story. */
	private void story() {
		tap(text("Play"));
		frames(1000);
		tap(410, 210);
		frames(1500);
	}

	private void point(int pIndex) {
		// The point's map coordinates; 2500 frames cover the walk there and what it opens.
		tap(Const.SubLevelSettings[pIndex][0], Const.SubLevelSettings[pIndex][1]);
		frames(2500);
	}

	private boolean enabled(int pIndex) {
		return mGame.getMGameInfo().getLevelInfoByModeID(0).get(pIndex).getIsEnable();
	}

	private int gold() throws Exception {
		AllGameShareTable table = new AllGameShareTable();
		table.load(mApp);
		return table.mTotalScore;
	}

	@Test
	public void walksToAPointAndOpensItsShop() throws Exception {
		GameInfo saved = new GameInfo(PortConst.LevelInfo, null);
		saved.getLevelInfoByModeID(0).get(1).setIsEnable(true);
		saved.getLevelInfoByModeID(0).get(2).setIsEnable(true);
		// The version is stored beside the save, matching the check start() makes before it uses
		// the GameInfo string.
		mApp.getSharedPreferences(Const.NAME_PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(Const.VERSION_PREFERENCES, Const.Version)
				.putString(Const.GAMEINFO_PREFERENCES, saved.toString()).commit();
		start();
		story();
		point(2);
		assertTrue(scene() instanceof ShopChildScene);
		// Opening a point records it as the current point and saves it as the last opened one.
		assertEquals(2, mGame.getMGameInfo().getMInsideIndex());
		PropInformationTable props = new PropInformationTable();
		props.load(mApp);
		assertEquals(2, props.mLastOpenSublevelIndex);
	}

	@Test
	public void unlocksTheNextPointWithEnoughGoldOnly() throws Exception {
		AllGameShareTable table = new AllGameShareTable();
		table.mTotalScore = 1000;
		table.write(mApp);
		start();
		story();
		assertNotNull(text("1000"));

		// A point further on is refused.
		point(2);
		// Point 2 cannot be bought while point 1 is locked, so no dialog opens and nothing
		// changes.
		assertNull(scene().getChildScene());
		assertFalse(enabled(2));

		// Cancel keeps the point locked; yes unlocks it for its price.
		point(1);
		// The unlock dialog shows point 1's price of 700.
		assertNotNull(text("700"));
		tap(text("Cancel"));
		assertEquals(Status.SUBLEVEL_OPTION, mGame.mState);
		assertFalse(enabled(1));
		point(1);
		tap(((TextDialog) scene().getChildScene()).mSpriteOK);
		frames(2500);
		// Buying takes 700 of the 1000 gold, leaving 300, and opens the point's round straight
		// away.
		assertEquals(Status.GAME_STORAGE, mGame.mState);
		assertEquals(1, mGame.getMGameInfo().getMInsideIndex());
		assertEquals(300, gold());

		// A new start reads the unlock and the gold; 300 is too little for point 2: OK only.
		start();
		assertTrue(enabled(1));
		story();
		assertNotNull(text("300"));
		point(2);
		TextDialog dialog = (TextDialog) scene().getChildScene();
		// With 300, less than point 2's price, the dialog has no Yes button, and its OK only
		// closes it.
		assertFalse(dialog.mSpriteOK.isVisible());
		assertNull(text("Yes"));
		tap(text("OK"));
		assertNull(scene().getChildScene());
		assertFalse(enabled(2));
		assertEquals(300, gold());
	}

	@Test
	public void backLeadsFromTheMapToTheModesAndHome() {
		start();
		story();
		mGame.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frames(1000);
		assertEquals(Status.LEVEL_OPTION, mGame.mState);
		// The home button on the mode screen.
		tap(56, 445);
		frames(1000);
		assertEquals(Status.MAINMENU, mGame.mState);
	}
}
