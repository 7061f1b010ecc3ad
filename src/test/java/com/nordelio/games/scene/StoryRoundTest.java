/*
 * Plays story rounds end to end, reaching each one from the main menu through the map and the
 * shop. The round() helper skips the shop screens and dismisses the start hint. The tests then
 * find monkeys and fruit by scanning the scene's layers for visible shapes of a class and touch
 * them where they stand. Energy is read as the width of the HUD's energy bar, and the controls are
 * the HUD's visible AnimatedSprites in a fixed order: dog, shield, water, pause. Results are
 * checked both on screen and in storage: gold, the GameInfo save string, prop counts and
 * achievement counters.
 */
package com.nordelio.games.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.nordelio.games.GameTestSupport;
import com.nordelio.games.common.CommonAnimatedSprite;
import com.nordelio.games.common.scene.ContextMenuScene;
import com.nordelio.games.common.scene.dialog.ImageDialog;
import com.nordelio.games.common.scene.dialog.TextDialog;
import com.nordelio.games.common.store.data.AllGameShareTable;
import com.nordelio.games.common.store.data.GameInfo;
import com.nordelio.games.entity.Type;
import com.nordelio.games.propdata.PropInformationTable;
import com.nordelio.games.res.Const;
import com.nordelio.games.res.PortConst;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Story rounds, reached from the main menu through the map and the shop.
 * Monkeys and fruit are found on the scene's layers and touched where they are.
 */
public class StoryRoundTest extends GameTestSupport {
	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void roundPlayedToItsPassSavesGoldBestScoreAndCounters() throws Exception {
		// One kill short of the first monkey-hunter banner, whose reward joins the score.
		PropInformationTable props = new PropInformationTable();
		// One short of the first threshold, so the round's first kill completes Monkey Hunter I.
		props.monkey_hunter_1 = Const.ACHIEVEMENT_CONDITION[0] - 1;
		props.write(mContext);
		start();
		toMap();
		round(0);
		int kills = 0;
		// Hits any upright monkey that isn't the uncle, one check every 100 frames, until a dialog
		// covers the scene or 3000 checks pass.
		for (int i = 0; i < 3000 && scene().getChildScene() == null; i++, frames(100)) {
			if (up(false) != null) {
				hit(up(false));
				if (++kills == 1)
					assertNotNull(text("Monkey Hunter I"));
			}
		}
		assertTrue(scene().getChildScene() instanceof GameOverDialog);
		// Each kill is worth the little monkey's bonus, and the banner's reward is added to the
		// same score.
		int score = kills * Type.MonkeyType.getBonus(0) + Const.ACHIEVEMENT_CONDITION_REWARD[0];
		assertNotNull(text(": " + score));
		// The first button of the game-over dialog leads back to the map.
		tap(visible(scene().getChildScene(), CommonAnimatedSprite.class).get(0));
		frames(1000);
		assertTrue(scene() instanceof SubLevelScene);

		// From the third hit in a row, each kill adds (hits - 2) x its score to the bonus, paid in
		// gold by the hundred.
		AllGameShareTable gold = new AllGameShareTable();
		gold.load(mContext);
		// Hit h (from 3) adds (h - 2) x b, so the sum is b x (1 + ... + (kills - 2)); with kills 5
		// and b 10 that is 10 + 20 + 30 = 60 = 10 x 3 x 4 / 2, and 1 or 2 kills give 0.
		int bonus = Type.MonkeyType.getBonus(0) * (kills - 2) * (kills - 1) / 2;
		// Adding COMBO_SCALE - 1 before dividing rounds the bonus up to whole units: 60 over a
		// scale of 100 pays 1.
		assertEquals(score + (bonus + Const.COMBO_SCALE - 1) / Const.COMBO_SCALE, gold.mTotalScore);
		// GameInfo's save: unlocked, best score and stars of each point, point 1 first.
		String info = mContext.getSharedPreferences(Const.NAME_PREFERENCES, Context.MODE_PRIVATE)
				.getString(Const.GAMEINFO_PREFERENCES, null);
		// The save starts with point 1's unlock flag and then its best score.
		assertTrue(info, info.startsWith("1," + score + ","));
		props.load(mContext);
		// The first counter stops at its threshold, and the later kills go to the second counter,
		// so it counts kills - 1.
		assertEquals(Const.ACHIEVEMENT_CONDITION[0], props.monkey_hunter_1);
		assertEquals(kills - 1, props.monkey_hunter_2);
		assertEquals(kills, props.warrior);
	}

