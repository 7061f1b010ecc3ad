/*
 * Builds a four-button pause menu as a child of the current scene and turns each button press into
 * a call on that scene. Its content is created once, from the constructor. Each button's id goes
 * through loadButton and comes back through onButton, and it is mapped there to the scene's
 * matching action.
 */
package com.nordelio.games.common.scene;

import com.f2fgames.games.toughmonkey.R;
import com.nordelio.games.common.CommonConst;
import com.nordelio.games.common.Utils;
import com.nordelio.games.common.activity.F2FGameActivity;
import com.nordelio.games.common.base.BaseStrokeFont;
import com.nordelio.games.common.res.CommonResource;
import com.nordelio.games.common.scene.dialog.DialogScene;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.font.Font;

/**
 * The pause menu over the current scene: resume (the scene's clearContextMenu()), replay
 * (rePlayGame()), help (showHelpDialog()) and menu (backToUpMenu()), under an optional line of
 * text. The scene keeps it and shows it again after loadScene(false).
 */
public class ContextMenuScene extends DialogScene {
	/**
	 * On screen the buttons run resume, replay, help, menu, which is not the order of these ids;
	 * the ids only need to be distinct.
	 */
	private static final int BTN_RESUME = 0;
	private static final int BTN_REPLAY = 1;
	private static final int BTN_MENU = 2;
	private static final int BTN_HELP = 3;

	public ContextMenuScene(Camera pCamera, F2FGameActivity pContext) {
		super(3, pCamera, pContext);
		loadScene(true);
	}

	/**
	 * Builds the menu when pIsCreate, and makes it wait for three drawn frames again: its buttons
	 * work from the third drawn frame after each showing, as in the dialogs.
	 */
	public void loadScene(boolean pIsCreate) {
		waitForDraw();
		if (pIsCreate) {
			// The frame is 300 x 300 design pixels at (250, 90), so on the 800 x 480 design it
			// spans 250 to 550 across, centred on 400.
			getLayer(1).addEntity(new Sprite(Utils.getWidth(250), Utils.getHeight(90), Utils.getWidth(300), Utils.getHeight(300), mTRFrame));

			Font font = mContext.commonResource.getBaseFontByKey(CommonResource.FONT.DIALOG_CONTEXT.mKey);
			// The buttons sit 60 design pixels apart, from 135 to 315, inside the frame's vertical
			// span of 90 to 390.
			loadButton(Utils.getWidth(330), Utils.getHeight(135), mContext.getString(R.string.context_menu_resume), font, mTRButtonOK, BTN_RESUME);
			loadButton(Utils.getWidth(330), Utils.getHeight(195), mContext.getString(R.string.context_menu_replay), font, mTRButtonOK, BTN_REPLAY);
			loadButton(Utils.getWidth(330), Utils.getHeight(255), mContext.getString(R.string.context_menu_help), font, mTRButtonOK, BTN_HELP);
			loadButton(Utils.getWidth(330), Utils.getHeight(315), mContext.getString(R.string.context_menu_menu), font, mTRButtonCancel, BTN_MENU);
		}
	}

	/** A line of text at the top of the menu (in story rounds, the level). */
	public void setSelfDefineText(String pText, BaseStrokeFont pFont) {
		Text text = new Text(0, 0, pFont, pText);
		// The text is created at (0, 0) so its width can be measured, then moved to the centre;
		// that width is in screen pixels, not design pixels.
		text.setPosition((CommonConst.CAMERA_WIDTH - text.getWidth()) / 2, Utils.getHeight(105));
		text.setColor(0.5f, 0.2f, 0f);
		getTopLayer().addEntity(text);
	}

	/** Closes the menu over the current scene (a round, the only caller) and shows its HUD again. */
	public void clearContextMenu(F2FGameActivity.Status pStatus) {
		F2FScene scene = (F2FScene) mContext.getEngine().getScene();
		scene.clearChildScene();
		scene.enableHud();
	}

	/** The tap's release reaches the scene under the menu, which takes it as the end of a menu tap. */
	@Override
	protected void onButton(int pButton) {
		F2FScene scene = (F2FScene) mContext.getEngine().getScene();
		// Set before the switch, so it applies to every button, including those that close the
		// menu.
		scene.setChildSceneClick(true);
		switch (pButton) {
		case BTN_RESUME:
			// Resume goes through the scene, which closes the menu itself.
			scene.clearContextMenu();
			break;
		case BTN_REPLAY:
			// Replay, menu and help detach the menu first, so the action that follows runs with no
			// child scene on top.
			scene.clearChildScene();
			scene.rePlayGame();
			break;
		case BTN_MENU:
			scene.clearChildScene();
			scene.backToUpMenu();
			break;
		case BTN_HELP:
			scene.clearChildScene();
			scene.showHelpDialog();
			break;
		}
	}
}
