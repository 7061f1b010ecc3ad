package com.nordelio.games.scene;
import com.nordelio.games.common.scene.F2FScene;
import com.nordelio.games.res.Const;
import com.nordelio.games.res.Resource;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.MathUtils;
import org.anddev.andengine.util.modifier.IModifier;

public class GameScene extends F2FScene {
	private class Bonus {
		private Sprite mSpriteBonus = null;
		private ChangeableText mTextBonus = null;
		private boolean isShow = false;

		private Bonus() {
			Font mFont = mContext.mResource.getBaseFontByKey(Resource.FONT.COMBO.mKey);
			TextureRegion mTRBonus = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.GAME_BONUS.mKey);

			float width = mTRBonus.getWidth() * mMapScale_Width;
			float height = mTRBonus.getHeight() * mMapScale_Height;
			mSpriteBonus = new Sprite(0, 0, width, height, mTRBonus);
			getTopLayer().addEntity(mSpriteBonus);
			mSpriteBonus.setVisible(false);
			// The initial text sets the longest text this ChangeableText can later hold, so bonus
			// strings must stay within four characters.
			mTextBonus = new ChangeableText(0, 0, mFont, "X999");
			mTextBonus.setScale(0.9f);
			mTextBonus.setColor(0, 0, 0);
			getTopLayer().addEntity(mTextBonus);
			mTextBonus.setVisible(false);
		}

