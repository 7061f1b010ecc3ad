package com.nordelio.games.common.scene.dialog;

import com.f2fgames.games.toughmonkey.R;
import com.nordelio.games.common.CommonConst;
import com.nordelio.games.common.Utils;
import com.nordelio.games.common.activity.F2FGameActivity;
import com.nordelio.games.common.res.CommonResource;
import com.nordelio.games.common.scene.F2FScene;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * The dialog's frame at pScale, centred (GameScene gives no picture), with an OK button that
 * closes it and calls the current scene's onImageDialogCancelBtn().
 */
public class ImageDialog extends DialogScene {
	public ImageDialog(int pLayerCount, Camera pCamera, TextureRegion pImage, float pScale, F2FGameActivity pContext) {
		super(pLayerCount, pCamera, pContext);
		float width = mTRFrame.getWidth() * CommonConst.RALE_SAMALL_VALUE * pScale;
		float height = mTRFrame.getHeight() * CommonConst.RALE_SAMALL_VALUE * pScale;
		getLayer(0).addEntity(new Sprite((CommonConst.CAMERA_WIDTH - width) / 2, (CommonConst.CAMERA_HEIGHT - height) / 2, width, height, mTRFrame));
		loadButton((CommonConst.CAMERA_WIDTH - Utils.getWidth(140)) / 2, Utils.getHeight(410), mContext.getString(R.string.str_button_ok),
				mContext.commonResource.getBaseFontByKey(CommonResource.FONT.DIALOG_CONTEXT.mKey), mTRButtonOK, 0);
	}

	@Override
	protected void onButton(int pButton) {
		F2FScene scene = (F2FScene) mContext.getEngine().getScene();
		scene.clearChildScene();
		mContext.getEngine().getTextureManager().unloadTexture(mTexture);
		scene.onImageDialogCancelBtn();
	}
}
