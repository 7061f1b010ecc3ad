package com.nordelio.games.common.scene;

import com.f2fgames.games.toughmonkey.R;
import com.nordelio.games.common.CommonConst;
import com.nordelio.games.common.Utils;
import com.nordelio.games.common.activity.F2FGameActivity;
import com.nordelio.games.common.base.BaseStrokeFont;
import com.nordelio.games.common.res.CommonResource;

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
 * The pause menu over the current scene: resume (the scene's clearContextMenu()), replay
 * (rePlayGame()) and menu (backToUpMenu()), under an optional line of text. The scene keeps it and
 * shows it again after loadScene(false).
 */
public class ContextMenuScene extends CameraScene {
	private static final int BTN_RESUME = 0;
	private static final int BTN_REPLAY = 1;
	private static final int BTN_MENU = 2;

	private F2FGameActivity mContext;

	/** The buttons work from the third drawn frame after each showing, as in the dialogs. */
	private boolean isFirstDraw = true;
	private int drawCount = 0;
	private boolean isButtonClick = true;

	public ContextMenuScene(Camera pCamera, F2FGameActivity pContext) {
		super(3, pCamera);
		mContext = pContext;
		loadScene(true);
	}

	/** Builds the menu when pIsCreate, and makes it wait for three drawn frames again. */
	public void loadScene(boolean pIsCreate) {
		isFirstDraw = true;
		drawCount = 0;
		isButtonClick = true;
		if (pIsCreate) {
			Texture texture = new Texture(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			TextureRegion trFrame = TextureRegionFactory.createFromAsset(texture, mContext, "CommonResource/dialog/frame.png", 0, 0);
			TextureRegion trOK = TextureRegionFactory.createFromAsset(texture, mContext, "CommonResource/dialog/button_ok.png", 0, 304);
			TextureRegion trCancel = TextureRegionFactory.createFromAsset(texture, mContext, "CommonResource/dialog/button_cancel.png", 140, 304);
			mContext.getEngine().getTextureManager().loadTexture(texture);

			Rectangle rectBg = new Rectangle(0, 0, CommonConst.CAMERA_WIDTH, CommonConst.CAMERA_HEIGHT);
			rectBg.setColor(CommonConst.GrayColor.red, CommonConst.GrayColor.green, CommonConst.GrayColor.blue, CommonConst.GrayColor.alpha);
			getLayer(0).addEntity(rectBg);
			getLayer(1).addEntity(new Sprite(Utils.getWidth(250), Utils.getHeight(90), Utils.getWidth(300), Utils.getHeight(300), trFrame));

			Font font = mContext.commonResource.getBaseFontByKey(CommonResource.FONT.DIALOG_CONTEXT.mKey);
			loadButton(BTN_RESUME, 160, mContext.getString(R.string.context_menu_resume), font, trOK);
			loadButton(BTN_REPLAY, 240, mContext.getString(R.string.context_menu_replay), font, trOK);
			loadButton(BTN_MENU, 320, mContext.getString(R.string.context_menu_menu), font, trCancel);
			setBackgroundEnabled(false);
		}
	}

	/** A line of text at the top of the menu (in story rounds, the level). */
	public void setSelfDefineText(String pText, BaseStrokeFont pFont) {
		Text text = new Text(0, 0, pFont, pText);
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

	private void loadButton(final int pButton, int pY, String pLabel, Font pFont, TextureRegion pTextureRegion) {
		Sprite button = new Sprite(Utils.getWidth(330), Utils.getHeight(pY), Utils.getWidth(140), Utils.getHeight(50), pTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					buttonClick(pButton);
				}
				return true;
			}
		};
		Text label = new Text(0, 0, pFont, pLabel);
		label.setPosition(button.getX() + (button.getWidth() - label.getWidth()) / 2, button.getY() + (button.getHeight() - label.getHeight()) / 2);
		registerTouchArea(button);
		getTopLayer().addEntity(button);
		getTopLayer().addEntity(label);
	}

	/** The tap's release reaches the scene under the menu, which takes it as the end of a menu tap. */
	private void buttonClick(int pButton) {
		if (!isButtonClick) {
			isButtonClick = true;
			F2FScene scene = (F2FScene) mContext.getEngine().getScene();
			scene.setChildSceneClick(true);
			switch (pButton) {
			case BTN_RESUME:
				scene.clearContextMenu();
				break;
			case BTN_REPLAY:
				scene.clearChildScene();
				scene.rePlayGame();
				break;
			case BTN_MENU:
				scene.clearChildScene();
				scene.backToUpMenu();
				break;
			}
		}
	}
}
