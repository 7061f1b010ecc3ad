package com.nordelio.games.common.scene.dialog;

import com.f2fgames.games.toughmonkey.R;
import com.nordelio.games.common.CommonConst;
import com.nordelio.games.common.Utils;
import com.nordelio.games.common.activity.F2FGameActivity;
import com.nordelio.games.common.scene.F2FScene;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.CameraScene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;

/**
 * A dialog of a title, lines of text and two buttons: the left (OK) one calls the scene's
 * onTextDialogOKBtn(), the right (cancel) one its onTextDialogCancelBtn(). An empty cancel label
 * leaves one button, centred; so does an empty OK label, whose button the caller hides.
 * Layer 0 dims the screen, layer 1 holds the frame, the top layer the texts and buttons.
 */
public class TextDialog extends CameraScene {
	public Sprite mSpriteOK;
	private F2FGameActivity mContext;
	/** The scene called back (constructor B: none, the current scene). */
	private F2FScene mF2FScene;
	private Texture mTexture;

	/** The buttons work from the third drawn frame on, so the touch that opened the dialog cannot close it. */
	private boolean isFirstDraw = true;
	private int drawCount = 0;
	private boolean isButtonClick = true;

	public TextDialog(Camera pCamera, String pTitle, String[] pText, Font pTitleFont, Font[] pTextFont, String pOKLabel,
			String pCancelLabel, F2FGameActivity pContext, F2FScene pF2FScene) {
		super(3, pCamera);
		mContext = pContext;
		mF2FScene = pF2FScene;
		loadScene(pTitle, pText, pTitleFont, pTextFont, pOKLabel, pCancelLabel);
	}

	/**
	 * A one-button (OK) dialog for the scene current when it is closed (a scene may open it while
	 * it is built, before the engine shows it), with the dialog's own buttons (GameScene gives no regions).
	 */
	public TextDialog(int pLayerCount, Camera pCamera, String pTitle, String[] pText, Font pTitleFont, Font[] pTextFont,
			TextureRegion pBtnOK, TextureRegion pBtnCancel, F2FGameActivity pContext) {
		super(pLayerCount, pCamera);
		mContext = pContext;
		loadScene(pTitle, pText, pTitleFont, pTextFont, pContext.getString(R.string.str_button_ok), "");
	}

	@Override
	public void onDrawFinsh() {
		if (isFirstDraw) {
			if (drawCount >= 2) {
				isButtonClick = false;
				isFirstDraw = false;
			} else {
				drawCount++;
			}
		}
	}

	private void loadScene(String pTitle, String[] pText, Font pTitleFont, Font[] pTextFont, String pOKLabel,
			String pCancelLabel) {
		mTexture = new Texture(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion trFrame = TextureRegionFactory.createFromAsset(mTexture, mContext, "CommonResource/dialog/frame.png", 0, 0);
		TextureRegion trOK = TextureRegionFactory.createFromAsset(mTexture, mContext, "CommonResource/dialog/button_ok.png", 0, 304);
		TextureRegion trCancel = TextureRegionFactory.createFromAsset(mTexture, mContext, "CommonResource/dialog/button_cancel.png", 140, 304);
		mContext.getEngine().getTextureManager().loadTexture(mTexture);

		Rectangle rectBg = new Rectangle(0, 0, CommonConst.CAMERA_WIDTH, CommonConst.CAMERA_HEIGHT);
		rectBg.setColor(CommonConst.GrayColor.red, CommonConst.GrayColor.green, CommonConst.GrayColor.blue, CommonConst.GrayColor.alpha);
		getLayer(0).addEntity(rectBg);
		getLayer(1).addEntity(new Sprite(Utils.getWidth(150), Utils.getHeight(110), Utils.getWidth(500), Utils.getHeight(260), trFrame));

		Text textTitle = new Text(0, 0, pTitleFont, pTitle);
		textTitle.setPosition((CommonConst.CAMERA_WIDTH - textTitle.getWidth()) / 2, Utils.getHeight(125));
		textTitle.setColor(0.5f, 0.2f, 0f);
		getTopLayer().addEntity(textTitle);
		float py = Utils.getHeight(180);
		for (int i = 0; i < pText.length; i++) {
			Text text = new Text(0, 0, pTextFont[i], pText[i]);
			text.setPosition((CommonConst.CAMERA_WIDTH - text.getWidth()) / 2, py);
			text.setColor(0.2f, 0.2f, 0.2f);
			getTopLayer().addEntity(text);
			py += text.getHeight();
		}

		// One button sits in the middle, two at a quarter and three quarters of the frame.
		boolean isSingle = pOKLabel.length() == 0 || pCancelLabel.length() == 0;
		mSpriteOK = loadButton(isSingle ? 330 : 205, pOKLabel, pTextFont[0], trOK, true);
		if (pCancelLabel.length() > 0) {
			loadButton(isSingle ? 330 : 455, pCancelLabel, pTextFont[0], trCancel, false);
		}
		setBackgroundEnabled(false);
	}

	private Sprite loadButton(int pX, String pLabel, Font pFont, TextureRegion pTextureRegion, final boolean pIsOK) {
		Sprite button = new Sprite(Utils.getWidth(pX), Utils.getHeight(300), Utils.getWidth(140), Utils.getHeight(50), pTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					closeBtn(pIsOK);
				}
				return true;
			}
		};
		Text label = new Text(0, 0, pFont, pLabel);
		label.setPosition(button.getX() + (button.getWidth() - label.getWidth()) / 2, button.getY() + (button.getHeight() - label.getHeight()) / 2);
		registerTouchArea(button);
		getTopLayer().addEntity(button);
		getTopLayer().addEntity(label);
		return button;
	}

	/** Clears the dialog from its scene, then calls the scene back. */
	private void closeBtn(boolean pIsOK) {
		if (!isButtonClick) {
			isButtonClick = true;
			F2FScene scene = mF2FScene == null ? (F2FScene) mContext.getEngine().getScene() : mF2FScene;
			mContext.getEngine().getScene().clearChildScene();
			mContext.getEngine().getTextureManager().unloadTexture(mTexture);
			if (pIsOK) {
				scene.onTextDialogOKBtn();
			} else {
				scene.onTextDialogCancelBtn();
			}
		}
	}
}