	@Test
	public void hitScoresTheUncleCostsEnergyAndEnergyAt0FailsTheRound() {
		start();
		toMap();
		// Two identical rounds; only the dialog button chosen at the end differs.
		for (int round = 0; round < 2; round++) {
			round(0);
			GameScene.Monkey monkey = waitUp(false);
			hit(monkey);
			assertNotNull(text("+ " + Type.MonkeyType.getBonus(0)));
			frames(400);
			assertFalse(monkey.isVisible());

			float full = energy();
			int energy = Const.Map_Game_Settings[0][0][2];
			// Each uncle hit costs getBonus(4) of the round's energy, and the bar shrinks in
			// proportion, never below 0; with energy 100 and cost 30 the widths go 0.7, 0.4, 0.1
			// and 0 of full.
			for (int left = energy; left > 0; left -= Type.MonkeyType.getBonus(4)) {
				assertNull(scene().getChildScene());
				hit(waitUp(true));
				assertEquals(full * Math.max(0, left - Type.MonkeyType.getBonus(4)) / energy, energy(), 0.01f);
			}
			frames(3000);
			assertNotNull(text("You ran out of energy."));
			// Menu leads to the map, Replay to the shop.
			tap(visible(scene().getChildScene(), CommonAnimatedSprite.class).get(round));
			frames(1000);
			assertTrue(round == 0 ? scene() instanceof SubLevelScene : scene() instanceof ShopChildScene);
		}
	}

