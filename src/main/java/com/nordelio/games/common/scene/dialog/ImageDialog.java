package com.nordelio.games.common.scene.dialog;

import com.f2fgames.games.toughmonkey.R;
import com.nordelio.games.common.CommonConst;
import com.nordelio.games.common.Utils;
import com.nordelio.games.common.activity.F2FGameActivity;
import com.nordelio.games.common.res.CommonResource;
import com.nordelio.games.common.scene.F2FScene;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.CameraScene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;

/**
 * The dialog's frame at pScale, centred (GameScene gives no picture), with an OK button that
 * closes it and calls the current scene's onImageDialogCancelBtn().
 */
public class ImageDialog extends CameraScene {
	private F2FGameActivity mContext;
	private Texture mTexture;

	/** The button works from the third drawn frame on, as in TextDialog. */
	private boolean isFirstDraw = true;
	private int drawCount = 0;
	private boolean isButtonClick = true;

	public ImageDialog(int pLayerCount, Camera pCamera, TextureRegion pImage, float pScale, F2FGameActivity pContext) {
		super(pLayerCount, pCamera);
		mContext = pContext;
		mTexture = new Texture(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion trFrame = TextureRegionFactory.createFromAsset(mTexture, mContext, "CommonResource/dialog/frame.png", 0, 0);
		TextureRegion trOK = TextureRegionFactory.createFromAsset(mTexture, mContext, "CommonResource/dialog/button_ok.png", 0, 304);
		mContext.getEngine().getTextureManager().loadTexture(mTexture);

		Rectangle rectBg = new Rectangle(0, 0, CommonConst.CAMERA_WIDTH, CommonConst.CAMERA_HEIGHT);
		rectBg.setColor(CommonConst.GrayColor.red, CommonConst.GrayColor.green, CommonConst.GrayColor.blue, CommonConst.GrayColor.alpha);
		getLayer(0).addEntity(rectBg);
		float width = trFrame.getWidth() * CommonConst.RALE_SAMALL_VALUE * pScale;
		float height = trFrame.getHeight() * CommonConst.RALE_SAMALL_VALUE * pScale;
		getLayer(0).addEntity(new Sprite((CommonConst.CAMERA_WIDTH - width) / 2, (CommonConst.CAMERA_HEIGHT - height) / 2, width, height, trFrame));

		Sprite button = new Sprite((CommonConst.CAMERA_WIDTH - Utils.getWidth(140)) / 2, Utils.getHeight(410), Utils.getWidth(140),
				Utils.getHeight(50), trOK) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					closeBtn();
				}
				return true;
			}
		};
		Text label = new Text(0, 0, mContext.commonResource.getBaseFontByKey(CommonResource.FONT.DIALOG_CONTEXT.mKey),
				mContext.getString(R.string.str_button_ok));
		label.setPosition(button.getX() + (button.getWidth() - label.getWidth()) / 2, button.getY() + (button.getHeight() - label.getHeight()) / 2);
		registerTouchArea(button);
		getTopLayer().addEntity(button);
		getTopLayer().addEntity(label);
		setBackgroundEnabled(false);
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

	private void closeBtn() {
		if (!isButtonClick) {
			isButtonClick = true;
			F2FScene scene = (F2FScene) mContext.getEngine().getScene();
			scene.clearChildScene();
			mContext.getEngine().getTextureManager().unloadTexture(mTexture);
			scene.onImageDialogCancelBtn();
		}
	}
}