		private void show(float px, float py, String pStr) {
			isShow = true;
			// A previous fade leaves alpha at 0, so both shapes are reset to opaque before showing
			// again.
			mSpriteBonus.setAlpha(1.0f);
			mTextBonus.setAlpha(1.0f);
			mSpriteBonus.setPosition(px, py);
			mTextBonus.setText(pStr);
			// Centres the text under the sprite: a 100-wide sprite with 40-wide text puts the text
			// 30 to the right of the sprite's left edge, on its bottom edge.
			mTextBonus.setPosition(mSpriteBonus.getX() + (mSpriteBonus.getWidth() - mTextBonus.getWidth()) / 2,
					mSpriteBonus.getY() + mSpriteBonus.getHeight());
			// Holds full alpha for 0.5 s, then fades out over 0.2 s; only this sequence has the
			// listener, which hides both shapes and clears isShow.
			mSpriteBonus.addShapeModifier(new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener() {
				@Override
				public void onModifierFinished(IModifier<IShape> pModifier, IShape pShape) {
					mSpriteBonus.setVisible(false);
					mTextBonus.setVisible(false);
					isShow = false;
				}
			}, new AlphaModifier(0.5f, 1.0f, 1.0f), new AlphaModifier(0.2f, 1.0f, 0.0f)));
			// Same durations as the sprite's sequence, so the text finishes fading together with
			// the sprite.
			mTextBonus.addShapeModifier(new SequenceShapeModifier(new AlphaModifier(0.5f, 1.0f, 1.0f),
					new AlphaModifier(0.2f, 1.0f, 0.0f)));
			mSpriteBonus.setVisible(true);
			mTextBonus.setVisible(true);
		}
	}

	private class SpriteCutBreaking extends AnimatedSprite {
		public int mType;

		public SpriteCutBreaking(float pX, float pY, float pTileWidth, float pTileHeight,
				TiledTextureRegion pTiledTextureRegion, int pType) {
			super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
			mType = pType;
		}
	}

	private class SpriteBreaking extends Sprite {
		public int mType;

		public SpriteBreaking(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion, int pType) {
			super(pX, pY, pWidth, pHeight, pTextureRegion);
			mType = pType;
		}
	}

	public enum ChildSceneStatus {
		UNDIFINE, GAME_HELP_DIALOG, GAME_START_DIALOG, GAME_OVER_FAIL, GAME_OVER_OK, GAME_NEXLLEVEL, GAME_PASSALLLEVEL, GAME_PASSALLLEVEL_LITE;
	}

	private ChildSceneStatus mStatus;

	private Font mFont;
	private int level = 0;
	private int mGameMode = 0;
	private boolean mHasShownUncle;
	private float mMapScale_Width;
	private float mMapScale_Height;
	private int mCurrentMonkeyCount;
	private int mShowMonkeyCount;
	private int mVelocityType;

	private int mDogType;
	private boolean mFreeDog;

	public class MonkeyGroup {
		public int mIndex = 0;
		public Monkey mGroups[] = new Monkey[5];
		public int mEnableMonkeyType[] = { 0, 1, 2, 3, 4 };
		public int mMonkeyFrequence[] = Const.NORMAL_MONKEY_FREQUENCE;
		private int mLayer = 0;
		private float mMonkeyScale = 1.0f;
		private int mRotation;
		private int mMoveDirection;
		private float mTargetX, mTargetY;
		private long mTimeUpdate = 0;
		private long mRandomTime = 0;

		public MonkeyGroup(float pX, float pY, int pLayer, int pRotation, int pMoveDirection, float pScale) {
			mLayer = pLayer;
			mRotation = pRotation;
			mMoveDirection = pMoveDirection;
			mTargetX = pX;
			mTargetY = pY;
			mMonkeyScale = pScale;
			initialize();
		}

		public MonkeyGroup(int pIndex) {
			// Scene 0 uses the normal settings, and scene n uses Map_Settings[n - 1]. Each row is
			// x, y, layer, rotation, move direction and scale in percent, so 80 gives 0.8.
			int[][] settings = Const.mCurrentModeScene == 0 ? Const.NORMAL_MODE_SETTINGS
					: Const.Map_Settings[Const.mCurrentModeScene - 1];
			mIndex = pIndex;
			mTargetX = settings[mIndex][0] * mMapScale_Width;
			mTargetY = settings[mIndex][1] * mMapScale_Height;
			mLayer = settings[mIndex][2];
			mRotation = settings[mIndex][3];
			mMoveDirection = settings[mIndex][4];
			mMonkeyScale = settings[mIndex][5] / 100f;
			initialize();
		}

		private void update() {
			if (mGameMode == 0) {
				boolean pExecute = !isShowMonkey();
				if (pExecute) {
					// The timer is reset only when a monkey is actually shown, so a refused
					// attempt is retried on the next update.
					if (System.currentTimeMillis() - mTimeUpdate >= mRandomTime
							+ Const.getRandomTime(mVelocityType, 200l)) {
						if (showMonkey()) {
							mTimeUpdate = System.currentTimeMillis();
						}
					}
				}
			}
		}

		private int showType = 0;

		private int getRandomType() {
			int index = 0;
			if (level == 1) {
				int sloat = 0;
				// The draw is 1 to 100 and the test is strict, so with a first weight of 20 only
				// 19 draws pick index 0. If no slot matches, index 0 is returned.
				int number = MathUtils.random(1, 100);
				for (int i = 0; i < mEnableMonkeyType.length; i++) {
					if (number < (sloat + mMonkeyFrequence[i])) {
						index = i;
						return index;
					} else {
						sloat += mMonkeyFrequence[i];
					}
				}
			} else if (level == 0) {
				index = getRandomMonkey();
			}
			return index;
		}

		// Type 4 is picked one time in five until it has been shown; otherwise types 0-3
		// are weighted by mCount4Monkeys
		private int getRandomMonkey() {
			if (!mHasShownUncle) {
				int index = MathUtils.random(1, 100);
				if (index % 5 == 0) {
					return 4;
				}
			}
			int index = 0, sloat = 0;
			int total = 0;
			for (int i = 0; i < 4; i++) {
				total += mCount4Monkeys[i];
			}
			if (total > 0) {
				int number = MathUtils.random(1, total);
				for (int i = 0; i < 4; i++) {
					if (number < (sloat + mCount4Monkeys[i])) {
						index = i;
						return index;
					} else {
						sloat += mCount4Monkeys[i];
					}
				}
			}
			return index;
		}

		public boolean showMonkey() {
			int temp = 0;
			// Tries up to four random draws, but a dog restriction, the uncle cooldown or the
			// count cap ends the attempt at once without trying another type.
			do {
				int index = getRandomType();
				if (index >= 0) {
					int pType = mEnableMonkeyType[index];
					Monkey pMonkey = mGroups[pType];
					if (pMonkey != null) {
						if (pMonkey.mStatus == 0 && !pMonkey.isVisible()
								&& (!mHasShownUncle || pType != 4)) {
							if (!checkEnableShowMonkey(pType)) {
								return false;
							}
							if (pType == 4) {
								if ((System.currentTimeMillis() - mUncleFrequencyTime) < mUncleFrequency) {
									return false;
								}
							}
							if (mGameMode == 0) {
								// In mode 0 at most mShowMonkeyCount monkeys are shown in total.
								if (mCurrentMonkeyCount < mShowMonkeyCount) {
									mCurrentMonkeyCount++;
									// showType records the last shown monkey for isShowMonkey,
									// removeShowMonkey and getShowMonkeyType.
									showType = pType;
									pMonkey.doShowMonkey();
									return true;
								} else {
									return false;
								}
							} else {
								showType = pType;
								pMonkey.doShowMonkey();
								return true;
							}
						}
					}
				}
			} while ((++temp) < 4);
			return false;
		}

		private boolean checkEnableShowMonkey(int pType) {
			// While the dog is free, type 0 never shows and types 1-3 only above mDogType
			if (mFreeDog) {
				switch (pType) {
				case 0:
					return false;
				case 1:
					if (mDogType >= 1) {
						return false;
					}
					break;
				case 2:
					if (mDogType >= 2) {
						return false;
					}
					break;
				case 3:
					if (mDogType >= 3) {
						return false;
					}
					break;
				}
			}
			return true;
		}

		public boolean isShowMonkey() {
			Monkey pMonkey = mGroups[showType];
			return (pMonkey != null && pMonkey.isVisible());
		}

		public void removeShowMonkey() {
			Monkey pMonkey = mGroups[showType];
			if (pMonkey != null && pMonkey.isVisible()) {
				pMonkey.setDogKillMonkey();
				setDogFightAnimation(pMonkey.getX(), pMonkey.getY());
			}
		}

		public int getShowMonkeyType() {
			Monkey pMonkey = mGroups[showType];
			return pMonkey.mType;
		}

		public void removeAllMonkey() {
			for (int i = 0; i < 5; i++) {
				Monkey pMonkey = mGroups[i];
				if (pMonkey != null && pMonkey.isVisible()) {
					pMonkey.doRemoveMonkey();
				}
			}
		}

		public Monkey checkCollide() {
			Monkey pMonkey = null;
			for (int i = 0; i < 5; i++) {
				// Checks types in ascending order and returns the first visible, not yet killed
				// monkey in range.
				pMonkey = mGroups[i];
				if (pMonkey != null && pMonkey.isVisible()) {
					if (!pMonkey.beKilled) {
						if (checkInSinkerRange(pMonkey)) {
							return pMonkey;
						}
					}
				}
			}
			return null;
		}

		public void initialize() {
			for (int i = 0; i < mEnableMonkeyType.length; i++) {
				int type = mEnableMonkeyType[i];
				TiledTextureRegion ttr = mContext.mResource.getArrayTiledTextureRegionByKey(Resource.TILEDTURE.MONKEY.mKey)[type];
				float width = ttr.getTileWidth() * mMapScale_Width * mMonkeyScale;
				float height = ttr.getTileHeight() * mMapScale_Height * mMonkeyScale;
				float orignalx = mTargetX;
				float orignaly = mTargetY;
				// Top-left corner that centres the monkey on its target; a width of 80 gives
				// targetX - 40, and direction 2 starts a further 20 to the left.
				float px = mTargetX - width / 2;
				float py = mTargetY - height / 2;
				// The monkey starts a quarter of its size away from its target, in the move direction
				switch (mMoveDirection) {
				case 0:
					orignalx = px;
					orignaly = py - height / 4;
					break;
				case 1:
					orignalx = px;
					orignaly = py + height / 4;
					break;
				case 2:
					orignalx = px - width / 4;
					orignaly = py;
					break;
				case 3:
					orignalx = px + width / 4;
					orignaly = py;
					break;
				default:
					break;
				}
				// Each monkey gets its own copy of the tiled region so its animation frames are
				// independent of the others.
				Monkey monkey = new Monkey(orignalx, orignaly, width, height, ttr.clone(), this);
				monkey.initialize(type, px, py, mRotation);
				monkey.setVisible(false);
				getLayer(mLayer).addEntity(monkey);
				// Slots are indexed by type, not by loop position, so every enabled type must be
				// below 5.
				mGroups[type] = monkey;
			}
		}
	}

	public long mUncleFrequency;
	public long mUncleFrequencyTime;
	public int mCount4Monkeys[];
}
