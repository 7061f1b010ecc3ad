/*
 * Runs the game from launch. It checks the main menu and state, toggles music twice with the
 * button at the given camera point, and cancels the exit dialog opened by the back key. It then
 * follows Play to the level choice and prints both screens.
 */
package com.nordelio.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.nordelio.games.common.CommonConst;
import com.nordelio.games.common.activity.F2FGameActivity;
import com.nordelio.games.scene.LevelScene;
import com.nordelio.games.scene.MainMenuScene;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start (README's start command): the game opens on its main menu, and prints what the screen holds. */
public class StartTest extends GameTestSupport {

	@Test
	public void opensOnMainMenuAndPlayLeadsToModes() {
		start();
		System.out.print(screen());
		assertTrue(scene() instanceof MainMenuScene);
		assertEquals(F2FGameActivity.Status.MAINMENU, mGame.mState);

		// Records the setting so the two taps can be checked as a toggle that returns to its
		// starting value.
		boolean music = CommonConst.GAME_MUSIC_ON;
		tap(60, 445);
		assertEquals(!music, CommonConst.GAME_MUSIC_ON);
		tap(60, 445);
		assertEquals(music, CommonConst.GAME_MUSIC_ON);

		mGame.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		// The negative button dismisses the exit question, so the activity must still be running.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(mGame.isFinishing());

		tap(text("Play"));
		// A second of frames lets the scene change finish.
		frames(1000);
		System.out.print(screen());
		assertTrue(scene() instanceof LevelScene);
		assertEquals(F2FGameActivity.Status.LEVEL_OPTION, mGame.mState);
	}
}
