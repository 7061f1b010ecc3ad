/*
 * Shows one picture in a scaled, centred frame over the dimmed screen and closes on OK. The
 * picture is the caller's region or, when that is null, a help picture loaded on its own texture.
 * onButton unloads that texture together with the shared dialog texture, then calls the current
 * scene back.
 */
package com.nordelio.games.common.scene.dialog;

import com.f2fgames.games.toughmonkey.R;
import com.nordelio.games.common.CommonConst;
import com.nordelio.games.common.Utils;
import com.nordelio.games.common.activity.F2FGameActivity;
import com.nordelio.games.common.res.CommonResource;
import com.nordelio.games.common.scene.F2FScene;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;

/**
 * The dialog's frame at pScale, centred, with its picture on it (the help picture, on its own
 * texture, where it is given none) and an OK button that closes it and calls the current scene's
 * onImageDialogCancelBtn().
 */
public class ImageDialog extends DialogScene {
	private Texture mHelpTexture;

	public ImageDialog(int pLayerCount, Camera pCamera, TextureRegion pImage, float pScale, F2FGameActivity pContext) {
		super(pLayerCount, pCamera, pContext);
		// A size is the region's pixel size times RALE_SAMALL_VALUE and pScale; the frame and the
		// picture are each centred on the camera by their own size.
		float width = mTRFrame.getWidth() * CommonConst.RALE_SAMALL_VALUE * pScale;
		float height = mTRFrame.getHeight() * CommonConst.RALE_SAMALL_VALUE * pScale;
		getLayer(0).addEntity(new Sprite((CommonConst.CAMERA_WIDTH - width) / 2, (CommonConst.CAMERA_HEIGHT - height) / 2, width, height, mTRFrame));
		if (pImage == null) {
			mHelpTexture = new Texture(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			pImage = TextureRegionFactory.createFromAsset(mHelpTexture, mContext, "CommonResource/dialog/help.png", 0, 0);
			mContext.getEngine().getTextureManager().loadTexture(mHelpTexture);
		}
		width = pImage.getWidth() * CommonConst.RALE_SAMALL_VALUE * pScale;
		height = pImage.getHeight() * CommonConst.RALE_SAMALL_VALUE * pScale;
		// The picture is added after the frame on the same layer, so it draws above it.
		getLayer(0).addEntity(new Sprite((CommonConst.CAMERA_WIDTH - width) / 2, (CommonConst.CAMERA_HEIGHT - height) / 2, width, height, pImage));
		// Id 0 is the only button, so onButton does not look at the id.
		loadButton((CommonConst.CAMERA_WIDTH - Utils.getWidth(140)) / 2, Utils.getHeight(410), mContext.getString(R.string.str_button_ok),
				mContext.commonResource.getBaseFontByKey(CommonResource.FONT.DIALOG_CONTEXT.mKey), mTRButtonOK, 0);
	}

	@Override
	protected void onButton(int pButton) {
		F2FScene scene = (F2FScene) mContext.getEngine().getScene();
		// The dialog is removed from the engine's current scene and its textures are freed before
		// that scene is called back.
		scene.clearChildScene();
		mContext.getEngine().getTextureManager().unloadTexture(mTexture);
		if (mHelpTexture != null)
			mContext.getEngine().getTextureManager().unloadTexture(mHelpTexture);
		scene.onImageDialogCancelBtn();
	}
}
