package com.nordelio.games.scene;

import com.f2fgames.games.toughmonkey.R;
import com.nordelio.games.common.CommonAnimatedSprite;
import com.nordelio.games.common.CommonConst;
import com.nordelio.games.common.res.CommonResource;
import com.nordelio.games.common.scene.F2FScene;
import com.nordelio.games.entity.Type;
import com.nordelio.games.res.Resource;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class GameScene extends F2FScene {

	public HUD mHud;
	CommonAnimatedSprite mSpritePause;
	private Sprite mSpriteLevelUpBg;
	private ChangeableText mLevelUpText;
	private float mSinkerWidth;
	private float mSinkerHeight;
	private float mOrignalSinkerX;
	private float mOrignalSinkerY;
	private Sinker mSpriteSinker;
	private Sprite mSpriteElectric;
	private float mSinkerFighting_Height;
	private float mSinkerFighting_width;
	private float mMapScale_Width;
	private float mMapScale_Height;
	private ArrayList<AnimatedSprite> mSpriteFighting;
	private ArrayList<SpriteBreaking> mSpriteFruitBreaking;
	private ArrayList<SpriteCutBreaking> mSpriteCutBreaking;
	private ArrayList<FruitCut> mFruitCut;
	private boolean isChildSceneClick;
	private int mSinkerType;


	private class SpriteBreaking extends Sprite {

		public int mType;

		public SpriteBreaking(float pX, float pY, float pWidth, float pHeight,
				TextureRegion pTextureRegion, int pType) {
			super(pX, pY, pWidth, pHeight, pTextureRegion);
			mType = pType;
		}

	}

	private class SpriteCutBreaking extends AnimatedSprite {

		public int mType;

		public SpriteCutBreaking(float pX, float pY, float pTileWidth,
				float pTileHeight, TiledTextureRegion pTiledTextureRegion,
				int pType) {
			super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
			mType = pType;
		}

	}

	public class Sinker extends AnimatedSprite {

		public int mType = 0;
		public int mAttack = 1;
		public float mAttackRange = 1.0F;

		public Sinker(float pX, float pY, float pTileWidth, float pTileHeight,
				TiledTextureRegion pTiledTextureRegion) {
			super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
		}

		public void initialize(int pType) {

			mType = pType;

			mAttack = Type.SinkerType.getAttack(pType);
			mAttackRange = Type.SinkerType.getAttackRange(pType);

			// Types 0 to 2 show a fixed tile (0, 2, 4); type 3 loops frames 6 to 8 at 200ms each.
			// Other types keep tile 0.
			switch (pType) {
			case 0:
				this.setCurrentTileIndex(0);
				break;
			case 1:
				this.setCurrentTileIndex(2);
				break;
			case 2:
				this.setCurrentTileIndex(4);
				break;
			case 3:
				 final long[] pFrameDurations = new long[] {200,200,200};
				 this.animate(pFrameDurations,6,8,true);
			default:
				break;
			}
		}
	}

	private int mBonusTotal;
	private int mBonusIndex;

	private Font mFontCaption;
	private ArrayList<ChangeableText> mTextAddScore;

	/**
	 * Reuses a hidden sprite of the same type before making a new one; a sprite counts as free
	 * once the fade below hides it.
	 */
	private void setFruitBreaking(float pX, float pY, int pType,
			float pBackgroundWeight) {

		int type = pType;

		boolean isFind = false;
		SpriteBreaking sprite = null;
		for (int m = 0; m < mSpriteFruitBreaking.size(); m++) {

			sprite = mSpriteFruitBreaking.get(m);
			if (sprite.isVisible() || sprite.mType != pType) {
				continue;
			}

			sprite.setPosition(pX - sprite.getWidth() / 2, pY
					- sprite.getHeight() / 2);
			sprite.setAlpha(1);
			sprite.setVisible(true);

			isFind = true;
			break;

		}

		if (!isFind) {
			TextureRegion[] trbreaking = mContext.mResource
					.getArrayTextureRegionByKey(Resource.TEXTURE.FRUIT_BREAKING.mKey);

			TextureRegion breaking = trbreaking[type];

			float width = breaking.getWidth() * mMapScale_Width;
			float height = breaking.getHeight() * mMapScale_Height;

			float px = pX - width / 2;
			float py = pY - height / 2;

			sprite = new SpriteBreaking(px, py, width, height,
					breaking.clone(), type);
			// New sprites go on the second-to-last layer, under whatever the top layer holds.
			getLayer(getLayerCount() - 2).addEntity(sprite);

			mSpriteFruitBreaking.add(sprite);

		}

		if (CommonConst.GAME_MUSIC_ON) {
		}

		// Scale is applied on every call, so a reused sprite takes the current weight rather than
		// the one it was made with.
		sprite.setScale(pBackgroundWeight);

		float x = sprite.getX();
		float y = sprite.getY();
		float fromX = x;
		float fromY = y;
		float targetX = x;
		float targetY = y + 20 * mMapScale_Height;

		// Holds at full alpha for 0.8s, then drops 20 scaled pixels over 1s while fading to 0.2,
		// then hides, which returns it to the pool.
		sprite.addShapeModifier(new SequenceShapeModifier(
				new IShapeModifier.IShapeModifierListener() {

					@Override
					public void onModifierFinished(
							IModifier<IShape> pModifier, IShape pItem) {
						Sprite sprite = (Sprite) pItem;
						if (sprite != null) {
							sprite.setVisible(false);
						}
					}
				},
				new AlphaModifier(0.8F, 1.0F, 1.0F),
				new ParallelShapeModifier(new MoveModifier(1.0F, fromX, targetX,
						fromY, targetY),
						new AlphaModifier(1.0F, 1.0F, 0.2F))));
	}

	private void setFruitCut(float pX, float pY, int pType,
			float pBackgroundWeight) {

		boolean isFind = false;
		FruitCut sprite = null;

		for (int m = 0; m < mFruitCut.size(); m++) {

			sprite = mFruitCut.get(m);
			// Null entries are skipped, and only an invisible cut of the matching type is reused.
			if (sprite == null || sprite.isVisible()
					|| sprite.mType != pType) {
				continue;
			}

			isFind = true;
			break;

		}

		if (!isFind) {
			sprite = new FruitCut(pType);
			mFruitCut.add(sprite);
		}

		sprite.cut(pX, pY, pBackgroundWeight);

		if (CommonConst.GAME_MUSIC_ON) {
		}

		// Runs after every cut, reused or new.
		checkAchievementFruit();

	}

	private void setFruitCutBreaking(float pX, float pY, int pType,
			float pBackgroundWeight) {

		// Type 0 shows no point sprite.
		if (pType == 0) {
			return;
		}

		boolean isFind = false;
		SpriteCutBreaking sprite = null;

		for (int m = 0; m < mSpriteCutBreaking.size(); m++) {

			sprite = mSpriteCutBreaking.get(m);
			if (sprite.isVisible() || sprite.mType != pType) {
				continue;
			}

			sprite.setPosition(pX - sprite.getWidth() / 2, pY
					- sprite.getHeight() / 2);
			sprite.setAlpha(1);
			sprite.setVisible(true);

			isFind = true;

			break;

		}

		if (!isFind) {

			TiledTextureRegion breaking = mContext.mResource
					.getTiledTextureRegionByKey(Resource.TILEDTURE.FRUIT_POINT.mKey);

			float width = breaking.getTileWidth() * mMapScale_Width;
			float height = breaking.getTileHeight() * mMapScale_Height;

			sprite = new SpriteCutBreaking(pX - width / 2, pY - height / 2,
					width, height, breaking.clone(), pType);
			getLayer(getLayerCount() - 2).addEntity(sprite);
			mSpriteCutBreaking.add(sprite);

		}

		if (CommonConst.GAME_MUSIC_ON) {
		}
		sprite.setScale(1.2F * pBackgroundWeight);

		// Frame range of the point animation for each type
		int fromIndex = 0;
		int finalIndex = 0;

		switch (pType) {
		case 1:
			fromIndex = 0;
			finalIndex = 3;
			break;
		case 2:
			fromIndex = 8;
			finalIndex = 11;
			break;
		case 3:
			fromIndex = 4;
			finalIndex = 7;
			break;
		}

		// Loop count 0 plays the four 50ms frames once; the sprite stays visible until
		// dropFruitPoint hides it, so it cannot be taken from the pool mid-animation.
		sprite.animate(new long[] {50L,50L,50L,50L}, fromIndex, finalIndex,
				0, new AnimatedSprite.IAnimationListener() {

					@Override
					public void onAnimationEnd(
							AnimatedSprite pAnimatedSprite) {

						if (pAnimatedSprite != null) {
							GameScene.this.dropFruitPoint(pAnimatedSprite);
						}

					}

				});
	}

	/**
	 * Same drop and fade as the fruit breaking, but the hold before it is 0.5s.
	 */
	private void dropFruitPoint(AnimatedSprite pAnimatedSprite) {

		float x = pAnimatedSprite.getX();
		float y = pAnimatedSprite.getY();
		float fromX = x;
		float fromY = y;
		float targetX = x;
		float targetY = y + 20 * mMapScale_Height;

		pAnimatedSprite.addShapeModifier(new SequenceShapeModifier(
				new IShapeModifier.IShapeModifierListener() {

					@Override
					public void onModifierFinished(
							IModifier<IShape> pModifier, IShape pItem) {
						AnimatedSprite sprite = (AnimatedSprite) pItem;
						if (sprite != null) {
							sprite.setVisible(false);
						}
					}
				},
				new AlphaModifier(0.5F, 1.0F, 1.0F),
				new ParallelShapeModifier(new MoveModifier(1.0F, fromX, targetX,
						fromY, targetY),
						new AlphaModifier(1.0F, 1.0F, 0.2F))));
	}

	private void initializeHud() {

		// The HUD is created with three layers; loadElectric uses layer 1 and the other loaders
		// use the top layer.
		mHud = new HUD(3);

		loadHudGold();

		loadHudTimeOrScale();

		// Must come before loadElectric, which centres the electric sprite on the sinker's
		// position and size.
		loadHudSinker();

		loadHudLevelUp();

		ShowProp();

		showEnergy();

		loadHudPause();

		loadElectric();

		// The HUD is attached only after all its entities are added.
		mContext.getEngine().getCamera().setHUD(mHud);
	}

	private void loadHudPause() {

		TiledTextureRegion mTRPause = mContext.commonResource
				.getTiledTextureRegionByKey(CommonResource.TILEDTURE.BUTTON_NORMAL.mKey);

		float width = mTRPause.getTileWidth() * mMapScale_Width;
		float height = mTRPause.getTileHeight() * mMapScale_Height;

		// Bottom-right corner: one fifth of a button width in from the right edge and 5 scaled
		// pixels up from the bottom.
		mSpritePause = new CommonAnimatedSprite(
				CommonConst.CAMERA_WIDTH - width * 1.2F, CommonConst.CAMERA_HEIGHT
						- height - 5 * mMapScale_Height, width, height,
				mTRPause.clone()) {

			public void doAction() {

				// Ignored while a child scene is shown, so the menu cannot be opened twice.
				if (!GameScene.this.hasChildScene()) {

					showContextMenu();

					int startIndex = mContext.commonResource.mNormal_Stop_Start_Index;
					int endIndex = mContext.commonResource.mNormal_Stop_End_Index;

					mSpritePause
							.animate(CommonConst.ANIMATION_DURATION_NORMAL,
									startIndex, endIndex, true);
				}

			}

			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				// Set on every touch of the button, whether or not it is handled.
				isChildSceneClick = true;

				boolean isTouch = false;

				// With a child scene open, the touch is consumed here and never reaches the base
				// class.
				if (hasChildScene()) {
					isTouch = true;
				} else {
					// pauseSpriteUp runs before the base class handles the same release.
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
						pauseSpriteUp();
					}

					isTouch = super.onAreaTouched(pSceneTouchEvent,
							pTouchAreaLocalX, pTouchAreaLocalY);
				}

				return isTouch;

			}

		};

		int startIndex = mContext.commonResource.mNormal_Stop_Start_Index;
		int endIndex = mContext.commonResource.mNormal_Stop_End_Index;

		mSpritePause.animate(CommonConst.ANIMATION_DURATION_NORMAL, startIndex,
				endIndex, true);

		startIndex = mContext.commonResource.mClick_Stop_Start_Index;
		endIndex = mContext.commonResource.mClick_Stop_End_Index;

		mSpritePause.setTouchAnimationParameter(
				CommonConst.ANIMATION_DURATION_CLICK, startIndex, endIndex, 0);

		mHud.getTopLayer().addEntity(mSpritePause);
		mHud.registerTouchArea(mSpritePause);
	}

	public void pauseSpriteUp() {
		setActionUpOperation();
	}

	/**
	 * Pre-fills the pool with three texts parked off-screen at x = -512; each fades out and hides,
	 * which leaves it ready for reuse.
	 */
	private void initializeAddScore() {

		String formart = "+ %d";
		int pScore = 0;

		for (int i = 0; i < 3; i++) {

			ChangeableText mGetScore = new ChangeableText(-512, 0, mFontCaption,
					String.format(formart, pScore), 6);
			mGetScore.setColor(1.0F, 0, 0);
			mGetScore.setScale(1.2F);
			getTopLayer().addEntity(mGetScore);

			mTextAddScore.add(mGetScore);

			createBonus(-512, 0, 0);

			mGetScore.addShapeModifier(new SequenceShapeModifier(
					new IShapeModifier.IShapeModifierListener() {

						@Override
						public void onModifierFinished(
								IModifier<IShape> pModifier, IShape pItem) {

							ChangeableText ct = (ChangeableText) pItem;
							ct.setVisible(false);

						}

					}, new AlphaModifier(1.0F, 1.0F, 1.0F), new AlphaModifier(
							0.5F, 1.0F, 0.0F)

					));
		}

	}

	private void createTextAddScore(float pX, float pY, int pScore) {

		String formart = "+ %d";
		int xbonus = 0;

		float bonusX = 0;
		float bonusY = 0;

		// The bonus starts at the third step of mBonusIndex: index 5 gives a multiplier of 3, so a
		// score of 10 adds 30 to mBonusTotal.
		if (pScore > 0) {
			// Show Create Bonus.
			if (mBonusIndex >= 3) {
				xbonus = mBonusIndex - 3 + 1;
				mBonusTotal += xbonus * pScore; // Bonus累加计分
			}

		} else {
			// Zero or negative scores drop the "+ " prefix, so -5 shows as "-5".
			formart = "%d";
		}

		int index = 0;
		ChangeableText mGetScore = null;
		boolean isFind = false;

		while (index < mTextAddScore.size()) {
			mGetScore = mTextAddScore.get(index);
			if (mGetScore == null || mGetScore.isVisible()) {
				index++;
				continue;
			}

			// Clears the previous fade so an old listener cannot hide the text after it has been
			// reused.
			mGetScore.clearShapeModifiers();
			mGetScore.setAlpha(1.0F);
			mGetScore.setPosition(pX, pY);
			mGetScore.setVisible(true);
			mGetScore.setText(String.format(formart, pScore));
			isFind = true;
			break;
		}

		if (!isFind) {

			mGetScore = new ChangeableText(pX, pY, mFontCaption, String.format(
					formart, pScore), 6);
			mGetScore.setColor(1.0F, 0, 0);
			mGetScore.setScale(1.2F);
			getTopLayer().addEntity(mGetScore);

			mTextAddScore.add(mGetScore);

		}

		if (xbonus > 0) {

			bonusX = mGetScore.getX() + mGetScore.getWidth() + 10
					* mMapScale_Width;
			bonusY = mGetScore.getY()
					+ (mGetScore.getHeight() - 50 * mMapScale_Width) / 2;

		}

		// Clamps the text to the screen; each clamp also moves the bonus so it stays next to the
		// text.
		if (mGetScore.getX() < 0) {

			mGetScore.setPosition(10 * mMapScale_Width, mGetScore.getY());

		} else if ((mGetScore.getWidth() + pX) > CommonConst.CAMERA_WIDTH) {

			mGetScore.setPosition(CommonConst.CAMERA_WIDTH
					- mGetScore.getWidth(), mGetScore.getY());

			bonusX = CommonConst.CAMERA_WIDTH - 135 * mMapScale_Width;
			bonusY = mGetScore.getY() + mGetScore.getHeight() + 10
					* mMapScale_Width;

		}

		// Applied after the horizontal clamp, so a vertical clamp replaces any bonus position set
		// there.
		if (mGetScore.getY() < 0) {

			mGetScore.setPosition(mGetScore.getX(), 20 * mMapScale_Height);

			bonusX = mGetScore.getX() + 10 * mMapScale_Width;
			bonusY = mGetScore.getY() + mGetScore.getHeight() + 30
					* mMapScale_Width;

		} else if ((mGetScore.getHeight() + pY) > CommonConst.CAMERA_HEIGHT) {

			mGetScore.setPosition(mGetScore.getX(), CommonConst.CAMERA_HEIGHT
					- mGetScore.getHeight() - 50 * mMapScale_Height);

			bonusX = mGetScore.getX() + 10 * mMapScale_Width;
			bonusY = mGetScore.getY() - 100 * mMapScale_Height;

		}

		if (xbonus > 0) {

			createBonus(bonusX, bonusY, xbonus);

		}

		setScore(pScore);

		mGetScore.addShapeModifier(new SequenceShapeModifier(
				new IShapeModifier.IShapeModifierListener() {

					@Override
					public void onModifierFinished(
							IModifier<IShape> pModifier, IShape pItem) {

						ChangeableText ct = (ChangeableText) pItem;
						ct.setVisible(false);
					}

				}, new AlphaModifier(1.0F, 1.0F, 1.0F),
				new AlphaModifier(0.5F, 1.0F, 0.0F)

		));

	}

	/**
	 * 加载食物和sinker碰撞时的效果
	 * 
	 * @param pX
	 *            场景中的x坐标
	 * @param pY
	 *            场景中的y坐标
	 */

	private void setFightingAnimation(float pX, float pY) {

		// The sizes are zero until the first sprite is created; they are recomputed below on that
		// first call.
		float px = pX - mSinkerFighting_width / 2;
		float py = pY - mSinkerFighting_Height / 2;

		boolean isFind = false;
		AnimatedSprite sprite = null;
		for (int m = 0; m < mSpriteFighting.size(); m++) {
			sprite = mSpriteFighting.get(m);
			// A sprite is reused only when it is both hidden and no longer animating.
			if (sprite.isVisible() || sprite.isAnimationRunning()) {
				continue;
			}

			sprite.setPosition(px, py);
			sprite.setVisible(true);

			isFind = true;
			break;

		}

		if (!isFind) {
			TiledTextureRegion mRegionFighting = mContext.mResource
					.getTiledTextureRegionByKey(Resource.TILEDTURE.SINKER_ANIMATION.mKey);

			mSinkerFighting_width = mRegionFighting.getTileWidth()
					* mMapScale_Width;
			mSinkerFighting_Height = mRegionFighting.getTileHeight()
					* mMapScale_Height;

			px = pX - mSinkerFighting_width / 2;
			py = pY - mSinkerFighting_Height / 2;

			sprite = new AnimatedSprite(px, py, mSinkerFighting_width,
					mSinkerFighting_Height, mRegionFighting.clone());
			getTopLayer().addEntity(sprite);

			mSpriteFighting.add(sprite);

		}

		if (CommonConst.GAME_MUSIC_ON) {
		}

		// Plays every frame once at 100ms each, then hides the sprite, which frees it for reuse.
		sprite.animate(100, 0, new AnimatedSprite.IAnimationListener() {

			@Override
			public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {

				if (pAnimatedSprite != null) {
					pAnimatedSprite.setVisible(false);
				}

			}

		});

	}
	
	private void loadElectric(){
		// Only sinker type 3 gets the electric scope, and it is created once.
		if (mSinkerType == 3 && mSpriteElectric == null) {

			TextureRegion bg = mContext.mResource
					.getTextureRegionByKey(Resource.TEXTURE.ELECTRIC_SCOPE.mKey);

			float width = bg.getWidth() * mMapScale_Width;
			float height = bg.getHeight() * mMapScale_Height;

			float px = mSpriteSinker.getX()
					+ (mSpriteSinker.getWidth() - width) / 2;
			float py = mSpriteSinker.getY()
					+ (mSpriteSinker.getHeight() - height) / 2;

			mSpriteElectric = new Sprite(px, py, width, height, bg);
			
			// Layer 1 sits under the HUD top layer, so the scope is drawn beneath the sinker.
			mHud.getLayer(1).addEntity(mSpriteElectric);

			mSpriteElectric.setVisible(false);

		}
	}
	
	private void loadHudSinker() {

		TiledTextureRegion ttr = mContext.mResource
				.getTiledTextureRegionByKey(Resource.TILEDTURE.SINKER.mKey);

		mSinkerWidth = ttr.getTileWidth() * mMapScale_Width;
		mSinkerHeight = ttr.getTileHeight() * mMapScale_Height;

		mOrignalSinkerX = 0;
		mOrignalSinkerY = 0;

		mSpriteSinker = new Sinker(mOrignalSinkerX, mOrignalSinkerY,
				mSinkerWidth, mSinkerHeight, ttr);
		
		// Sets the tile or animation before the sprite is added; it stays hidden until shown.
		mSpriteSinker.initialize(mSinkerType);
		
		mHud.getTopLayer().addEntity(mSpriteSinker);

		mSpriteSinker.setVisible(false);

	}
	
	private void loadHudLevelUp() {

		// Sprite LevelUp-Bg;
		TextureRegion levelupBg = mContext.mResource
				.getTextureRegionByKey(Resource.TEXTURE.GAME_LEVELUP_BG.mKey);

		float width = levelupBg.getWidth() * mMapScale_Width;
		float height = levelupBg.getHeight() * mMapScale_Height;

		float px = (CommonConst.CAMERA_WIDTH - width) / 2;
		float py = (CommonConst.CAMERA_HEIGHT - height) / 2;

		mSpriteLevelUpBg = new Sprite(px, py, width, height, levelupBg);

		// The background is on the scene's top layer while the text goes on the HUD top layer;
		// both start hidden.
		getTopLayer().addEntity(mSpriteLevelUpBg);

		// Level Up Text;
		Font mTitleFont = mContext.mResource
				.getBaseFontByKey(Resource.FONT.DIALOG_TITLE.mKey);

		String str = mContext.getResources().getString(R.string.str_stage);

		mLevelUpText = new ChangeableText(0, 0, mTitleFont, str);

		// Centred across the camera, and vertically within the background.
		px = (CommonConst.CAMERA_WIDTH - mLevelUpText.getWidth()) / 2;
		py = mSpriteLevelUpBg.getY()
				+ (height - mLevelUpText.getHeight()) / 2;

		mLevelUpText.setPosition(px, py);
		mLevelUpText.setColor(1.0F, 1.0F, 1.0F);

		mHud.getTopLayer().addEntity(mLevelUpText);

		mSpriteLevelUpBg.setVisible(false);
		mLevelUpText.setVisible(false);
	}
	
}
