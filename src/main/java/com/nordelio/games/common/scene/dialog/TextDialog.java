/*
 * Builds a framed message with one or two buttons and routes the press back to a scene. Both
 * constructors share loadScene, which lays out the frame, the centred title, the stacked text
 * lines and the buttons in design pixels. onButton closes the dialog and picks the callback from
 * the button id.
 */
package com.nordelio.games.common.scene.dialog;

import com.f2fgames.games.toughmonkey.R;
import com.nordelio.games.common.CommonConst;
import com.nordelio.games.common.Utils;
import com.nordelio.games.common.activity.F2FGameActivity;
import com.nordelio.games.common.scene.F2FScene;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * A dialog of a title, lines of text and two buttons: the left (OK) one calls the scene's
 * onTextDialogOKBtn(), the right (cancel) one its onTextDialogCancelBtn(). An empty cancel label
 * leaves one button, centred; so does an empty OK label, whose button the caller hides.
 * Layer 0 dims the screen, layer 1 holds the frame, the top layer the texts and buttons.
 */
public class TextDialog extends DialogScene {
	private static final int BTN_OK = 0;
	private static final int BTN_CANCEL = 1;

	public Sprite mSpriteOK;
	/** The scene called back (none from the one-button constructor: the current scene). */
	private F2FScene mF2FScene;

	public TextDialog(Camera pCamera, String pTitle, String[] pText, Font pTitleFont, Font[] pTextFont, String pOKLabel,
			String pCancelLabel, F2FGameActivity pContext, F2FScene pF2FScene) {
		// Three layers: the dimmed screen, the frame and the top layer.
		super(3, pCamera, pContext);
		mF2FScene = pF2FScene;
		loadScene(pTitle, pText, pTitleFont, pTextFont, pOKLabel, pCancelLabel);
	}

	/**
	 * A one-button (OK) dialog for the scene current when it is closed (a scene may open it while
	 * it is built, before the engine shows it), with the dialog's own buttons (GameScene gives no regions).
	 */
	public TextDialog(int pLayerCount, Camera pCamera, String pTitle, String[] pText, Font pTitleFont, Font[] pTextFont,
			TextureRegion pBtnOK, TextureRegion pBtnCancel, F2FGameActivity pContext) {
		super(pLayerCount, pCamera, pContext);
		loadScene(pTitle, pText, pTitleFont, pTextFont, pContext.getString(R.string.str_button_ok), "");
	}

	private void loadScene(String pTitle, String[] pText, Font pTitleFont, Font[] pTextFont, String pOKLabel,
			String pCancelLabel) {
		// The frame is 500x260 at 150,110 design pixels, so its centre is at x 400.
		getLayer(1).addEntity(new Sprite(Utils.getWidth(150), Utils.getHeight(110), Utils.getWidth(500), Utils.getHeight(260), mTRFrame));

		Text textTitle = new Text(0, 0, pTitleFont, pTitle);
		textTitle.setPosition((CommonConst.CAMERA_WIDTH - textTitle.getWidth()) / 2, Utils.getHeight(125));
		textTitle.setColor(0.5f, 0.2f, 0f);
		getTopLayer().addEntity(textTitle);
		float py = Utils.getHeight(180);
		// pTextFont needs a font for each line, and pTextFont[0] must exist because it labels the
		// buttons. Each line is centred and placed under the one before by its height.
		for (int i = 0; i < pText.length; i++) {
			Text text = new Text(0, 0, pTextFont[i], pText[i]);
			text.setPosition((CommonConst.CAMERA_WIDTH - text.getWidth()) / 2, py);
			text.setColor(0.2f, 0.2f, 0.2f);
			getTopLayer().addEntity(text);
			py += text.getHeight();
		}

		// One button sits in the middle, two at a quarter and three quarters of the frame.
		boolean isSingle = pOKLabel.length() == 0 || pCancelLabel.length() == 0;
		// Buttons are 140 wide. A single one at 330 is centred on 400; two at 205 and 455 are
		// centred on 275 and 525, a quarter and three quarters across the frame. The OK button is
		// always made, even with an empty label.
		mSpriteOK = loadButton(Utils.getWidth(isSingle ? 330 : 205), Utils.getHeight(300), pOKLabel, pTextFont[0], mTRButtonOK, BTN_OK);
		if (pCancelLabel.length() > 0) {
			loadButton(Utils.getWidth(isSingle ? 330 : 455), Utils.getHeight(300), pCancelLabel, pTextFont[0], mTRButtonCancel, BTN_CANCEL);
		}
	}

	/** Clears the dialog from its scene, then calls the scene back. */
	@Override
	protected void onButton(int pButton) {
		// The dialog is cleared from the engine's current scene, which need not be mF2FScene, and
		// its texture is unloaded before the callback runs.
		F2FScene scene = mF2FScene == null ? (F2FScene) mContext.getEngine().getScene() : mF2FScene;
		mContext.getEngine().getScene().clearChildScene();
		mContext.getEngine().getTextureManager().unloadTexture(mTexture);
		if (pButton == BTN_OK) {
			scene.onTextDialogOKBtn();
		} else {
			scene.onTextDialogCancelBtn();
		}
	}
}
