/*
 * Abstract base for every screen the engine shows. A subclass builds its entities in loadScene and
 * overrides only the hooks it answers, so dialogs and menus can call any hook on any screen
 * without knowing which one it is.
 */
package com.nordelio.games.common.scene;

import com.nordelio.games.common.activity.F2FGameActivity;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Base of the game's screens. The activity keeps the current one on the engine and sends it BACK;
 * dialogs and menus call back into it. Every hook does nothing unless a screen overrides it.
 */
public abstract class F2FScene extends Scene implements Scene.IOnSceneTouchListener {
	protected F2FGameActivity mContext;

	public F2FScene(int pLayerCount, F2FGameActivity pContext) {
		super(pLayerCount);
		mContext = pContext;
	}

	/**
	 * Builds the screen's entities; the constructor only sets the layer count and keeps the
	 * activity.
	 */
	public abstract void loadScene();

	/** The BACK key. */
	public void back() {
	}

	/** TextDialog's left (OK) and right (cancel) buttons. */
	public void onTextDialogOKBtn() {
	}

	public void onTextDialogCancelBtn() {
	}

	public void onImageDialogCancelBtn() {
	}

	/** The game-over dialog's buttons. */
	public void onMenuBtn() {
	}

	public void onReplayBtn() {
	}

	public void onNextLevelBtn() {
	}

	/** The pause menu's items. */
	public void backToUpMenu() {
	}

	public void rePlayGame() {
	}

	public void showHelpDialog() {
	}

	public void enableHud() {
	}

	public void disableHud() {
	}

	/**
	 * Callers get null here, meaning no context menu, unless a screen overrides this.
	 */
	public ContextMenuScene getmContextMenuScene() {
		return null;
	}

	public void clearContextMenu() {
	}

	public void showContextMenu() {
	}

	public void showScoreGame() {
	}

	public void showOKDialog() {
	}

	public void setActionUpOperation() {
	}

	/** Set by a dialog or menu so that the touch that closes it is not taken by the scene. */
	public void setChildSceneClick(boolean pIsChildSceneClick) {
	}

	public void enableSceneTouch() {
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Returning false leaves the touch unhandled, so a screen takes touches only by overriding
		// this.
		return false;
	}
}