	@Test
	public void aCutFruitCostsNoEnergyWhileALandedOneCostsItsAttack() {
		// Points 1 to 6 unlocked: from point 6 on, some monkeys throw.
		GameInfo info = new GameInfo(PortConst.LevelInfo, null);
		// Indices 0 to 5 are points 1 to 6; point 6 is played below as round(5).
		for (int i = 0; i <= 5; i++)
			info.getLevelInfoByModeID(0).get(i).setIsEnable(true);
		mContext.getSharedPreferences(Const.NAME_PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(Const.VERSION_PREFERENCES, Const.Version)
				.putString(Const.GAMEINFO_PREFERENCES, info.toString()).commit();
		start();
		toMap();
		round(5);
		float full = energy();
		// Every fruit is cut on its way until two are, and for a second after.
		int cut = 0;
		for (int i = 0; i < 12000 && cut < 2; i++, frames(50)) {
			GameScene.Fruit fruit = flying();
			// A fruit is cut only once its scale is past 0.5.
			if (fruit != null && fruit.getScaleX() > 0.5f) {
				cut(fruit);
				assertFalse(fruit.isVisible());
				cut++;
			}
		}
		// For 20 more checks, every new fruit is cut as well, so none lands before the energy is
		// compared.
		for (int i = 0; i < 20; i++, frames(50))
			if (flying() != null)
				cut(flying());
		assertEquals(2, cut);
		assertEquals(full, energy(), 0);

		GameScene.Fruit fruit = null;
		for (int i = 0; i < 12000 && fruit == null; i++, frames(50))
			fruit = flying();
		int attack = fruit.mAttack;
		for (int i = 0; i < 400 && fruit.isVisible(); i++)
			frames(50);
		int energy = Const.Map_Game_Settings[5][0][2];
		// At most, not equal, since the monkeys may take energy too; a landed fruit costs at least
		// its mAttack share of the bar.
		assertTrue(energy() <= full * (energy - attack) / energy + 0.01f);
	}

	@Test
	public void aPropIsUsedWhileItsCountLastsAndRefusedAt0() throws Exception {
		// One small dog, no bamboo shield.
		PropInformationTable props = new PropInformationTable();
		// Prop 4 is the small dog, set to a count of 1; the shield count stays 0, so its button
		// does nothing.
		props.mPropInformations.get(4).setCount(1);
		props.write(mContext);
		start();
		toMap();
		round(0);
		List<Shape> controls = visible(hud(), AnimatedSprite.class);
		tap(controls.get(1));
		assertTrue(visible(scene(), GameScene.Shield.class).isEmpty());
		GameScene.Monkey monkey = waitUp(false);
		// The dog is sent while a monkey is up; it beats the monkey, which scores like a hit.
		tap(controls.get(0));
		GameScene.Dog dog = (GameScene.Dog) visible(scene(), GameScene.Dog.class).get(0);
		assertNotNull(text("+ " + Type.MonkeyType.getBonus(0)));
		frames(500);
		assertFalse(monkey.isVisible());
		frames(5000);
		assertFalse(dog.isVisible());
		// The count is now 0, so a second tap sends no dog.
		tap(controls.get(0));
		assertFalse(dog.isVisible());

		mGame.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frames(1000);
		assertTrue(scene() instanceof SubLevelScene);
		// Leaving with Back still saves the used dog and its counter.
		props.load(mContext);
		assertEquals(0, props.mPropInformations.get(4).getCount());
		assertEquals(1, props.normal_dog_keeper);
	}

	@Test
	public void pauseMenuResumesReplaysAndLeaves() {
		start();
		toMap();
		round(0);
		pause();
		assertTrue(scene().getChildScene() instanceof ContextMenuScene);
		// Pausing hides the HUD and freezes the round: the progress text stays the same for 10000
		// frames.
		assertFalse(hud().isVisible());
		assertNotNull(text("Level 1"));
		String progress = text("%").getText();
		frames(10000);
		assertEquals(progress, text("%").getText());
		tap(text("Resume"));
		assertNull(scene().getChildScene());
		assertTrue(hud().isVisible());
		frames(10000);
		assertFalse(progress.equals(text("%").getText()));
		// On the first play, closing help shows the start hint again.
		help(TextDialog.class); // on the first play, the start hint follows the help
		tap(text("OK"));
		assertTrue(hud().isVisible());

		pause();
		tap(text("Replay"));
		frames(1000);
		assertTrue(scene() instanceof ShopChildScene);
		// -1 reuses the shop Replay opened instead of tapping the map.
		round(-1);
		// The start hint has already been seen, so help returns to the pause menu.
		help(ContextMenuScene.class); // later, the pause menu shows again
		tap(text("Resume"));
		assertTrue(hud().isVisible());
		pause();
		tap(text("Menu"));
		frames(1000);
		assertTrue(scene() instanceof SubLevelScene);
	}

	private void toMap() {
		tap(text("Play"));
		frames(1000);
		// Story on the mode screen.
		tap(340, 120);
		frames(2000);
	}

	/**
	 * Story point pPoint (from 0) on the map, or the shop already shown when pPoint is -1; the shop
	 * (intro and caption skipped), Start, and OK on the start hint.
	 */
	private void round(int pPoint) {
		if (pPoint >= 0) {
			tap(Const.SubLevelSettings[pPoint][0], Const.SubLevelSettings[pPoint][1]);
			frames(4000);
		}
		// Point 0's shop opens with the introduction pages, which need one Skip more before the
		// caption.
		if (mGame.getMGameInfo().getMInsideIndex() == 0) {
			tap(text("Skip"));
			frames(1000);
		}
		tap(text("Skip"));
		frames(3000);
		tap(text("Start"));
		frames(2000);
		assertTrue(scene() instanceof GameScene);
		// The HUD stays hidden until the start hint's OK.
		assertFalse(hud().isVisible());
		tap(text("OK"));
		assertTrue(hud().isVisible());
	}

	private HUD hud() {
		return mGame.getEngine().getCamera().getHUD();
	}

	/** The pause button, the last of the HUD's controls (after the dog, shield and water). */
	private void pause() {
		// Index 3 in the visible AnimatedSprites of the HUD; the order depends on the dog, shield
		// and water controls all being visible.
		tap(visible(hud(), AnimatedSprite.class).get(3));
		frames(500);
	}

	/** Help from the pause menu shows the help picture (400x200, on the frame); its OK leads to pAfter. */
	private void help(Class<?> pAfter) {
		pause();
		tap(text("Help"));
		assertTrue(scene().getChildScene() instanceof ImageDialog);
		// The second visible plain-or-subclass Sprite of the dialog is the help picture; the first
		// is its frame.
		assertEquals(400, visible(scene().getChildScene(), Sprite.class).get(1).getWidth(), 0);
		tap(text("OK"));
		assertTrue(pAfter.isInstance(scene().getChildScene()));
	}

	/** The width of the energy bar, the first plain sprite on the HUD's second layer. */
	private float energy() {
		// No upper bound: the loop stops at the first entity whose class is exactly Sprite, so
		// subclasses are skipped.
		for (int i = 0;; i++) {
			Shape shape = hud().getLayer(1).getEntity(i);
			if (shape.getClass() == Sprite.class)
				return shape.getWidth();
		}
	}

	private GameScene.Monkey waitUp(boolean pUncle) {
		// Checks every 50 frames, for up to 6000 checks; returns null if no such monkey comes up.
		for (int i = 0; i < 6000 && up(pUncle) == null; i++)
			frames(50);
		return up(pUncle);
	}

	/** A monkey that is up (not coming, going or beaten), the uncle or another. */
	private GameScene.Monkey up(boolean pUncle) {
		for (Shape shape : visible(scene(), GameScene.Monkey.class)) {
			GameScene.Monkey monkey = (GameScene.Monkey) shape;
			// Status 0 is up, and type 4 is the uncle; pUncle picks which of the two is wanted.
			if (monkey.mStatus == 0 && (monkey.mType == 4) == pUncle)
				return monkey;
		}
		return null;
	}

	/** A tap where the sinker strikes the monkey: its centre line, 3/8 down (5/8 when upside down). */
	private void hit(GameScene.Monkey pMonkey) {
		// A rotation past 90 degrees either way counts as upside down, which moves the strike
		// point to 5/8.
		float down = Math.abs(pMonkey.getRotation()) > 90 ? 0.625f : 0.375f;
		tap(pMonkey.getX() + pMonkey.getWidth() / 2, pMonkey.getY() + pMonkey.getHeight() * down);
	}

	/** A fruit on its way to the screen (the pool waits off screen). */
	private GameScene.Fruit flying() {
		for (Shape shape : visible(scene(), GameScene.Fruit.class))
			if (shape.getX() > -100 && !((GameScene.Fruit) shape).dropOnShield)
				return (GameScene.Fruit) shape;
		return null;
	}

	/** A swipe across the fruit, from the side away from the uncle (out of the sinker's reach). */
	private void cut(GameScene.Fruit pFruit) {
		float x = pFruit.getX() + pFruit.getWidth() / 2;
		float y = pFruit.getY() + pFruit.getHeight() / 2;
		// A 180-wide horizontal swipe through the fruit's centre; it starts on the side away from
		// the uncle, so the touch-down lands out of the sinker's reach of him.
		float side = 90;
		for (Shape monkey : visible(scene(), GameScene.Monkey.class))
			if (((GameScene.Monkey) monkey).mType == 4 && monkey.getX() + monkey.getWidth() / 2 > x)
				side = -90;
		touch(MotionEvent.ACTION_DOWN, x + side, y);
		touch(MotionEvent.ACTION_MOVE, x - side, y);
		touch(MotionEvent.ACTION_UP, x - side, y);
	}

	/** The visible shapes of a class on a scene, layer by layer. */
	private static List<Shape> visible(Scene pScene, Class<?> pClass) {
		List<Shape> shapes = new ArrayList<Shape>();
		// Layers in order, then entities in order, so indices such as those of the HUD controls
		// follow drawing order.
		for (int i = 0; i < pScene.getLayerCount(); i++)
			for (int j = 0; j < pScene.getLayer(i).getEntityCount(); j++)
				if (pClass.isInstance(pScene.getLayer(i).getEntity(j)) && pScene.getLayer(i).getEntity(j).isVisible())
					shapes.add(pScene.getLayer(i).getEntity(j));
		return shapes;
	}
}
