/*
 * Base for overlay scenes: the constructor loads the shared dialog texture and dims the screen,
 * and subclasses add content and buttons through loadButton, whose press calls the subclass's
 * onButton. onDrawFinsh and the button handler share a lock. It opens after the scene has drawn
 * three frames and closes again on the first press, so a dialog takes one press until waitForDraw.
 */
package com.nordelio.games.common.scene.dialog;

import com.nordelio.games.common.CommonConst;
import com.nordelio.games.common.Utils;
import com.nordelio.games.common.activity.F2FGameActivity;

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
 * What the dialogs and the pause menu share: the dimmed screen (layer 0), their art (frame, OK and
 * cancel buttons) on one texture, and labelled buttons that work from the third drawn frame on, so
 * the touch that opened the scene cannot press one.
 */
public abstract class DialogScene extends CameraScene {
	protected F2FGameActivity mContext;
	protected Texture mTexture;
	protected TextureRegion mTRFrame;
	protected TextureRegion mTRButtonOK;
	protected TextureRegion mTRButtonCancel;

	/**
	 * Starts locked: while isButtonClick is true, presses are refused until onDrawFinsh clears it.
	 */
	private boolean isFirstDraw = true;
	private int drawCount = 0;
	private boolean isButtonClick = true;

	public DialogScene(int pLayerCount, Camera pCamera, F2FGameActivity pContext) {
		super(pLayerCount, pCamera);
		mContext = pContext;
		// The frame sits at the origin, with OK at 0,304 and cancel at 140,304, all on one 512x512
		// texture; subclasses unload it when they close.
		mTexture = new Texture(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mTRFrame = TextureRegionFactory.createFromAsset(mTexture, mContext, "CommonResource/dialog/frame.png", 0, 0);
		mTRButtonOK = TextureRegionFactory.createFromAsset(mTexture, mContext, "CommonResource/dialog/button_ok.png", 0, 304);
		mTRButtonCancel = TextureRegionFactory.createFromAsset(mTexture, mContext, "CommonResource/dialog/button_cancel.png", 140, 304);
		mContext.getEngine().getTextureManager().loadTexture(mTexture);

		Rectangle rectBg = new Rectangle(0, 0, CommonConst.CAMERA_WIDTH, CommonConst.CAMERA_HEIGHT);
		rectBg.setColor(CommonConst.GrayColor.red, CommonConst.GrayColor.green, CommonConst.GrayColor.blue, CommonConst.GrayColor.alpha);
		getLayer(0).addEntity(rectBg);
		// With its own background off, the scene below shows through under the gray rectangle's
		// colour and alpha.
		setBackgroundEnabled(false);
	}

	/** Called once a button is pressed, with the id given to loadButton. */
	protected abstract void onButton(int pButton);

	/** The buttons wait for three drawn frames again. */
	protected void waitForDraw() {
		isFirstDraw = true;
		drawCount = 0;
		isButtonClick = true;
	}

	@Override
	public void onDrawFinsh() {
		if (isFirstDraw) {
			// Frames 1 and 2 only count up; the end of frame 3 finds drawCount at 2 and unlocks
			// the buttons, and later frames skip the check.
			if (drawCount >= 2) {
				isButtonClick = false;
				isFirstDraw = false;
			} else {
				drawCount++;
			}
		}
	}

	/** A button (140x50 design pixels) at pX, pY with pLabel centred on it, on the top layer. */
	protected Sprite loadButton(float pX, float pY, String pLabel, Font pFont, TextureRegion pTextureRegion, final int pButton) {
		Sprite button = new Sprite(pX, pY, Utils.getWidth(140), Utils.getHeight(50), pTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Only a press acts, and only while unlocked. It locks again before calling
				// onButton, so a double tap cannot fire twice. Every touch on the button is
				// consumed.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN && !isButtonClick) {
					isButtonClick = true;
					onButton(pButton);
				}
				return true;
			}
		};
		Text label = new Text(0, 0, pFont, pLabel);
		// Centred: a label 60 wide on a button 140 wide starts 40 right of the button's left edge.
		label.setPosition(button.getX() + (button.getWidth() - label.getWidth()) / 2, button.getY() + (button.getHeight() - label.getHeight()) / 2);
		// Without registering, onAreaTouched is never called; the label is added after the button
		// so it draws above it.
		registerTouchArea(button);
		getTopLayer().addEntity(button);
		getTopLayer().addEntity(label);
		return button;
	}
}
