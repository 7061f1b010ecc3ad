/*
 * Drives the shop that precedes every story round, with gold and the energy-water count written
 * first by save() so the shop loads them. The first test goes to point 1 and follows the shop's
 * opening sequence: introduction pages that stand still and then scroll, Skip, the shopkeeper's
 * caption, and Skip again. It then buys two props with exactly enough gold and starts. The saved
 * sinker, prop count and zero gold are then read back from storage. The second test checks
 * refusals and the upgrade. Each purchase is a slot tap followed by the Buy button at (355, 55).
 */
package com.nordelio.games.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nordelio.games.GameTestSupport;
import com.nordelio.games.common.activity.F2FGameActivity;
import com.nordelio.games.common.store.data.AllGameShareTable;
import com.nordelio.games.entity.Type;
import com.nordelio.games.propdata.PropInformationTable;
import com.nordelio.games.res.Const;

import org.anddev.andengine.entity.shape.Shape;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The pre-game shop before every round. */
public class ShopTest extends GameTestSupport {

	/**
	 * Must run before start(), since the shop reads these saved values.
	 */
	private void save(int pGold, int pWaterCount) throws Exception {
		AllGameShareTable gold = new AllGameShareTable();
		gold.mTotalScore = pGold;
		gold.write(RuntimeEnvironment.getApplication());
		PropInformationTable props = new PropInformationTable();
		props.mPropInformations.get(11).setCount(pWaterCount);
		props.write(RuntimeEnvironment.getApplication());
	}

	@Test
	public void storyPointOneIntroCaptionBuyAndStart() throws Exception {
		// Gold equal to the wood sinker's price plus the small dog's, so buying both leaves
		// exactly 0.
		save(Type.PropType.getGold(1) + Type.PropType.getGold(4), 0);
		start();
		tap(text("Play"));
		frames(1000);
		tap(340, 120);
		frames(2000);
		tap(132, 197);
		frames(2000);
		// the introduction pages (no Back there), then the caption, five lines a page
		assertTrue(scene() instanceof ShopChildScene);
		assertNull(text("Back"));
		// the pages stand still for their first 10 s (counted from the shop's opening), then scroll
		Shape page = scene().getLayer(0).getEntity(0);
		// The 2000 frames since the shop opened plus these 6000 stay short of the 10 s, so x is
		// still 0; the next 4000 pass it.
		frames(6000);
		assertEquals(0, page.getX(), 0);
		frames(4000);
		assertTrue(page.getX() < 0);
		tap(text("Skip"));
		frames(3000);
		assertNotNull(text("Welcome to my shop!"));
		// The first caption page stays up through these 9000 frames, then gives way to the second.
		frames(9000);
		assertNull(text("Welcome to my shop!"));
		assertNotNull(text("Tap Start when ready!"));
		tap(text("Skip"));
		frames(3000);
		// the wood sinker's slot and Buy, then the dog line's slot and Buy
		tap(310, 335);
		tap(355, 55);
		tap(135, 420);
		tap(355, 55);
		tap(text("Start"));
		frames(1000);
		assertEquals(F2FGameActivity.Status.GAME, mGame.mState);
		// Buying the wood sinker selects it for the round as well as saving it.
		assertEquals(1, Const.mSinkerType);
		PropInformationTable props = new PropInformationTable();
		props.load(mGame);
		AllGameShareTable gold = new AllGameShareTable();
		gold.load(mGame);
		assertTrue(props.enableSinkerWood());
		assertEquals(1, props.mSinkerType);
		assertEquals(1, props.mPropInformations.get(4).getCount());
		assertEquals(0, gold.mTotalScore);
	}

	@Test
	public void refusedBuysCapAndUpgrade() throws Exception {
		// 1200 gold and energy water already at its cap of 99.
		save(1200, 99);
		start();
		tap(text("Play"));
		frames(1000);
		tap(170, 290);
		frames(3000);
		tap(text("Skip"));
		frames(3000);
		ShopChildScene shop = (ShopChildScene) scene();
		// too little gold: the electric sinker costs more than the player holds
		tap(660, 335);
		// The refused buy changes neither the gold nor the electric sinker's state.
		tap(355, 55);
		assertEquals(1200, shop.mF2FShareTable.mTotalScore);
		assertFalse(shop.mPropInfoTable.enableSinkerElectric());
		// the 99 cap on energy water
		tap(485, 420);
		tap(355, 55);
		assertEquals(99, shop.mPropInfoTable.mPropInformations.get(11).getCount());
		assertEquals(1200, shop.mF2FShareTable.mTotalScore);
		// the dog line's upgrade asks first, then takes its price and shows the next tier
		tap(135, 420);
		tap(475, 55);
		frames(1000);
		// The upgrade shows its price and waits for confirmation at (290, 305) before taking any
		// gold.
		assertNotNull(text("Upgrade for " + Type.PropType.getUpdateGold(4) + " gold?"));
		tap(290, 305);
		frames(1000);
		assertEquals(1200 - Type.PropType.getUpdateGold(4), shop.mF2FShareTable.mTotalScore);
		// After the upgrade the slot shows the next tier's price, that of prop 5.
		assertNotNull(text(Type.PropType.getGold(5) + " gold"));
	}
}
