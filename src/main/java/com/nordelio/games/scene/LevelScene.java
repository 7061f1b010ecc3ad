/*
 * Builds the mode-selection screen: a full-screen background with two shade overlays, three
 * tappable mode sprites each with a rotated title, a hidden leaf animation and a back button. The
 * constructor computes the layout scale first and then places everything, so each coordinate below
 * is a design value multiplied by that scale. Input stays locked by isButtonClick until
 * onDrawFinsh has run three times. The first accepted tap relocks input, sinks the chosen sprite
 * and plays the leaf at its centre; when the leaf animation ends, setGameMode records the mode and
 * asks the activity for the next screen.
 */
package com.nordelio.games.scene;

import android.content.res.Resources;

import com.nordelio.games.common.CommonAnimatedSprite;
import com.nordelio.games.common.CommonConst;
import com.nordelio.games.common.activity.F2FGameActivity;
import com.nordelio.games.common.scene.F2FScene;
import com.nordelio.games.res.Const;
import com.nordelio.games.res.PortConst;
import com.nordelio.games.res.Resource;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class LevelScene extends F2FScene {
	// ===========================================================
	// Fields
	// ===========================================================
	private ChangeableText mTextMode1;
	private ChangeableText mTextMode2;
	private ChangeableText mTextMode3;

	private Sprite mSpriteMode1;
	private Sprite mSpriteMode2;
	private Sprite mSpriteMode3;

	/**
	 * isFirstDraw and drawCount count finished draws after construction. isButtonClick starts true
	 * so taps are ignored until onDrawFinsh clears it, and every accepted tap sets it again, which
	 * nothing in this class undoes.
	 */
	private boolean isFirstDraw = true;
	private int drawCount = 0;
	private boolean isButtonClick = true;
	
	private AnimatedSprite mSpriteLeaf;
	
	/**
	 * Mode index read by setGameMode. onAreaTouch maps the first sprite to 1 and the second to 0,
	 * which matches the LevelTitle entry each sprite's label shows.
	 */
	private int mSeletedMode = 0;
	CommonAnimatedSprite mSpriteBack;

	/**
	 * Ratios of the camera size to the maximum camera size; they stay 1 until loadSceneSize runs.
	 */
	private float mMapScale_Width = 1, mMapScale_Height = 1;
	// ===========================================================
	// Constructors
	// ===========================================================
	public LevelScene(final F2FGameActivity pContext) {
		// loadSceneSize must come before the two layout calls, since they multiply every position
		// and size by the scale fields, which are still 1 before it.
		super(4, pContext);
		loadSceneSize();
		loadBackGround();
		initializeButton();
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	@Override
	public void onDrawFinsh() {
		// Unlocks input on the third call: drawCount goes from 0 to 1, then from 1 to 2, and the
		// third call sees 2 and clears isButtonClick; later calls do nothing.
		if (this.isFirstDraw) {
			if (this.drawCount >= 2) {
				this.isButtonClick = false;
				this.isFirstDraw = false;
			} else
				this.drawCount++;
		}
	}
	
	/**
	 * Left empty because the whole scene is built in the constructor.
	 */
	@Override
	public void loadScene() {
	}
	// ===========================================================
	// Methods
	// ===========================================================
	/**
	 * @describe 加载界面背景
	 */

	private void loadBackGround() {
		// The background goes on the bottom layer and the first shade on the top layer, both
		// stretched to the camera size rather than multiplied by the scale fields.
		TextureRegion mTRBG = mContext.mResource
				.getTextureRegionByKey(Resource.TEXTURE.LEVEL_BG.mKey);
		Sprite bg = new Sprite(0, 0, CommonConst.CAMERA_WIDTH,
				CommonConst.CAMERA_HEIGHT, mTRBG);
		getBottomLayer().addEntity(bg);
		
		TextureRegion mTRShade1 = mContext.mResource
				.getTextureRegionByKey(Resource.TEXTURE.LEVEL_SHADE1.mKey);
		Sprite shade1 = new Sprite(0, 0, CommonConst.CAMERA_WIDTH,
				CommonConst.CAMERA_HEIGHT, mTRShade1);
		getTopLayer().addEntity(shade1);
		
		TextureRegion mTRShade2 = mContext.mResource
		.getTextureRegionByKey(Resource.TEXTURE.LEVEL_SHADE2.mKey);
		Sprite shade2 = new Sprite(0, 0, CommonConst.CAMERA_WIDTH,
		CommonConst.CAMERA_HEIGHT, mTRShade2);
		// The second shade shares layer 2 with the first and third mode sprites, while the second
		// mode sprite goes on layer 1.
		getLayer(2).addEntity(shade2);

		Font mTitleFont = mContext.mResource
				.getBaseFontByKey(Resource.FONT.DIALOG_TITLE.mKey);
		Resources res = mContext.getResources();
		// The first sprite's label uses LevelTitle[1], matching the mode value 1 that tapping this
		// sprite selects.
		String str = res.getString(PortConst.LevelTitle[1]);

		TextureRegion mTRMode1 = mContext.mResource
				.getTextureRegionByKey(Resource.TEXTURE.LEVEL_MODE1.mKey);
		// Sizes are texture size times the scale pair, so a 200 by 100 texture at scales 0.5 and
		// 0.75 becomes 100 by 75.
		float width = mTRMode1.getWidth()*mMapScale_Width;
		float height = mTRMode1.getHeight()*mMapScale_Height;

		// Design coordinates are multiplied by the scales; with a width scale of 0.5, x 60 becomes
		// 30.
		float px = 60, py = 190;
		px = px*mMapScale_Width;
		py = py*mMapScale_Height;
		
		mSpriteMode1 = new Sprite(px, py, width, height, mTRMode1) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Accepts only a down event while input is unlocked and the sprite is still shown,
				// and relocks at once so a second tap cannot start another selection; returning
				// true consumes the event even when it is ignored.
				if ((pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
						&& !isButtonClick && this.isVisible()) {
					isButtonClick = true;
					onAreaTouch(0);
				}
				return true;
			}
		};
		registerTouchArea(mSpriteMode1);
		getLayer(2).addEntity(mSpriteMode1);
		
		px = 80;
		py = 170;
		px = px*mMapScale_Width;
		py = py*mMapScale_Height;
		mTextMode1 = new ChangeableText(px, py, mTitleFont, str);
		
		getLayer(2).addEntity(mTextMode1);		
		mTextMode1.setRotation(-30);

		TextureRegion mTRMode2 = mContext.mResource
				.getTextureRegionByKey(Resource.TEXTURE.LEVEL_MODE2.mKey);
		width = mTRMode2.getWidth()*mMapScale_Width;
		height = mTRMode2.getHeight()*mMapScale_Height;
		px = 320;
		py = 100;
		px = px*mMapScale_Width;
		py = py*mMapScale_Height;
		mSpriteMode2 = new Sprite(px, py, width, height, mTRMode2) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if ((pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
						&& !isButtonClick && this.isVisible()) {
					isButtonClick = true;
					onAreaTouch(1);
				}
				return true;
			}

		};
		registerTouchArea(mSpriteMode2);
		getLayer(1).addEntity(mSpriteMode2);
		
		py = 50;
		px = 300;
		// The second sprite's label takes LevelTitle[0], matching the mode 0 that onAreaTouch
		// assigns to index 1.
		str = res.getString(PortConst.LevelTitle[0]);
		px = px*mMapScale_Width;
		py = py*mMapScale_Height;
		mTextMode2 = new ChangeableText(px, py, mTitleFont, str);
		getLayer(1).addEntity(mTextMode2);
		mTextMode2.setRotation(5);

		TextureRegion mTRMode3 = mContext.mResource
				.getTextureRegionByKey(Resource.TEXTURE.LEVEL_MODE3.mKey);
		width = mTRMode3.getWidth()*mMapScale_Width;
		height = mTRMode3.getHeight()*mMapScale_Height;
		px = 505;
		py = 215;
		px = px*mMapScale_Width;
		py = py*mMapScale_Height;
		mSpriteMode3 = new Sprite(px, py, width, height, mTRMode3) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if ((pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
						&& !isButtonClick && this.isVisible()){
					isButtonClick = true;
					onAreaTouch(2);
				}
				return true;
			}

		};
		registerTouchArea(mSpriteMode3);
		getLayer(2).addEntity(mSpriteMode3);
		
		py = 175;
		str = res.getString(PortConst.LevelTitle[2]);
		px = 570;
		px = px*mMapScale_Width;
		py = py*mMapScale_Height;
		mTextMode3 = new ChangeableText(px, py, mTitleFont, str);
		getLayer(2).addEntity(mTextMode3);
		mTextMode3.setRotation(10);
		
		TiledTextureRegion mTRLeaf = mContext.mResource
				.getTiledTextureRegionByKey(Resource.TEXTURE.LEVEL_LEAF.mKey);
		// The leaf is sized from one tile rather than the whole sheet, and gets a cloned region so
		// its frame changes stay on its own copy.
		width = mTRLeaf.getTileWidth()*mMapScale_Width;
		height = mTRLeaf.getTileHeight()*mMapScale_Height;
		this.mSpriteLeaf = new AnimatedSprite(0, 0, width, height, mTRLeaf.clone());
		getTopLayer().addEntity(mSpriteLeaf);
		// Hidden until showLeaf places and starts it.
		mSpriteLeaf.setVisible(false);
	}

	private void loadSceneSize() {
		// Casting the first operand makes this a floating-point division, so with int constants
		// 480 over 800 gives 0.6 rather than the integer result 0.
		this.mMapScale_Width = (float) CommonConst.CAMERA_WIDTH / CommonConst.CAMERA_MAX_WIDTH;
		this.mMapScale_Height = (float) CommonConst.CAMERA_HEIGHT / CommonConst.CAMERA_MAX_HEIGHT;
	}
	
	private void showLeaf(float px,float py){
		// Subtracting half the leaf's size centres it on the given point; a 64 by 64 leaf at point
		// (100, 200) is placed at (68, 168).
		px = (px - this.mSpriteLeaf.getWidth()/2);
		py = (py - this.mSpriteLeaf.getHeight()/2);
		this.mSpriteLeaf.setPosition(px, py);
		this.mSpriteLeaf.setVisible(true);
		// Five frames of 200 ms each, tiles 0 to 4, loop count 0 so it plays once; about one
		// second after the tap the listener calls setGameMode.
		mSpriteLeaf.animate(new long[] { 200, 200, 200, 200, 200 }, 0, 4, 0,
				new AnimatedSprite.IAnimationListener() {
					@Override
					public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						setGameMode();
					}
				});
	}

	private void setGameMode() {
		// A mode whose first LevelInfo entry is 0 or less is not applied and no status change
		// happens. Otherwise the mode is stored in both constant holders and the game info, and a
		// count above 1 opens the sub-level screen while exactly 1 goes straight to game storage.
		if (PortConst.LevelInfo[mSeletedMode][0] > 0) {
			Const.GAME_MODEID = mSeletedMode;
			CommonConst.LEVEL_ACTIVE_MODE_INDEX = mSeletedMode;
			mContext.getMGameInfo().setMLevelIndex(mSeletedMode);
			if (PortConst.LevelInfo[mSeletedMode][0] > 1)
				mContext.setStatus(F2FGameActivity.Status.SUBLEVEL_OPTION);
			else
				mContext.setStatus(F2FGameActivity.Status.GAME_STORAGE);
		}
	}

	private void onAreaTouch(int index) {
		// Sinks the tapped sprite by a quarter of its height over 0.2 s and then hides it, hides
		// its label, and starts the leaf at the sprite's centre as it was before the move.
		if (CommonConst.GAME_MUSIC_ON)
			mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_LEVEL_CLICK);
		float time = 0.2f;
		float px = 0, py = 0, targetx = 0, targety = 0;

		switch (index) {
		case 0:
			mSeletedMode = 1;
			mTextMode1.setVisible(false);
			px = mSpriteMode1.getX();
			py = mSpriteMode1.getY();
			targetx = px;
			// For a sprite at y 190 with height 100, the move goes from 190 to 215 while x stays
			// put.
			targety = py + mSpriteMode1.getHeight() / 4;
			mSpriteMode1.addShapeModifier(new SequenceShapeModifier(
					new IShapeModifier.IShapeModifierListener() {
						@Override
						public void onModifierFinished(
								IModifier<IShape> pModifier, IShape pItem) {
							mSpriteMode1.setVisible(false);
						}
					}, new MoveModifier(time, px, targetx, py, targety)));
			// The centre uses px and py read before the modifier was added, so the leaf lands on
			// the sprite's starting centre.
			showLeaf(px+mSpriteMode1.getWidth()/2, py+mSpriteMode1.getHeight()/2);
			break;
		case 1:
			mSeletedMode = 0;
			mTextMode2.setVisible(false);
			px = mSpriteMode2.getX();
			py = mSpriteMode2.getY();
			targetx = px;
			targety = py + mSpriteMode2.getHeight() / 4;
			mSpriteMode2.addShapeModifier(new SequenceShapeModifier(
					new IShapeModifier.IShapeModifierListener() {
						@Override
						public void onModifierFinished(
								IModifier<IShape> pModifier, IShape pItem) {
							mSpriteMode2.setVisible(false);
						}
					}, new MoveModifier(time, px, targetx, py, targety)));
			showLeaf(px+mSpriteMode2.getWidth()/2, py+mSpriteMode2.getHeight()/2);
			break;
		case 2:
			mSeletedMode = 2;
			mTextMode3.setVisible(false);
			px = mSpriteMode3.getX();
			py = mSpriteMode3.getY();
			targetx = px;
			targety = py + mSpriteMode3.getHeight() / 4;
			mSpriteMode3.addShapeModifier(new SequenceShapeModifier(
					new IShapeModifier.IShapeModifierListener() {
						@Override
						public void onModifierFinished(
								IModifier<IShape> pModifier, IShape pItem) {
							mSpriteMode3.setVisible(false);
						}
					}, new MoveModifier(time, px, targetx, py, targety)));
			showLeaf(px+mSpriteMode3.getWidth()/2, py+mSpriteMode3.getHeight()/2);
			break;
		// Other indices change nothing, but the caller has already relocked input by then.
		default:
			break;
		}
	}

	private void initializeButton() {
		TiledTextureRegion mTRBack = mContext.mResource
				.getTiledTextureRegionByKey(Resource.TILEDTURE.BUTTON_LEFT.mKey);
		float width = mTRBack.getTileWidth()*mMapScale_Width;
		float height = mTRBack.getTileHeight()*mMapScale_Height;
		
		// The button sits one fifth of its width from the left edge with its bottom 0.2 heights
		// above the screen bottom; a 100 by 50 button lands at x 20 and y camera height minus 60.
		float back_original_x = width * 0.2f;
		float back_original_y = CommonConst.CAMERA_HEIGHT-1.2f*height;

		mSpriteBack = new CommonAnimatedSprite(back_original_x,
				back_original_y, width, height, mTRBack.clone()) {

			@Override
			public void doAction() {
				backToMenu();
			}

			@Override
			public boolean onAreaTouched(
					TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				// Plays the start sound only for the first unlocked down event, then always passes
				// the event to the superclass, locked or not.
				if ((pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
						&& !isButtonClick) {
					isButtonClick = true;
					if (CommonConst.GAME_MUSIC_ON)
						LevelScene.this.mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_START);	
				}
				return super.onAreaTouched(pSceneTouchEvent,
						pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};

		int startIndex = mContext.commonResource.mNormal_Left_Start_Index;
		int endIndex = mContext.commonResource.mNormal_Left_End_Index;
		// The idle animation loops over the normal left frames; the click frames are handed over
		// separately for the touch animation.
		mSpriteBack.animate(CommonConst.ANIMATION_DURATION_NORMAL,
				startIndex, endIndex, true);

		startIndex = mContext.commonResource.mClick_Left_Start_Index;
		endIndex = mContext.commonResource.mClick_Left_End_Index;
		mSpriteBack.setTouchAnimationParameter(
				CommonConst.ANIMATION_DURATION_CLICK, startIndex,
				endIndex, 0);

		registerTouchArea(mSpriteBack);
		getTopLayer().addEntity(mSpriteBack);
	}
	
	
	@Override
	public void back() {
		// The back key goes through the back button's setAreaTouchecdAnimation instead of calling
		// backToMenu directly, and does not check isButtonClick.
		mSpriteBack.setAreaTouchecdAnimation();
	}

	public void backToMenu() {
		// Also reached from the back button's doAction.
		mContext.setStatus(F2FGameActivity.Status.MAINMENU);
	}
}
