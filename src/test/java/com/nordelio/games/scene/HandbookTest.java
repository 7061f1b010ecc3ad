/*
 * Opens the handbook from the mode screen and checks its two views: illustration pages, reached
 * from icons, and a paged achievement list. openHandbook clears Const.mFromArenaToRanking before
 * each start, since that static flag outlives a test and a true value would send the handbook to
 * the ranking page. shownAt tells what is on screen by hit-testing the top layer's visible
 * non-text entities. The tests therefore follow pictures and buttons by position, and titles and
 * percentages with text(). The achievement test writes kill counters before start so the cards
 * show one earned and one half-done entry.
 */
package com.nordelio.games.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.nordelio.games.GameTestSupport;
import com.nordelio.games.common.activity.F2FGameActivity;
import com.nordelio.games.propdata.PropInformationTable;
import com.nordelio.games.res.Const;

import org.anddev.andengine.entity.shape.Layer;
import org.anddev.andengine.entity.text.Text;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The handbook (mode 2): illustration pages and the achievement list. */
public class HandbookTest extends GameTestSupport {

	private void openHandbook() {
		Const.mFromArenaToRanking = false;
		start();
		tap(text("Play"));
		frames(1000);
		tap(615, 315);   // the mode screen's handbook sprite
		frames(1000);
	}

	/** Whether a visible sprite (not a text) of the top layer covers this point. */
	private boolean shownAt(float pX, float pY) {
		// Only the top layer is searched, so a sprite on a lower layer never counts as shown.
		Layer layer = scene().getTopLayer();
		for (int i = 0; i < layer.getEntityCount(); i++) {
			if (!(layer.getEntity(i) instanceof Text) && layer.getEntity(i).isVisible() && layer.getEntity(i).contains(pX, pY))
				return true;
		}
		return false;
	}

	@Test
	public void iconOpensItsPageAndBackReturnsToIconsThenToModes() {
		openHandbook();
		assertTrue(scene() instanceof SubLevelScene);
		assertNotNull(text("Guide"));

		tap(195, 104);   // the first monkey's icon; its picture covers (650, 400)
		frames(1000);
		assertNotNull(text("Little Monkey"));
		assertNotNull(text("One hit sends him home"));
		// The monkey's page replaces the icon grid: its picture appears at (650, 400), and both
		// the Guide title and the icon go.
		assertTrue(shownAt(650, 400));
		assertNull(text("Guide"));
		assertFalse(shownAt(195, 104));

		mGame.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frames(1000);
		assertNull(text("Little Monkey"));
		assertFalse(shownAt(650, 400));
		assertNotNull(text("Guide"));
		assertTrue(shownAt(195, 104));

		// The scene's own back sprite, unlike the Back key above, leaves the handbook for the mode
		// screen.
		tap(((SubLevelScene) scene()).mSpriteBack);
		frames(1000);
		assertTrue(scene() instanceof LevelScene);
		assertEquals(F2FGameActivity.Status.LEVEL_OPTION, mGame.mState);
	}

	@Test
	public void achievementCardsShowEarnedAndPagesTurnWithUpAndNextHiddenAtTheEnds() throws Exception {
		PropInformationTable props = new PropInformationTable();
		// 100 past the first threshold, to show that progress is capped at 100%.
		props.monkey_hunter_1 = Const.ACHIEVEMENT_CONDITION[0] + 100;
		// Half of the second threshold, so its card reads 50%.
		props.monkey_hunter_2 = Const.ACHIEVEMENT_CONDITION[1] / 2;
		props.write(RuntimeEnvironment.getApplication());
		openHandbook();

		tap(730, 281);   // the achievements tab; up sits at (150, 240), next at (630, 240)
		assertNotNull(text("Monkey Hunter I"));
		assertNotNull(text("100%"));   // earned: past the threshold it shows 100, not 150
		assertNotNull(text("50%"));
		// The up button is hidden on the first page, and the tap on it leaves the page unchanged.
		assertFalse(shownAt(150, 240));
		tap(150, 240);
		frames(500);
		assertNotNull(text("Monkey Hunter I"));

		// Next must be shown on each of the eight turns, and after them the list ends on the page
		// with Defender I.
		for (int i = 0; i < 8; i++) {
			assertTrue(shownAt(630, 240));
			tap(630, 240);
			frames(500);
		}
		assertNotNull(text("Defender I"));
		// On the last page next is hidden and tapping its place does nothing.
		assertFalse(shownAt(630, 240));
		tap(630, 240);
		frames(500);
		assertNotNull(text("Defender I"));

		assertTrue(shownAt(150, 240));
		tap(150, 240);
		frames(500);
		assertNotNull(text("Water Drinker I"));
		assertTrue(shownAt(630, 240));
	}
}
