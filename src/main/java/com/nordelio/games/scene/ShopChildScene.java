/*
 * Runs a shop screen on AndEngine layers in three timed stages: an optional two-page swipeable
 * introduction, shown when both the level index and the inside index are 0; a caption stage where
 * a sprite slides up, a dialog frame appears and ticker text pages through a caption; and a grid
 * of seven product tiles with buy and upgrade buttons, an upgrade confirmation dialog and a gold
 * readout. A per-frame update handler calls checkStatus, which reads boolean stage flags and the
 * shared mShowTime timestamp to decide the next step. Each inner Product reads and writes counts
 * and unlock flags in mPropInfoTable and charges mTotalGold, mirroring it into
 * mF2FShareTable.mTotalScore. startGame copies the chosen types into the table and Const, writes
 * both tables, sends an analytics path and switches the activity status.
 */
package com.nordelio.games.scene;

import android.util.Log;

import com.f2fgames.games.toughmonkey.R;
import com.nordelio.games.common.CommonConst;
import com.nordelio.games.common.F2FTickerText;
import com.nordelio.games.common.GoogleAnalyticsUtils;
import com.nordelio.games.common.Utils;
import com.nordelio.games.common.activity.F2FGameActivity;
import com.nordelio.games.common.res.CommonResource;
import com.nordelio.games.common.scene.F2FScene;
import com.nordelio.games.common.store.data.AllGameShareTable;
import com.nordelio.games.entity.Type;
import com.nordelio.games.propdata.PropInformation;
import com.nordelio.games.propdata.PropInformationTable;
import com.nordelio.games.res.Const;
import com.nordelio.games.res.Resource;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.entity.text.TickerText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.IModifier;

public class ShopChildScene extends F2FScene {
	/**
	 * One tile of the shop grid, built by loadProduct with a slot number 0 to 6 passed to load.
	 * mType keeps that slot number for selection and upgrade branching, while mTotalType is the
	 * key into mPropInformations, the Type.PropType lookups and the texture tile index; for slots
	 * 4 and 5 mTotalType moves forward with each upgrade (4 to 7 and 8 to 10), and slot 6 is fixed
	 * at 11.
	 */
	private class Product {
		/**
		 * Format string that load fetches once from resources and fills with mGold through
		 * String.format, both for the first price caption and again in doUpdate when the price
		 * changes.
		 */
		private String mPriceFromart;
		private AnimatedSprite mSpriteBuy;
		private AnimatedSprite mSpriteCaptionProduct;
		private AnimatedSprite mSpriteCount;
		private AnimatedSprite mSpriteLock;
		private AnimatedSprite mSpriteProduct;

		private Sprite mSpriteProductBg;
		/**
		 * Allocated only for slots 4 (four stars), 5 (three) and 6 (four); it stays null for slots
		 * 0 to 3, which sends loadStar down its title-text branch.
		 */
		private AnimatedSprite[] mSpriteStar;
		private AnimatedSprite mSpriteUpdate;
		private String mStrCaption;
		private Text mTextBuy;
		private ChangeableText mTextCaptionPrice;
		private ChangeableText mTextCount;
		private TickerText mTextProductCaption;
		private ChangeableText mTextTitle;
		private Text mTextUpdate;
		private String mTitle;
		/**
		 * mType is fixed at the slot number; mTotalType starts equal to it and is then replaced by
		 * the prop type that load or doUpdate picks.
		 */
		private int mType = 0;
		private int mGold = 0;
		/**
		 * Stock of a counted prop, read from the table's count; buying is refused once it reaches
		 * 99, so it fits the two-character count text.
		 */
		private int mCount = 0;
		private int mTotalType = 0;
		private int mUpdateGold = 0;
		/**
		 * mEnableUpdate decides whether an upgrade button is built and shown; mEnableBuy is
		 * cleared for slot 0 and for a sinker that is already unlocked; mEnableSetCount marks
		 * counted props (slots 4 to 6) whose count is shown and raised on each purchase.
		 */
		private boolean mEnableUpdate = false;
		private boolean mEnableBuy = true;
		private boolean mEnableSetCount = false;
		/**
		 * Stars whose index is below this level use tile 0, the rest tile 1; it comes from
		 * Type.PropType.getStarLevel for the current mTotalType.
		 */
		private int mStarLevel = 0;

		/**
		 * Position of the ticker caption, kept so doUpdate can rebuild the ticker at the same
		 * place after the caption text changes.
		 */
		private float mCaptionX = 0;
		private float mCaptionY = 0;

		/**
		 * Draws stars only when mTotalType is 4 to 10 and the array exists; every other tile gets
		 * a title text instead. Slot 6 has an array but mTotalType 11, so it takes the title
		 * branch and its array stays filled with nulls, which is why updateStarLevel, showMark and
		 * disappearMark test each element.
		 */
		private void loadStar() {
			if (mTotalType > 3 && mTotalType < 11 && mSpriteStar != null) {
				TiledTextureRegion star = mContext.mResource.getTiledTextureRegionByKey(Resource.TEXTURE.SHOP_STAR.mKey);
				float width = star.getTileWidth() * mMapScale_Width;
				float height = star.getTileHeight() * mMapScale_Height;
				// The first star starts 5 scaled pixels left of the icon's right edge, and each
				// next star moves by its width minus 2 scaled pixels, so neighbours overlap; with
				// a 20-pixel tile at scale 1 the stars sit at x, x+18, x+36 and x+54.
				float px = (mSpriteProduct.getX() + mSpriteProduct.getWidth()) - 5 * mMapScale_Width;
				float py = mSpriteProductBg.getY() + (mSpriteProductBg.getHeight() - height) / 2;
				for (int i = 0; i < mSpriteStar.length; i++) {
					mSpriteStar[i] = new AnimatedSprite(px, py, width, height, star.clone());
					getBottomLayer().addEntity(mSpriteStar[i]);
					px = px + width - mMapScale_Width * 2;
				}
				for (int i = 0; i < mSpriteStar.length; i++) {
					if (i < mStarLevel) {
						mSpriteStar[i].setCurrentTileIndex(0);
					} else {
						mSpriteStar[i].setCurrentTileIndex(1);
					}
					// Stars start hidden; showMark reveals them when checkStatus reaches this tile
					// during the staggered reveal.
					mSpriteStar[i].setVisible(false);
				}
			} else {
				Font mFontHud = mContext.commonResource.getBaseFontByKey(CommonResource.FONT.DIALOG_CONTEXT.mKey);
				mTextTitle = new ChangeableText(0, 0, mFontHud, mTitle, mTitle.length());
				float px = mSpriteProduct.getX() + mSpriteProduct.getWidth() - mMapScale_Width * 2;
				float py = mSpriteProductBg.getY() + (mSpriteProductBg.getHeight() - mTextTitle.getHeight()) / 2;
				mTextTitle.setPosition(px, py);
				getLayer(1).addEntity(mTextTitle);
				// Scaling from a left scale centre keeps the title's left edge beside the icon
				// while it shrinks to 0.8.
				mTextTitle.setScaleCenterX(0);
				mTextTitle.setScale(0.8f);
				mTextTitle.setColor(0, 0, 0);
			}
		}

		/**
		 * Reapplies the filled and empty star tiles after doUpdate has changed mStarLevel,
		 * skipping null entries such as those of slot 6.
		 */
		private void updateStarLevel() {
			if (mSpriteStar != null) {
				for (int i = 0; i < mSpriteStar.length; i++) {
					if (mSpriteStar[i] != null) {
						if (i < mStarLevel) {
							mSpriteStar[i].setCurrentTileIndex(0);
						} else {
							mSpriteStar[i].setCurrentTileIndex(1);
						}
					}
				}
			}
		}

		/**
		 * Buy handler, called from the buy button's touch. A purchase needs the price to be
		 * affordable and the table count below 99. For example, with 100 gold and a price of 30
		 * the gold becomes 70 and the readout and share table are updated; the count rises only
		 * for counted props. Buying sinker slot 1, 2 or 3 unlocks it for good and removes its buy
		 * button. A refused purchase only plays a sound and pulses the button's alpha.
		 */
		public void doBuyProduct() {
			PropInformation pi = mPropInfoTable.mPropInformations.get(mTotalType);
			if (pi != null) {
				if (mTotalGold >= mGold && pi.getCount() < 99) {
					mSpriteBuy.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.5f, 1, Const.BUTTON_BIG_VALUE),
							new ScaleModifier(0.5f, Const.BUTTON_BIG_VALUE, 1)));
					mTextBuy.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.5f, 1, Const.BUTTON_BIG_VALUE),
							new ScaleModifier(0.5f, Const.BUTTON_BIG_VALUE, 1)));
					// The share table only holds the new total in memory; it reaches storage when
					// startGame calls writeTableInfo.
					mTotalGold -= mGold;
					mF2FShareTable.mTotalScore = mTotalGold;
					mTextTotalGold.setText(String.valueOf(mTotalGold));
					if (mEnableSetCount) {
						mCount++;
						pi.setCount(mCount);
						mTextCount.setText(String.valueOf(mCount));
					}
					if (CommonConst.GAME_MUSIC_ON && mContext.mResource != null) {
						mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_START);
					}
					showBuyAnimation();
					// Slots 0 to 3 are sinkers: a purchase sets the matching table flag to 1,
					// hides the lock and the button and drops the references, so later code tests
					// mSpriteBuy for null before touching it.
					if (mTotalType >= 0 && mTotalType <= 3) {
						if (mTotalType == 1) {
							mPropInfoTable.mEnableSinkerWood = 1;
							mEnableBuy = false;
							mSpriteLock.setVisible(false);
							mSpriteBuy.setVisible(false);
							mTextBuy.setVisible(false);
							// The touch area is unregistered before the reference is dropped,
							// otherwise the hidden button would keep taking taps that call
							// doBuyProduct again.
							unregisterTouchArea(mSpriteBuy);
							mSpriteLock = null;
							mSpriteBuy = null;
						} else if (mTotalType == 2) {
							mPropInfoTable.mEnableSinkerIron = 1;
							mEnableBuy = false;
							mSpriteLock.setVisible(false);
							mSpriteBuy.setVisible(false);
							mTextBuy.setVisible(false);
							unregisterTouchArea(mSpriteBuy);
							mSpriteLock = null;
							mSpriteBuy = null;
						} else if (mTotalType == 3) {
							mPropInfoTable.mEnableSinkerElectric = 1;
							mEnableBuy = false;
							mSpriteLock.setVisible(false);
							mSpriteBuy.setVisible(false);
							mTextBuy.setVisible(false);
							unregisterTouchArea(mSpriteBuy);
							mSpriteLock = null;
							mSpriteBuy = null;
						}
						// The bought sinker also becomes the selected one, with the hook moved
						// onto its icon.
						setHook();
					} else {
						// Greys out the button (tile 1) once the next purchase is blocked; with a
						// price of 30 and 50 gold, one purchase leaves 20 and switches the tile.
						// The upgrade button is checked too, because the purchase may have made
						// its cost unaffordable.
						if (mGold > mTotalGold || pi.getCount() >= 99) {
							mSpriteBuy.setCurrentTileIndex(1);
						}
						if (mEnableUpdate && mSpriteUpdate != null) {
							if (mUpdateGold > mTotalGold) {
								mSpriteUpdate.setCurrentTileIndex(1);
							}
						}
					}
				} else {
					if (CommonConst.GAME_MUSIC_ON && mContext.mResource != null) {
						mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_PROHIBIT);
					}
					// Refusal feedback: alpha goes from 1 to 0.8 and back over 0.6 seconds on both
					// the button and its label.
					mSpriteBuy.addShapeModifier(new SequenceShapeModifier(new AlphaModifier(0.3f, 1, 0.8f),
							new AlphaModifier(0.3f, 0.8f, 1)));
					mTextBuy.addShapeModifier(new SequenceShapeModifier(new AlphaModifier(0.3f, 1, 0.8f),
							new AlphaModifier(0.3f, 0.8f, 1)));
				}
			}
		}

		/**
		 * Only counted props animate. The single shared mSpriteBuyAnimation is centred over this
		 * tile's count text, restarted from its first frame at 200 ms per frame with loop count 0,
		 * and hidden again by the listener when it ends; a second purchase during playback stops
		 * and restarts it.
		 */
		private void showBuyAnimation() {
			if (mEnableSetCount) {

				float px = mTextCount.getX() + (mTextCount.getWidth() - mSpriteBuyAnimation.getWidth()) / 2;
				float py = mTextCount.getY() + (mTextCount.getHeight() - mSpriteBuyAnimation.getHeight()) / 2;
				mSpriteBuyAnimation.setPosition(px, py);
				mSpriteBuyAnimation.setVisible(true);
				mSpriteBuyAnimation.stopAnimation();
				mSpriteBuyAnimation.animate(200, 0, new AnimatedSprite.IAnimationListener() {
					@Override
					public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						pAnimatedSprite.setVisible(false);
					}
				});
			}
		}

		/**
		 * Sinker slots 1 to 3 show a lock in the tile's top-right corner until their table flag is
		 * set. Any other tile reads its table count, and types above 3 also get a count badge
		 * (tile 1 of the same texture) with the number drawn over it. A locked tile keeps its lock
		 * sprite until doBuyProduct hides it.
		 */
		private void loadLockOrCount() {
			boolean isLocked = false;
			if (mTotalType == 1) {
				if (!mPropInfoTable.enableSinkerWood()) {
					isLocked = true;
				}
			} else if (mTotalType == 2) {
				if (!mPropInfoTable.enableSinkerIron()) {
					isLocked = true;
				}
			} else if (mTotalType == 3) {
				if (!mPropInfoTable.enableSinkerElectric()) {
					isLocked = true;
				}
			}
			if (isLocked) {
				TiledTextureRegion lock = mContext.mResource
						.getTiledTextureRegionByKey(Resource.TEXTURE.SHOP_LOCK_COUNT.mKey);
				float width = lock.getTileWidth() * mMapScale_Width;
				float height = lock.getTileHeight() * mMapScale_Height;
				float px = (mSpriteProductBg.getX() + mSpriteProductBg.getWidth() - width);
				float py = (mSpriteProductBg.getY());
				mSpriteLock = new AnimatedSprite(px, py, width, height, lock.clone());
				getTopLayer().addEntity(mSpriteLock);
				mSpriteLock.setCurrentTileIndex(0);
			} else {
				// The table must hold an entry for this mTotalType; get is called on the result
				// with no null check.
				mCount = mPropInfoTable.mPropInformations.get(mTotalType).getCount();
				if (mTotalType > 3) {
					Font mFontHud = mContext.commonResource.getBaseFontByKey(CommonResource.FONT.DIALOG_CONTEXT.mKey);
					TiledTextureRegion count = mContext.mResource
							.getTiledTextureRegionByKey(Resource.TEXTURE.SHOP_LOCK_COUNT.mKey);
					float width = count.getTileWidth() * mMapScale_Width;
					float height = count.getTileHeight() * mMapScale_Height;
					float px = (mSpriteProductBg.getX() + mSpriteProductBg.getWidth() - width) - 2 * mMapScale_Width;
					float py = (mSpriteProductBg.getY());
					mSpriteCount = new AnimatedSprite(px, py, width, height, count.clone());
					getTopLayer().addEntity(mSpriteCount);
					mSpriteCount.setCurrentTileIndex(1);
					// Capacity of two characters matches the 99 cap that doBuyProduct and the
					// button checks enforce.
					mTextCount = new ChangeableText(0, 0, mFontHud, String.valueOf(mCount), 2);
					px = mSpriteCount.getX() + 22 * mMapScale_Width;
					py = mSpriteCount.getY() + 6 * mMapScale_Height;
					mTextCount.setPosition(px, py);
					getTopLayer().addEntity(mTextCount);
					mTextCount.setColor(0.7804f, 0.0745f, 0.2588f);
					mTextCount.setScaleCenterX(0);
					mTextCount.setScale(0.8f);
				}
			}
		}

		/**
		 * Centres the single shared hook sprite on this tile's icon and records mTotalType as the
		 * chosen sinker, which startGame later saves. setVisible, doBuyProduct and checkStatus
		 * call it only for types 0 to 3.
		 */
		private void setHook() {
			float px = mSpriteProduct.getX() + (mSpriteProduct.getWidth() - mSpriteHook.getWidth()) / 2;
			float py = mSpriteProduct.getY() + (mSpriteProduct.getHeight() - mSpriteHook.getHeight()) / 2;
			mSpriteHook.setPosition(px, py);
			mSinkerType = mTotalType;
		}

		/**
		 * Runs after the OK button of the upgrade dialog, through upgrade(true). It raises
		 * mDogType (slot 4) or mShieldType (slot 5), charges the current mUpdateGold without
		 * checking it again (update already did), then maps the new level to a type: slot 4 level
		 * 1, 2, 3 gives 5, 6, 7, and slot 5 level 1, 2 gives 9, 10. The last level of each chain
		 * leaves mEnableUpdate false, which removes the upgrade button below.
		 */
		public void doUpdate() {
			if (mType == 4) {
				mDogType++;
			} else if (mType == 5) {
				mShieldType++;
			}
			mTotalGold -= mUpdateGold;
			mF2FShareTable.mTotalScore = mTotalGold;
			mTextTotalGold.setText(String.valueOf(mTotalGold));
			// Both flags are cleared first, so only a level that has a further upgrade sets
			// mEnableUpdate back to true; each slot branch then sets mEnableSetCount again after
			// its inner switch.
			mEnableUpdate = false;
			mEnableSetCount = false;
			// Read before the switch changes mTotalType, so this is the stock of the type being
			// replaced.
			int lastCount = mPropInfoTable.mPropInformations.get(mTotalType).getCount();
			switch (mType) {
			case 4:
				switch (mDogType) {
				case 1:
					mTitle = mContext.getResources().getString(R.string.str_name_shield_bamboo);
					mStrCaption = mContext.getResources().getString(R.string.str_caption_shield_bamboo);
					mTotalType = 5;
					mEnableUpdate = true;
					break;
				case 2:
					mTitle = mContext.getResources().getString(R.string.str_name_shield_wood);
					mStrCaption = mContext.getResources().getString(R.string.str_caption_shield_wood);
					mTotalType = 6;
					mEnableUpdate = true;
					break;
				case 3:
					mTitle = mContext.getResources().getString(R.string.str_name_shield_Iron);
					mStrCaption = mContext.getResources().getString(R.string.str_caption_shield_Iron);
					mTotalType = 7;
					break;
				}
				mEnableSetCount = true;
				break;
			case 5:
				switch (mShieldType) {
				case 1:
					mTitle = mContext.getResources().getString(
							com.f2fgames.games.toughmonkey2.R.string.str_caption_shield_wood);
					mStrCaption = mContext.getResources().getString(
							com.f2fgames.games.toughmonkey2.R.string.str_name_shield_Iron);
					mTotalType = 9;
					mEnableUpdate = true;
					break;
				case 2:
					mTitle = mContext.getResources().getString(
							com.f2fgames.games.toughmonkey2.R.string.str_caption_shield_Iron);
					mStrCaption = mContext.getResources().getString(
							com.f2fgames.games.toughmonkey2.R.string.str_name_energy_water);
					mTotalType = 10;
					break;
				}
				mEnableSetCount = true;
				break;
			}
			// Price, upgrade cost and stars are recomputed for the new type, so the following
			// button checks use the new values.
			mStarLevel = Type.PropType.getStarLevel(mTotalType);
			mGold = Type.PropType.getGold(mTotalType);
			mUpdateGold = Type.PropType.getUpdateGold(mTotalType);
			mSpriteProduct.setCurrentTileIndex(mTotalType);
			mSpriteCaptionProduct.setCurrentTileIndex(mTotalType);
			if (mEnableSetCount) {
				PropInformation pi = mPropInfoTable.mPropInformations.get(mTotalType);
				mCount = pi.getCount();
				// The old stock carries over: with 3 of type 4 and 2 of type 5, upgrading to type
				// 5 leaves a count of 5, which is written back to the table entry of the new type.
				mCount += lastCount;
				pi.setCount(mCount);
				mTextCount.setText(String.valueOf(mCount));
			}
			mTextCaptionPrice.setText(String.format(mPriceFromart, mGold));
			// With no upgrade left, the button is hidden and unregistered; otherwise it is greyed
			// if the next upgrade cost is above the gold left.
			if (!mEnableUpdate) {
				mSpriteUpdate.setVisible(false);
				mTextUpdate.setVisible(false);
				unregisterTouchArea(mSpriteUpdate);
			} else {
				if (mUpdateGold > mTotalGold) {
					mSpriteUpdate.setCurrentTileIndex(1);
				}
			}
			if (mEnableBuy && mSpriteBuy != null) {
				// The && binds tighter than ||, so the button greys when the price is
				// unaffordable, or when the prop is counted and already has 99.
				if (mGold > mTotalGold || mEnableSetCount && mCount >= 99) {
					mSpriteBuy.setCurrentTileIndex(1);
				}
			}
			// The ticker is recreated because its text changes; the old one is removed from layer
			// 1 first so the two never draw over each other.
			getLayer(1).removeEntity(mTextProductCaption);
			Font mFontHud = mContext.commonResource.getBaseFontByKey(CommonResource.FONT.DIALOG_CONTEXT.mKey);
			mTextProductCaption = new TickerText(mCaptionX, mCaptionY, mFontHud, mStrCaption, HorizontalAlign.LEFT,
					20);
			getLayer(1).addEntity(mTextProductCaption);
			mTextProductCaption.setColor(0, 0, 0);
			updateStarLevel();
			if (CommonConst.GAME_MUSIC_ON) {
				mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_UPGRADE);
			}
		}

		/**
		 * Upgrade button handler. If the cost is above the gold it plays the refusal sound and
		 * pulses the alpha. Otherwise it sets mShowDialog at once, which blocks tile, buy and
		 * update taps during the scale pulse, and opens the dialog with this tile's mTotalType and
		 * cost when the pulse ends.
		 */
		public void update() {
			if (mUpdateGold > mTotalGold) {
				if (CommonConst.GAME_MUSIC_ON) {
					mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_PROHIBIT);
				}
				mSpriteUpdate.addShapeModifier(new SequenceShapeModifier(new AlphaModifier(0.3f, 1, 0.8f),
						new AlphaModifier(0.3f, 0.8f, 1)));
				mTextUpdate.addShapeModifier(new SequenceShapeModifier(new AlphaModifier(0.3f, 1, 0.8f),
						new AlphaModifier(0.3f, 0.8f, 1)));
			} else {
				mShowDialog = true;
				if (CommonConst.GAME_MUSIC_ON) {
					mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_START);
				}
				mSpriteUpdate.addShapeModifier(new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener() {
					@Override
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						showUpdateDialog(mTotalType, mUpdateGold);
					}

				}, new ScaleModifier(0.5f, 1, Const.BUTTON_BIG_VALUE), new ScaleModifier(0.5f, Const.BUTTON_BIG_VALUE, 1)));
				mTextUpdate.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.5f, 1, Const.BUTTON_BIG_VALUE),
						new ScaleModifier(0.5f, Const.BUTTON_BIG_VALUE, 1)));
			}
		}

		/**
		 * Shows the grid part of a tile (frame, icon, title, lock, count and stars); the detail
		 * panel is separate and toggled by setVisible. The null checks cover parts that exist only
		 * for some types or were dropped after a sinker purchase.
		 */
		public void showMark() {
			mSpriteProductBg.setVisible(true);
			mSpriteProduct.setVisible(true);
			if (mTextTitle != null) {
				mTextTitle.setVisible(true);
			}
			if (mSpriteLock != null) {
				mSpriteLock.setVisible(true);
			}
			if (mSpriteCount != null) {
				mSpriteCount.setVisible(true);
			}
			if (mTextCount != null) {
				mTextCount.setVisible(true);
			}
			if (mSpriteStar != null) {
				for (int i = 0; i < mSpriteStar.length; i++) {
					if (mSpriteStar[i] != null) {
						mSpriteStar[i].setVisible(true);
					}
				}
			}
		}

		/**
		 * Hides the grid part of a tile; loadProduct calls it for tiles 1 to 6 so that checkStatus
		 * can reveal them one by one.
		 */
		public void disappearMark() {
			mSpriteProductBg.setVisible(false);
			mSpriteProduct.setVisible(false);
			if (mTextTitle != null) {
				mTextTitle.setVisible(false);
			}
			if (mSpriteLock != null) {
				mSpriteLock.setVisible(false);
			}
			if (mSpriteCount != null) {
				mSpriteCount.setVisible(false);
			}
			if (mTextCount != null) {
				mTextCount.setVisible(false);
			}
			if (mSpriteStar != null) {
				for (int i = 0; i < mSpriteStar.length; i++) {
					if (mSpriteStar[i] != null) {
						mSpriteStar[i].setVisible(false);
					}
				}
			}
		}

		/**
		 * Shows or hides the detail panel of this tile. Every tile's buy and upgrade buttons and
		 * caption sprite sit at the same place beside mSpriteTextBg, so touch areas are registered
		 * only while the panel is shown; otherwise a hidden tile's button would catch taps meant
		 * for the visible one.
		 */
		public void setVisible(boolean pVisible) {
			mSpriteCaptionProduct.setVisible(pVisible);
			mTextCaptionPrice.setVisible(pVisible);
			mTextProductCaption.setVisible(pVisible);
			if (pVisible) {
				if (mEnableUpdate) {
					mSpriteUpdate.setVisible(pVisible);
					mTextUpdate.setVisible(pVisible);
					registerTouchArea(mSpriteUpdate);
					if (mUpdateGold > mTotalGold) {
						mSpriteUpdate.setCurrentTileIndex(1);
					}
				}
				if (mSpriteBuy != null && mEnableBuy) {
					mTextBuy.setVisible(pVisible);
					mSpriteBuy.setVisible(pVisible);
					registerTouchArea(mSpriteBuy);
					if (mGold > mTotalGold || mEnableSetCount && mCount >= 99) {
						mSpriteBuy.setCurrentTileIndex(1);
					}
				}
				// Showing a sinker tile also selects it as the sinker: type 0 needs no unlock,
				// types 1 to 3 need their table flag.
				if (mTotalType == 0) {
					setHook();
				} else {
					if (mTotalType == 1) {
						if (mPropInfoTable.enableSinkerWood()) {
							setHook();
						}
					} else if (mTotalType == 2) {
						if (mPropInfoTable.enableSinkerIron()) {
							setHook();
						}
					} else if (mTotalType == 3) {
						if (mPropInfoTable.enableSinkerElectric()) {
							setHook();
						}
					}
				}
			} else {
				if (mEnableUpdate) {
					mSpriteUpdate.setVisible(pVisible);
					mTextUpdate.setVisible(pVisible);
					unregisterTouchArea(mSpriteUpdate);
				}
				if (mSpriteBuy != null) {
					mTextBuy.setVisible(pVisible);
					mSpriteBuy.setVisible(pVisible);
					unregisterTouchArea(mSpriteBuy);
				}
			}
			// reset restarts the ticker's reveal each time the panel is shown, and the selection
			// frame is centred on this tile's frame.
			if (pVisible) {
				mTextProductCaption.reset();
				mTextProductCaption.setColor(0, 0, 0);
				float px = mSpriteProductBg.getX()
						+ (mSpriteProductBg.getWidth() - mSpriteSelected.getWidth()) / 2;
				float py = mSpriteProductBg.getY() + (mSpriteProductBg.getHeight() - mSpriteSelected.getHeight()) / 2;
				mSpriteSelected.setPosition(px, py);
			}
		}

		/**
		 * Builds every sprite of slot pType with its frame at pX, pY. It first picks mTotalType,
		 * texts and flags, then derives price, upgrade cost and stars, then adds the frame, icon,
		 * large icon, price and ticker. loadButton, loadStar and loadLockOrCount run last because
		 * they read the frame and icon positions, and loadButton also needs mSpriteTextBg, which
		 * loadProduct creates before any product.
		 */
		public void load(float pX, float pY, int pType) {
			mPriceFromart = mContext.getResources().getString(R.string.str_name_sinker_iron);
			mType = pType;
			mTotalType = pType;
			switch (pType) {
			case 0:
				mTitle = mContext.getResources().getString(R.string.str_name_sinker_electric);
				mStrCaption = mContext.getResources().getString(R.string.str_caption_sinker_electric);
				// Slot 0 never has a buy button.
				mEnableBuy = false;
				break;
			case 1:// 小狗
				mTitle = mContext.getResources().getString(R.string.str_name_dog_small);
				mStrCaption = mContext.getResources().getString(R.string.str_caption_dog_small);
				// A sinker that is already unlocked needs no buy button, so neither loadButton nor
				// setVisible creates or shows one.
				if (mPropInfoTable.enableSinkerWood()) {
					mEnableBuy = false;
				}
				break;
			case 2:// 中狗
				mTitle = mContext.getResources().getString(R.string.str_name_dog_middle);
				mStrCaption = mContext.getResources().getString(R.string.str_caption_dog_middle);
				if (mPropInfoTable.enableSinkerIron()) {
					mEnableBuy = false;
				}
				break;
			case 3:// 大狗
				mTitle = mContext.getResources().getString(R.string.str_name_dog_large);
				mStrCaption = mContext.getResources().getString(R.string.str_caption_dog_large);
				if (mPropInfoTable.enableSinkerElectric()) {
					mEnableBuy = false;
				}
				break;
			case 4:
				// Slot 4 resumes at the saved mDogType level; with mDogType 2 it becomes type 6
				// and still offers an upgrade to 7.
				mSpriteStar = new AnimatedSprite[4];
				switch (mDogType) {
				case 0:
					mTitle = mContext.getResources().getString(R.string.str_name_dog_hound);
					mStrCaption = mContext.getResources().getString(R.string.str_caption_dog_hound);
					mTotalType = 4;
					mEnableUpdate = true;
					break;
				case 1:
					mTitle = mContext.getResources().getString(R.string.str_name_shield_bamboo);
					mStrCaption = mContext.getResources().getString(R.string.str_caption_shield_bamboo);
					mTotalType = 5;
					mEnableUpdate = true;
					break;
				case 2:
					mTitle = mContext.getResources().getString(R.string.str_name_shield_wood);
					mStrCaption = mContext.getResources().getString(R.string.str_caption_shield_wood);
					mTotalType = 6;
					mEnableUpdate = true;
					break;
				case 3:
					mTitle = mContext.getResources().getString(R.string.str_name_shield_Iron);
					mStrCaption = mContext.getResources().getString(R.string.str_caption_shield_Iron);
					mTotalType = 7;
					break;
				}
				mEnableSetCount = true;
				break;
			case 5:
				mSpriteStar = new AnimatedSprite[3];
				switch (mShieldType) {
				case 0:
					mTitle = mContext.getResources().getString(R.string.str_name_energy_water);
					mStrCaption = mContext.getResources().getString(R.string.str_caption_energy_water);
					mTotalType = 8;
					mEnableUpdate = true;
					break;
				case 1:
					mTitle = mContext.getResources().getString(
							com.f2fgames.games.toughmonkey2.R.string.str_caption_shield_wood);
					mStrCaption = mContext.getResources().getString(
							com.f2fgames.games.toughmonkey2.R.string.str_name_shield_Iron);
					mTotalType = 9;
					mEnableUpdate = true;
					break;
				case 2:
					mTitle = mContext.getResources().getString(
							com.f2fgames.games.toughmonkey2.R.string.str_caption_shield_Iron);
					mStrCaption = mContext.getResources().getString(
							com.f2fgames.games.toughmonkey2.R.string.str_name_energy_water);
					mTotalType = 10;
					break;
				}
				mEnableSetCount = true;
				break;
			case 6:
				mSpriteStar = new AnimatedSprite[4];
				mEnableSetCount = true;
				mTitle = mContext.getResources().getString(
						com.f2fgames.games.toughmonkey2.R.string.str_caption_energy_water);
				mStrCaption = mContext.getResources().getString(
						com.f2fgames.games.toughmonkey2.R.string.str_rankinglist_title);
				mTotalType = 11;
				break;
			}
			// These three lookups use the final mTotalType, so an upgraded slot shows its upgraded
			// price.
			mStarLevel = Type.PropType.getStarLevel(mTotalType);
			mGold = Type.PropType.getGold(mTotalType);
			mUpdateGold = Type.PropType.getUpdateGold(mTotalType);
			TextureRegion trbg;
			// Types above 3 (the upgradeable and counted props) use the advanced frame; sinker
			// types 0 to 3 use the sinker frame.
			if (mTotalType > 3) {
				trbg = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.SHOP_FRAM_ADVANCED.mKey);
			} else {
				trbg = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.SHOP_FRAM_SINKER.mKey);
			}
			float width = trbg.getWidth() * mMapScale_Width;
			float height = trbg.getHeight() * mMapScale_Height;
			// Tapping the frame selects this slot unless the upgrade dialog is up; the handler
			// returns true for every action, so the event is consumed.
			mSpriteProductBg = new Sprite(pX, pY, width, height, trbg.clone()) {
				@Override
				public boolean onAreaTouched(org.anddev.andengine.input.touch.TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
						if (!mShowDialog) {
							select(Product.this.mType);
						}
					}
					return true;
				};
			};

			getLayer(0).addEntity(mSpriteProductBg);
			registerTouchArea(mSpriteProductBg);
			TiledTextureRegion product = mContext.mResource
					.getTiledTextureRegionByKey(Resource.TEXTURE.SHOP_MARK_SMALL.mKey);
			width = product.getTileWidth() * mMapScale_Width;
			height = product.getTileHeight() * mMapScale_Height;
			float px = mSpriteProductBg.getX() + 10 * mMapScale_Width;
			float py = mSpriteProductBg.getY() + (mSpriteProductBg.getHeight() - height) / 2;
			mSpriteProduct = new AnimatedSprite(px, py, width, height, product.clone());
			getLayer(1).addEntity(mSpriteProduct);
			TiledTextureRegion mark = mContext.mResource
					.getTiledTextureRegionByKey(Resource.TEXTURE.SHOP_MARK_LARGE.mKey);
			width = mark.getTileWidth() * mMapScale_Width;
			height = mark.getTileHeight() * mMapScale_Height;
			mSpriteCaptionProduct = new AnimatedSprite(50 * mMapScale_Width, 35 * mMapScale_Height, width, height,
					mark.clone());
			getLayer(1).addEntity(mSpriteCaptionProduct);
			// Both tiled textures are indexed by prop type, which is how doUpdate switches the
			// artwork by changing only the tile index.
			mSpriteProduct.setCurrentTileIndex(mTotalType);
			mSpriteCaptionProduct.setCurrentTileIndex(mTotalType);

			Font mFontHud = mContext.commonResource.getBaseFontByKey(CommonResource.FONT.DIALOG_CONTEXT.mKey);
			String str = String.format(mPriceFromart, mGold);
			// Text capacity comes from the length of the first formatted price.
			mTextCaptionPrice = new ChangeableText(0, 0, mFontHud, str, str.length());

			px = mSpriteCaptionProduct.getX() + (mSpriteCaptionProduct.getWidth() - mTextCaptionPrice.getWidth()) / 2;
			py = mSpriteCaptionProduct.getY() + mSpriteCaptionProduct.getHeight() - mTextCaptionPrice.getHeight() - 2
					* mMapScale_Height;
			mTextCaptionPrice.setPosition(px, py);
			getLayer(1).addEntity(mTextCaptionPrice);
			mTextCaptionPrice.setColor(0, 0, 0);

			// The ticker caption goes 30 scaled pixels inside the shared text panel; the
			// coordinates are kept for doUpdate.
			mCaptionX = mSpriteTextBg.getX() + 30 * mMapScale_Width;
			mCaptionY = mSpriteTextBg.getY() + 30 * mMapScale_Height;
			mTextProductCaption = new TickerText(mCaptionX, mCaptionY, mFontHud, mStrCaption, HorizontalAlign.LEFT, 20);
			getLayer(1).addEntity(mTextProductCaption);
			mTextProductCaption.setColor(0, 0, 0);
			loadButton();
			loadStar();
			loadLockOrCount();
		}

		/**
		 * The buy button sits just above the shared text panel, 20 scaled pixels in from its left.
		 * The upgrade button goes 20 scaled pixels to the right of the buy button, or in the buy
		 * button's place and 5 scaled pixels lower when there is no buy button.
		 */
		private void loadButton() {
			if (mEnableBuy) {
				TiledTextureRegion buy = mContext.mResource
						.getTiledTextureRegionByKey(Resource.TILEDTURE.SHOP_BUTTON.mKey);
				float width = buy.getTileWidth() * mMapScale_Width;
				float height = buy.getTileHeight() * mMapScale_Height;
				float px = mSpriteTextBg.getX() + 20 * mMapScale_Width;
				float py = mSpriteTextBg.getY() - height;
				mSpriteBuy = new AnimatedSprite(px, py, width, height, buy.clone()) {

					@Override
					public boolean onAreaTouched(org.anddev.andengine.input.touch.TouchEvent pSceneTouchEvent,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {
						// Taps on a hidden button are ignored through isVisible, in addition to
						// the touch area being unregistered while hidden.
						if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
							if (!mShowDialog && isVisible()) {
								Product.this.doBuyProduct();
							}
						}
						return true;
					}

				};
				getLayer(1).addEntity(mSpriteBuy);
				registerTouchArea(mSpriteBuy);
				if (mEnableSetCount) {
					// The count is read here so the 99 check below already applies when the tile
					// is first built.
					mCount = mPropInfoTable.mPropInformations.get(mTotalType).getCount();
				}
				if (mGold > mTotalGold || mEnableSetCount && mCount >= 99) {
					mSpriteBuy.setCurrentTileIndex(1);
				}
				Font mFontHud = mContext.commonResource.getBaseFontByKey(CommonResource.FONT.DIALOG_CONTEXT.mKey);
				String str_buy;
				// Sinker buttons (types 0 to 3) and prop buttons take their label from two
				// different resource strings.
				if (mTotalType <= 3) {
					str_buy = mContext.getResources().getString(R.string.str_caption_sinker_wood);
				} else {
					str_buy = mContext.getResources().getString(R.string.str_name_sinker_wood);
				}
				mTextBuy = new ChangeableText(0, 0, mFontHud, str_buy, 10);
				mTextBuy.setPosition(mSpriteBuy.getX() + (mSpriteBuy.getWidth() - mTextBuy.getWidth()) / 2,
						mSpriteBuy.getY() + (mSpriteBuy.getHeight() - mTextBuy.getHeight()) / 2);
				getLayer(1).addEntity(mTextBuy);
				mTextBuy.setColor(0, 0, 0);
			}
			if (mEnableUpdate) {
				TiledTextureRegion update = mContext.mResource
						.getTiledTextureRegionByKey(Resource.TILEDTURE.SHOP_BUTTON.mKey);
				float width = update.getTileWidth() * mMapScale_Width;
				float height = update.getTileHeight() * mMapScale_Height;
				float px, py;
				if (mSpriteBuy != null) {
					px = mSpriteBuy.getX() + mSpriteBuy.getWidth() + 20 * mMapScale_Width;
					py = mSpriteBuy.getY();
				} else {
					px = mSpriteTextBg.getX() + 20 * mMapScale_Width;
					py = mSpriteTextBg.getY() - height + 5 * mMapScale_Height;
				}

				mSpriteUpdate = new AnimatedSprite(px, py, width, height, update.clone()) {

					@Override
					public boolean onAreaTouched(org.anddev.andengine.input.touch.TouchEvent pSceneTouchEvent,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {
						if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
							if (!mShowDialog && isVisible()) {
								Product.this.update();
							}
						}
						return true;
					}

				};
				getLayer(1).addEntity(mSpriteUpdate);
				registerTouchArea(mSpriteUpdate);
				Font mFontHud = mContext.commonResource.getBaseFontByKey(CommonResource.FONT.DIALOG_CONTEXT.mKey);
				String str_update = mContext.getResources().getString(R.string.str_caption_sinker_hand);
				mTextUpdate = new ChangeableText(0, 0, mFontHud, str_update, 10);
				mTextUpdate.setPosition(mSpriteUpdate.getX() + (mSpriteUpdate.getWidth() - mTextUpdate.getWidth()) / 2,
						mSpriteUpdate.getY() + (mSpriteUpdate.getHeight() - mTextUpdate.getHeight()) / 2);
				getLayer(1).addEntity(mTextUpdate);
				mTextUpdate.setColor(0, 0, 0);
				// Greyed from the start when the upgrade cost is above the current gold.
				if (mUpdateGold > mTotalGold) {
					mSpriteUpdate.setCurrentTileIndex(1);
				}
			}
		}
	}

	/**
	 * X of the last touch on an introduction page; each move compares against it and then replaces
	 * it, so the swipe threshold applies per move event.
	 */
	private float originalx = 0;

	/**
	 * Working gold total, first read from the share table's mTotalScore in the constructor and
	 * reduced by purchases and upgrades.
	 */
	private int mTotalGold = 0;

	private Rectangle mRectangleBg;

	private Sprite mIntroduction1;

	private Sprite mIntroduction2;

	private Sprite mSpriteBack;

	private AnimatedSprite mSpriteBuyAnimation;

	private Sprite mSpriteCaptionBg;
	private Sprite mSpriteCaptionFrame;
	private Sprite mSpriteHook;

	private Sprite mSpriteSelected;

	private Sprite mSpriteShopBg;

	private Sprite mSpriteSkip;

	private Sprite mSpriteTextBg;

	private AnimatedSprite mSpriteUpdateCancel;

	private Sprite mSpriteUpdateFrame;
	private AnimatedSprite mSpriteUpdateOk;
	private ChangeableText mTextBack;
	private F2FTickerText mTextCaption;
	private ChangeableText mTextNext;
	private ChangeableText mTextSkip;
	private ChangeableText mTextTotalGold;
	private ChangeableText mTextUpdateHint;
	private ChangeableText mTextUpdateTitle;
	private ChangeableText mTextUpgradeCancel;
	private ChangeableText mTextUpgradeOk;
	private Sprite mSpriteCaptionGirl;
	private Sprite mButtonNext;
	private AnimatedSprite mHandSprite;

	/**
	 * Next tile that checkStatus will reveal during the staggered product stage.
	 */
	private int showProductIndex = 0;

	/**
	 * Stage flags read by checkStatus: isLoadDialog after the slide-in ends, isNext once skip
	 * leaves the caption stage, isLoadIntroduction while the swipe pages are shown,
	 * isFirstIntroduction until the 10-second auto-scroll, and isIntroductionOver once a page has
	 * snapped into place.
	 */
	boolean isLoadDialog = false;
	boolean isLoadHandAnimation = false;
	boolean isNext = false;
	boolean isLoadIntroduction = false;
	boolean isFirstIntroduction = true;
	boolean isIntroductionOver = false;
	public PropInformationTable mPropInfoTable = new PropInformationTable();
	public AllGameShareTable mF2FShareTable = new AllGameShareTable();

	/**
	 * onDrawFinsh counts finished draws and clears isButtonClick on the third call: drawCount goes
	 * 0 to 1, then 1 to 2, and the third call finds 2.
	 */
	private boolean isFirstDraw = true;
	private int drawCount = 0;

	private boolean isButtonClick = true;
	/**
	 * Ratio of the camera size to the maximum camera size, set by loadSceneSize and applied to
	 * every texture size and pixel offset; a camera width of 480 against a maximum of 800 gives
	 * 0.6.
	 */
	private float mMapScale_Width = 1;
	private float mMapScale_Height = 1;
	private boolean isLoaded = false;
	private boolean isLoadProduct = false;

	/**
	 * Shared timestamp that each timed step in checkStatus measures from and resets when it
	 * finishes.
	 */
	public long mShowTime = 0;
	/**
	 * Extra wait in ms before the caption sprite slides in; load sets it to 0 when the
	 * introduction is shown.
	 */
	public long mShowCaptionDelay = 1000;

	/**
	 * mTotalType of the tile whose upgrade is awaiting confirmation; upgrade matches products
	 * against it.
	 */
	private int mUpdatePropIndex = -1;
	/**
	 * mShowDialog blocks tile, buy, update and next taps while the upgrade dialog is open or about
	 * to open; mShowDialogClick lets only the first OK or Cancel tap through until
	 * removeUpgradeDialog clears it.
	 */
	private boolean mShowDialog = false;
	private boolean mShowDialogClick = false;

	private F2FGameActivity mContext;

	/**
	 * Minimum horizontal move in pixels that starts the pages scrolling; loadIntroduction scales
	 * it by the width ratio once.
	 */
	private float MOVE_MIN_DISTANCE = 20f;

	private String[] mStrShopCaption;
	private int mCaptionIndex = 0;
	/**
	 * Number of caption lines that getCaption puts on one page.
	 */
	private int mEnableShowLine = 5;
	private int captionLine = 0;

	/**
	 * The caption sprite slides from (girlx, girly), just below the screen, to (targetx, targety),
	 * where its bottom edge meets the screen's bottom.
	 */
	float targetx;
	float targety;
	float girlx;
	float girly;
	/**
	 * Shared debounce for the skip, back and next buttons; skip() clears it so the skip button can
	 * be pressed again in the next stage.
	 */
	private boolean isSkipClick = false;
	private ArrayList<Product> mProduct = new ArrayList<ShopChildScene.Product>();
	private int mSelectedProduct = -1;
	private int mDogType = 0;
	private int mShieldType = 0;
	/**
	 * mSinkerType is the current sinker choice that startGame saves; mSinkerTypeBack keeps the
	 * value loaded at start, used to place the hook during the reveal.
	 */
	private int mSinkerType = 0;
	private int mSinkerTypeBack = 0;

	/**
	 * Loads the tables first because the types and gold copied next, and everything load builds,
	 * depend on them. The introduction is turned on only when both the level index and the inside
	 * index are 0. The update handler then calls checkStatus on every frame, and that drives all
	 * the timed stages.
	 */
	public ShopChildScene(F2FGameActivity pContext) {
		super(3, pContext);
		mContext = pContext;
		loadTableInfo();
		mDogType = mPropInfoTable.mDogType;
		mShieldType = mPropInfoTable.mShieldType;
		mSinkerTypeBack = mSinkerType = mPropInfoTable.mSinkerType;
		mTotalGold = mF2FShareTable.mTotalScore;
		if (mContext.getMGameInfo().getMLevelIndex() == 0 && mContext.getMGameInfo().getMInsideIndex() == 0) {
			isLoadIntroduction = true;
		}
		loadSceneSize();
		mShowTime = System.currentTimeMillis();
		load();
		registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void onUpdate(float pSecondsElapsed) {
				checkStatus();
			}

			@Override
			public void reset() {
			}
		});
		setBackgroundEnabled(false);
	}

	/**
	 * Each table is loaded in its own try so a failure in one still lets the other load; a failed
	 * table keeps the default values of its new instance, and the error is only logged.
	 */
	private void loadTableInfo() {
		try {
			mPropInfoTable.load(mContext);
		} catch (Exception ex) {
			Log.e("load prop information error!", ex.toString());
		}
		try {
			mF2FShareTable.load(mContext);
		} catch (Exception ex) {
			Log.e("load f2f share error!", ex.toString());
		}
	}

	/**
	 * Writes both tables independently, as loadTableInfo reads them; a write failure is logged and
	 * the game still starts.
	 */
	private void writeTableInfo() {
		try {
			mPropInfoTable.write(mContext);
		} catch (Exception ex) {
			Log.e("write game information error!", ex.toString());
		}
		try {
			mF2FShareTable.write(mContext);
		} catch (Exception ex) {
			Log.e("write f2f share error!", ex.toString());
		}
	}

	@Override
	public void loadScene() {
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

	/**
	 * Ratios are computed as floats from the camera constants, so a smaller camera shrinks every
	 * layout value proportionally.
	 */
	private void loadSceneSize() {
		mMapScale_Width = (float) CommonConst.CAMERA_WIDTH / CommonConst.CAMERA_MAX_WIDTH;
		mMapScale_Height = (float) CommonConst.CAMERA_HEIGHT / CommonConst.CAMERA_MAX_HEIGHT;
	}

	/**
	 * Builds the hidden upgrade dialog on the top layer: a grey full-screen rectangle, a centred
	 * frame, title, hint text and OK and Cancel buttons. skip() builds it after the products, and
	 * only showUpdateDialog registers the buttons as touch areas.
	 */
	private void loadUpdateBackGround() {
		mRectangleBg = new Rectangle(0, 0, CommonConst.CAMERA_WIDTH, CommonConst.CAMERA_HEIGHT);
		mRectangleBg.setColor(CommonConst.GrayColor.red, CommonConst.GrayColor.green, CommonConst.GrayColor.blue,
				CommonConst.GrayColor.alpha);
		getTopLayer().addEntity(mRectangleBg);
		mRectangleBg.setVisible(false);
		{
			TextureRegion frame = mContext.mResource
					.getTextureRegionByKey(Resource.TEXTURE.SHOP_FRAME_UPDATE.mKey);
			float width = frame.getWidth() * mMapScale_Width;
			float height = frame.getHeight() * mMapScale_Height;
			float px = (CommonConst.CAMERA_WIDTH - width) / 2;
			float py = (CommonConst.CAMERA_HEIGHT - height) / 2;
			mSpriteUpdateFrame = new Sprite(px, py, width, height, frame);
			getTopLayer().addEntity(mSpriteUpdateFrame);
			mSpriteUpdateFrame.setVisible(false);

			String msg = mContext.getResources().getString(R.string.str_fail_for_lose);
			Font dialogTitleFont = mContext.commonResource.getBaseFontByKey(CommonResource.FONT.DIALOG_TITLE.mKey);

			// The title is centred in the frame using the width of its widest line.
			px += (width - Utils.getMaxCharacterLens(dialogTitleFont, msg)) / 2;
			py += 25 * mMapScale_Height;
			mTextUpdateTitle = new ChangeableText(px, py, dialogTitleFont, msg);
			mTextUpdateTitle.setPosition(px, py);
			getTopLayer().addEntity(mTextUpdateTitle);
			mTextUpdateTitle.setVisible(false);
			mTextUpdateTitle.setColor(0, 0, 0);

			Font dialogContentFont = mContext.commonResource.getBaseFontByKey(CommonResource.FONT.DIALOG_CONTEXT.mKey);

			msg = mContext.getResources().getString(R.string.str_caption_sinker_iron);

			// sized for the widest price so the text can later be changed in place
			msg = String.format(msg, 99999);
			// The hint is wrapped to the frame width less 60 scaled pixels and centred by its
			// widest line.
			msg = Utils.getAutoLine(dialogContentFont, msg, (int) (width - 60 * mMapScale_Width), false, 0);
			int textWidth = Utils.getMaxCharacterLens(dialogContentFont, msg);

			float textPX = mSpriteUpdateFrame.getX() + (width - textWidth) / 2;

			float textPY = mTextUpdateTitle.getY() + mTextUpdateTitle.getHeight() + 30 * mMapScale_Height;
			mTextUpdateHint = new ChangeableText(textPX, textPY, dialogContentFont, msg,
					dialogContentFont.getStringWidth(msg + "0000"));
			getTopLayer().addEntity(mTextUpdateHint);
			mTextUpdateHint.setVisible(false);
			mTextUpdateHint.setColor(0, 0, 0);

		}
		{
			TiledTextureRegion button = mContext.mResource
					.getTiledTextureRegionByKey(Resource.TILEDTURE.SHOP_BUTTON.mKey);
			float width = button.getTileWidth() * mMapScale_Width;
			float height = button.getTileHeight() * mMapScale_Height;
			float px = mSpriteUpdateFrame.getX();
			px += 40 * mMapScale_Width;
			float py = mSpriteUpdateFrame.getY() + mSpriteUpdateFrame.getHeight() - height - 30 * mMapScale_Height;
			// OK acts only while the dialog is open and before any other dialog tap; after the
			// 0.8-second pulse it runs upgrade(true).
			mSpriteUpdateOk = new AnimatedSprite(px, py, width, height, button.clone()) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
						if (mShowDialog && !mShowDialogClick) {
							mShowDialogClick = true;
							if (CommonConst.GAME_MUSIC_ON) {
								mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_START);
							}
							mSpriteUpdateOk.addShapeModifier(new SequenceShapeModifier(
									new IShapeModifier.IShapeModifierListener() {
										@Override
										public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
											upgrade(true);
										}
									}, new ScaleModifier(0.4f, 1, Const.BUTTON_BIG_VALUE), new ScaleModifier(0.4f, Const.BUTTON_BIG_VALUE, 1)));
							mTextUpgradeOk.addShapeModifier(new SequenceShapeModifier(
									new ScaleModifier(0.4f, 1, Const.BUTTON_BIG_VALUE), new ScaleModifier(
											0.4f, Const.BUTTON_BIG_VALUE, 1)));
						}
					}
					return true;
				}
			};
			getTopLayer().addEntity(mSpriteUpdateOk);
			mSpriteUpdateOk.setVisible(false);

			String ok = mContext.getResources().getString(R.string.str_button_ok);
			Font dialogContentFont = mContext.commonResource.getBaseFontByKey(CommonResource.FONT.DIALOG_CONTEXT.mKey);
			mTextUpgradeOk = new ChangeableText(0, 0, dialogContentFont, ok);
			float okButtonX = mSpriteUpdateOk.getX();
			float okTextX = okButtonX + (mSpriteUpdateOk.getWidth() - mTextUpgradeOk.getWidth()) / 2;
			float okButtonY = mSpriteUpdateOk.getY();
			float okTextY = okButtonY + (mSpriteUpdateOk.getHeight() - mTextUpgradeOk.getHeight()) / 2;
			getTopLayer().addEntity(mTextUpgradeOk);
			mTextUpgradeOk.setPosition(okTextX, okTextY);
			mTextUpgradeOk.setVisible(false);
			mTextUpgradeOk.setColor(0, 0, 0);

			px = mSpriteUpdateFrame.getX() + mSpriteUpdateFrame.getWidth() - width - 40 * mMapScale_Width;
			py = mSpriteUpdateFrame.getY() + mSpriteUpdateFrame.getHeight() - height - 30 * mMapScale_Height;
			// Cancel takes the same debounce path; when its pulse ends it checks the dialog is
			// still open, resets both scales to 1 and closes the dialog without upgrading.
			mSpriteUpdateCancel = new AnimatedSprite(px, py, width, height, button.clone()) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
						if (mShowDialog && !mShowDialogClick) {
							mShowDialogClick = true;
							if (CommonConst.GAME_MUSIC_ON) {
								mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_START);
							}
							mSpriteUpdateCancel.addShapeModifier(new SequenceShapeModifier(
									new IShapeModifier.IShapeModifierListener() {
										@Override
										public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
											if (mShowDialog) {
												mSpriteUpdateCancel.setScale(1);
												mTextUpgradeCancel.setScale(1);
												upgrade(false);
											}
										}
									}, new ScaleModifier(0.4f, 1, Const.BUTTON_BIG_VALUE), new ScaleModifier(0.4f, Const.BUTTON_BIG_VALUE, 1)));
							mTextUpgradeCancel.addShapeModifier(new SequenceShapeModifier(
									new ScaleModifier(0.4f, 1, Const.BUTTON_BIG_VALUE), new ScaleModifier(
											0.4f, Const.BUTTON_BIG_VALUE, 1)));
						}
					}
					return true;
				}
			};
			getTopLayer().addEntity(mSpriteUpdateCancel);
			mSpriteUpdateCancel.setVisible(false);
			String cancel = mContext.getResources().getString(R.string.str_button_cancel);
			mTextUpgradeCancel = new ChangeableText(0, 0, dialogContentFont, cancel);
			float cancelButtonX = mSpriteUpdateCancel.getX();
			float cancelTextX = cancelButtonX + (mSpriteUpdateCancel.getWidth() - mTextUpgradeCancel.getWidth()) / 2;
			float cancelButtonY = mSpriteUpdateCancel.getY();
			float cancelTextY = cancelButtonY + (mSpriteUpdateCancel.getHeight() - mTextUpgradeCancel.getHeight()) / 2;
			getTopLayer().addEntity(mTextUpgradeCancel);
			mTextUpgradeCancel.setPosition(cancelTextX, cancelTextY);
			mTextUpgradeCancel.setVisible(false);
			mTextUpgradeCancel.setColor(0, 0, 0);

		}
	}

	/**
	 * Closes the dialog and clears both flags first, then on confirmation upgrades the first
	 * product whose mTotalType equals mUpdatePropIndex; if none matches, nothing is charged.
	 */
	private void upgrade(boolean isUpgrade) {
		removeUpgradeDialog();
		if (isUpgrade) {
			for (int i = 0; i < mProduct.size(); i++) {
				Product p = mProduct.get(i);
				if (p != null && p.mTotalType == mUpdatePropIndex) {
					p.doUpdate();
					return;
				}
			}
		}
	}

	/**
	 * Hides every dialog part and unregisters OK and Cancel from the top layer so they stop taking
	 * taps; the flags are cleared so product input works again.
	 */
	private void removeUpgradeDialog() {
		mShowDialog = false;
		mShowDialogClick = false;
		mSpriteUpdateFrame.setVisible(false);
		mSpriteUpdateOk.setVisible(false);
		mSpriteUpdateCancel.setVisible(false);
		mRectangleBg.setVisible(false);
		mTextUpdateHint.setVisible(false);
		mTextUpdateTitle.setVisible(false);
		mTextUpgradeOk.setVisible(false);
		mTextUpgradeCancel.setVisible(false);
		getTopLayer().unregisterTouchArea(mSpriteUpdateOk);
		getTopLayer().unregisterTouchArea(mSpriteUpdateCancel);
	}

	/**
	 * Records which type is being upgraded, fills the hint with the cost, wraps it to the frame
	 * width less 30 scaled pixels, centres it and places it 60 scaled pixels below the title, then
	 * shows every dialog part and registers both buttons.
	 */
	private void showUpdateDialog(int pType, int pUpdateGold) {
		mUpdatePropIndex = pType;
		mSpriteUpdateFrame.setVisible(true);
		mSpriteUpdateOk.setVisible(true);
		mSpriteUpdateCancel.setVisible(true);
		mRectangleBg.setVisible(true);
		mTextUpdateHint.setVisible(true);
		Font dialogContentFont = mContext.commonResource.getBaseFontByKey(CommonResource.FONT.DIALOG_CONTEXT.mKey);
		String msg = mContext.getResources().getString(R.string.str_caption_sinker_iron);
		msg = String.format(msg, pUpdateGold);
		msg = Utils.getAutoLine(dialogContentFont, msg, (int) (mSpriteUpdateFrame.getWidth() - 30 * mMapScale_Width),
				false, 0);
		int textWidth = Utils.getMaxCharacterLens(dialogContentFont, msg);

		float textPX = mSpriteUpdateFrame.getX() + (mSpriteUpdateFrame.getWidth() - textWidth) / 2;
		float textPY = mTextUpdateTitle.getY() + mTextUpdateTitle.getHeight() + 60 * mMapScale_Height;
		mTextUpdateHint.setText(msg);
		mTextUpdateHint.setPosition(textPX, textPY);
		mTextUpdateTitle.setVisible(true);
		mTextUpgradeOk.setVisible(true);
		mTextUpgradeCancel.setVisible(true);
		getTopLayer().registerTouchArea(mSpriteUpdateOk);
		getTopLayer().registerTouchArea(mSpriteUpdateCancel);
	}

	/**
	 * Called from the constructor and again by skip() after the introduction, when
	 * isLoadIntroduction is false and the caption path runs. With the introduction shown, the
	 * caption delay drops to 0, so the sprite appears 1 second after the introduction ends.
	 */
	private void load() {
		if (isLoadIntroduction) {
			loadIntroduction();
			loadSkipButton();
			mShowCaptionDelay = 0;
		} else {
			loadCaption();
		}
	}

	/**
	 * Places two full-screen pages side by side, the second starting one pixel before the first
	 * ends. A touch down stops both; a move longer than the threshold sets both velocities to 50
	 * or -50 in the move direction, and a shorter move stops them. checkStatus does the snapping.
	 */
	private void loadIntroduction() {
		TextureRegion[] tr_introduction = mContext.mResource
				.getArrayTextureRegionByKey(Resource.TEXTURE.SHOP_BG_INTRODUCTION.mKey);
		float width = CommonConst.CAMERA_WIDTH;
		float height = CommonConst.CAMERA_HEIGHT;
		MOVE_MIN_DISTANCE = MOVE_MIN_DISTANCE * mMapScale_Width;
		float px = 0;
		float py = 0;

		mIntroduction1 = new Sprite(px, py, width, height, tr_introduction[0].clone()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					mIntroduction1.setVelocityX(0);
					mIntroduction2.setVelocityX(0);
					originalx = pSceneTouchEvent.getX();
				} else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE) {
					if (Math.abs(pSceneTouchEvent.getX() - originalx) > MOVE_MIN_DISTANCE) {
						if (pSceneTouchEvent.getX() - originalx > 0) {
							mIntroduction1.setVelocityX(50);
							mIntroduction2.setVelocityX(50);
							isIntroductionOver = false;
						} else if (pSceneTouchEvent.getX() - originalx < 0) {
							mIntroduction1.setVelocityX(-50);
							mIntroduction2.setVelocityX(-50);
							isIntroductionOver = false;
						}
					} else {
						mIntroduction1.setVelocityX(0);
						mIntroduction2.setVelocityX(0);
					}
					originalx = pSceneTouchEvent.getX();
				}
				return true;
			}
		};
		px += mIntroduction1.getWidth() - 1;
		mIntroduction2 = new Sprite(px, py, width, height, tr_introduction[1].clone()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					mIntroduction1.setVelocityX(0);
					mIntroduction2.setVelocityX(0);
					originalx = pSceneTouchEvent.getX();
				} else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE) {
					if (Math.abs(pSceneTouchEvent.getX() - originalx) > MOVE_MIN_DISTANCE) {
						if (pSceneTouchEvent.getX() - originalx > 0) {
							mIntroduction1.setVelocityX(50);
							mIntroduction2.setVelocityX(50);
							isIntroductionOver = false;
						} else if (pSceneTouchEvent.getX() - originalx < 0) {
							mIntroduction1.setVelocityX(-50);
							mIntroduction2.setVelocityX(-50);
							isIntroductionOver = false;
						}
					} else {
						mIntroduction1.setVelocityX(0);
						mIntroduction2.setVelocityX(0);
					}
					originalx = pSceneTouchEvent.getX();
				}
				return true;
			}
		};
		getBottomLayer().addEntity(mIntroduction1);
		getBottomLayer().addEntity(mIntroduction2);
		registerTouchArea(mIntroduction1);
		registerTouchArea(mIntroduction2);
	}

	/**
	 * Runs every frame. Introduction: after 10 s the pages scroll left once on their own, and a
	 * page is snapped into place when page 2 passes left of 0 or page 1 passes right of 0.
	 * Caption: the sprite appears after 1000 ms plus the delay and slides up for 1 s; the frame
	 * appears 500 ms after the slide ends and the text 300 ms after that. Products: one tile is
	 * revealed every 300 ms.
	 */
	private void checkStatus() {
		if (isLoadIntroduction) {
			if (isFirstIntroduction && (System.currentTimeMillis() - mShowTime) >= 10000) {
				mIntroduction1.setVelocityX(-50);
				mIntroduction2.setVelocityX(-50);
				isFirstIntroduction = false;
			} else if (!isIntroductionOver) {
				// Snapping to page 2 puts it at 0 and page 1 one pixel short of a screen width to
				// the left; snapping to page 1 does the reverse. mShowTime restarts in either
				// case.
				if (mIntroduction2.getX() < 0) {
					mIntroduction1.setVelocityX(0);
					mIntroduction2.setVelocityX(0);
					mIntroduction1.setPosition(-CommonConst.CAMERA_WIDTH + 1, 0);
					mShowTime = System.currentTimeMillis();
					isIntroductionOver = true;
					mIntroduction2.setPosition(0, 0);
				} else if (mIntroduction1.getX() > 0) {
					mIntroduction1.setVelocityX(0);
					mIntroduction2.setVelocityX(0);
					mIntroduction1.setPosition(0, 0);
					mIntroduction2.setPosition(CommonConst.CAMERA_WIDTH - 1, 0);
					mShowTime = System.currentTimeMillis();
					isIntroductionOver = true;
				}
			}
		} else if (!isLoaded && !isNext) {
			if (isLoadDialog) {
				if (!mSpriteCaptionFrame.isVisible()) {
					if (System.currentTimeMillis() - mShowTime >= 500) {
						mSpriteCaptionFrame.setVisible(true);
						mShowTime = System.currentTimeMillis();
					}
				} else {
					if ((System.currentTimeMillis() - mShowTime) >= 300) {
						if (mTextCaption == null) {
							loadCaptionText();
							isLoaded = true;
						}
					}
				}
			} else {
				if (mSpriteCaptionGirl != null) {
					if (!mSpriteCaptionGirl.isVisible() && System.currentTimeMillis() - mShowTime >= 1000 + mShowCaptionDelay) {
						mSpriteCaptionGirl.setVisible(true);
						mSpriteCaptionGirl.addShapeModifier(new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener() {
							@Override
							public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
								mShowTime = System.currentTimeMillis();
								isLoadDialog = true;
							}
						}, new ParallelShapeModifier(new MoveModifier(1, girlx, targetx, girly, targety))));
					}
				}
			}
		} else if (isLoadProduct && System.currentTimeMillis() - mShowTime >= 300) {
			if (showProductIndex < mProduct.size()) {
				mProduct.get(showProductIndex).showMark();
				// The hook appears when the reveal reaches the sinker saved at start, and only for
				// indexes 0 to 3.
				if (showProductIndex <= 3 && showProductIndex == mSinkerTypeBack) {
					mSpriteHook.setVisible(true);
					mProduct.get(mSinkerTypeBack).setHook();
				}
				showProductIndex++;
				mShowTime = System.currentTimeMillis();
			} else {
				isLoadProduct = false;
			}
			// The hand animation starts once, after the second tile is revealed, with frame times
			// of 500, 200, 200, 200 and 2000 ms and loop count 0, and the sprite hides when it
			// ends.
			if (!isLoadHandAnimation && showProductIndex >= 2) {
				isLoadHandAnimation = true;
				mHandSprite.animate(new long[] { 500l, 200l, 200l, 200l, 2000l }, 0, new AnimatedSprite.IAnimationListener() {
					@Override
					public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						if (pAnimatedSprite != null) {
							pAnimatedSprite.setVisible(false);
						}
					}
				});
			}
		}
	}

	/**
	 * From the introduction it removes both pages and their touch areas and runs load() again for
	 * the caption path. From the caption stage it hides the caption, builds products, gold readout
	 * and upgrade dialog, and starts the timed reveal. Both paths clear isSkipClick.
	 */
	private void skip() {
		if (isLoadIntroduction) {
			isLoadIntroduction = false;
			mIntroduction1.setVisible(false);
			mIntroduction2.setVisible(false);
			unregisterTouchArea(mIntroduction1);
			unregisterTouchArea(mIntroduction2);
			getBottomLayer().removeEntity(mIntroduction1);
			getBottomLayer().removeEntity(mIntroduction2);
			load();
		} else {
			isNext = true;
			disappearCaption();
			loadProduct();
			loadTotalScore();
			loadUpdateBackGround();
			mShowTime = System.currentTimeMillis();
			isLoadProduct = true;
		}
		isSkipClick = false;
	}

	private void click() {
		startGame();
	}

	/**
	 * Called through the ticker's doAction. It swaps in a new ticker with the next page of caption
	 * lines; once getCaption returns null, the last ticker stays. After skip has set isNext, it
	 * does nothing.
	 */
	private void next() {
		if (!isNext) {
			String txt = getCaption();
			if (txt != null) {
				float px = mSpriteCaptionFrame.getX() + 45 * mMapScale_Width;
				float py = mSpriteCaptionFrame.getY() + 55 * mMapScale_Height;
				getLayer(1).removeEntity(mTextCaption);
				Font mFontHud = mContext.commonResource.getBaseFontByKey(CommonResource.FONT.DIALOG_CONTEXT.mKey);
				mTextCaption = new F2FTickerText(px, py, mFontHud, txt, HorizontalAlign.CENTER, 15) {
					@Override
					public void doAction() {
						next();
					}
				};
				getLayer(1).addEntity(mTextCaption);
				mTextCaption.reset();
				mTextCaption.setColor(0.2431f, 0.3882f, 0.1882f);
			}
		}
	}

	private String getCaption() {
		if (mStrShopCaption != null) {
			captionLine = 0;
			int index = 0;
			StringBuffer sb = new StringBuffer();
			for (int i = mCaptionIndex; i < mStrShopCaption.length; i++) {
				sb.append(mStrShopCaption[i]);
				sb.append("\n");
				captionLine++;
				mCaptionIndex++;
				if (mCaptionIndex >= mStrShopCaption.length) {
					return sb.toString();
				}
				index++;
				if (index >= mEnableShowLine) {
					return sb.toString();
				}
			}
		}
		return null;
	}

	/**
	 * The gold text capacity is the digit count of Const.MAX_GOLD, so every total up to that
	 * maximum fits; the number starts 56 scaled pixels right of the icon's left edge.
	 */
	private void loadTotalScore() {
		TextureRegion pTRGold = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.MENU_SCORE.mKey);
		float width = pTRGold.getWidth() * mMapScale_Width;
		float height = pTRGold.getHeight() * mMapScale_Height;
		float px = CommonConst.CAMERA_WIDTH - width - 30 * mMapScale_Width;
		float py = 10 * mMapScale_Height;
		Sprite mSpriteGold = new Sprite(px, py, width, height, pTRGold.clone());
		getTopLayer().addEntity(mSpriteGold);

		Font mTitleFont = mContext.commonResource.getBaseFontByKey(CommonResource.FONT.HUD_CONTEXT.mKey);
		mTextTotalGold = new ChangeableText(0, 0, mTitleFont, String.valueOf(mTotalGold), String.valueOf(Const.MAX_GOLD)
				.length());
		px = mSpriteGold.getX() + 56 * mMapScale_Width;
		py = mSpriteGold.getY() + (mSpriteGold.getHeight() - mTextTotalGold.getHeight()) / 2;
		mTextTotalGold.setScaleCenterX(0);
		mTextTotalGold.setPosition(px, py);
		mTextTotalGold.setColor(0.2431f, 0.3882f, 0.1882f);
		getTopLayer().addEntity(mTextTotalGold);
	}

	/**
	 * The null check matters because load builds the skip button for the introduction, and the
	 * later caption path calls this again through loadCaption. One button then serves both stages.
	 */
	private void loadSkipButton() {
		if (mSpriteSkip == null) {
			TextureRegion skip = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.SHOP_BUTTON_NEXT.mKey);
			float width = skip.getWidth() * mMapScale_Width;
			float height = skip.getHeight() * mMapScale_Height;
			float px = CommonConst.CAMERA_WIDTH - width - 10 * mMapScale_Width;
			float py = CommonConst.CAMERA_HEIGHT - height + 3 * mMapScale_Height;
			mSpriteSkip = new Sprite(px, py, width, height, skip.clone()) {

				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
						if (!isSkipClick && isVisible()) {
							isSkipClick = true;
							if (CommonConst.GAME_MUSIC_ON && mContext.mResource != null) {
								mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_START);
							}
							mSpriteSkip.addShapeModifier(new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener() {
								@Override
								public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
									skip();
								}
							}, new ScaleModifier(0.4f, 1, Const.BUTTON_BIG_VALUE), new ScaleModifier(0.4f, Const.BUTTON_BIG_VALUE, 1)));
							mTextSkip.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.4f, 1, Const.BUTTON_BIG_VALUE),
									new ScaleModifier(0.4f, Const.BUTTON_BIG_VALUE, 1)));
						}
					}
					return true;
				};
			};
			getLayer(1).addEntity(mSpriteSkip);
			registerTouchArea(mSpriteSkip);

			String text = mContext.getResources().getString(R.string.str_shop_upgrade);
			Font mFontHud = mContext.commonResource.getBaseFontByKey(CommonResource.FONT.DIALOG_CONTEXT.mKey);
			mTextSkip = new ChangeableText(0, 0, mFontHud, text, 6);
			mTextSkip.setPosition(mSpriteSkip.getX() + (mSpriteSkip.getWidth() - mTextSkip.getWidth()) / 2,
					mSpriteSkip.getY() + (mSpriteSkip.getHeight() - mTextSkip.getHeight()) / 2);
			getLayer(1).addEntity(mTextSkip);
			mTextSkip.setColor(0.2431f, 0.3882f, 0.1882f);
		}
	}

	/**
	 * Adds the caption background, the dialog frame (hidden, its left edge a quarter of its width
	 * left of centre) and the sliding sprite (hidden, below the screen), then the skip and back
	 * buttons. loadBackButton places itself left of mSpriteSkip, so the skip button must exist
	 * first.
	 */
	private void loadCaption() {
		TextureRegion trbg1 = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.SHOP_BG_CAPTION.mKey);
		mSpriteCaptionBg = new Sprite(0, 0, CommonConst.CAMERA_WIDTH, CommonConst.CAMERA_HEIGHT, trbg1);
		getBottomLayer().addEntity(mSpriteCaptionBg);
		TextureRegion girl = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.SHOP_DAUGHTER.mKey);
		TextureRegion frame = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.SHOP_DIALOG.mKey);
		float width = frame.getWidth() * mMapScale_Width;
		float height = frame.getHeight() * mMapScale_Height;
		float px = CommonConst.CAMERA_WIDTH / 2 - width / 4;
		float py = (CommonConst.CAMERA_HEIGHT - height) / 2;
		mSpriteCaptionFrame = new Sprite(px, py, width, height, frame);
		getLayer(0).addEntity(mSpriteCaptionFrame);
		mSpriteCaptionFrame.setVisible(false);
		width = girl.getWidth() * mMapScale_Width;
		height = girl.getHeight() * mMapScale_Height;
		girlx = 0;
		girly = CommonConst.CAMERA_HEIGHT;
		targetx = 0;
		targety = CommonConst.CAMERA_HEIGHT - height;
		mSpriteCaptionGirl = new Sprite(girlx, girly, width, height, girl);
		getLayer(1).addEntity(mSpriteCaptionGirl);
		mSpriteCaptionGirl.setVisible(false);

		loadSkipButton();
		loadBackButton();
	}

	/**
	 * Back sits 10 scaled pixels left of skip; after its pulse it leaves the shop through
	 * backToMenu, and it shares isSkipClick with skip so only one of them fires.
	 */
	private void loadBackButton() {
		TextureRegion skip = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.SHOP_BUTTON_NEXT.mKey);
		float width = skip.getWidth() * mMapScale_Width;
		float height = skip.getHeight() * mMapScale_Height;
		float px = mSpriteSkip.getX() - width - 10 * mMapScale_Width;
		float py = CommonConst.CAMERA_HEIGHT - height + 3 * mMapScale_Height;
		mSpriteBack = new Sprite(px, py, width, height, skip.clone()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					if (!isSkipClick && isVisible()) {
						isSkipClick = true;
						if (CommonConst.GAME_MUSIC_ON && mContext.mResource != null) {
							mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_START);
						}
						mSpriteBack.addShapeModifier(new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener() {
							@Override
							public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
								backToMenu();
							}

						}, new ScaleModifier(0.4f, 1, Const.BUTTON_BIG_VALUE), new ScaleModifier(0.4f, Const.BUTTON_BIG_VALUE, 1)));
						mTextBack.addShapeModifier(new SequenceShapeModifier(
								new ScaleModifier(0.4f, 1, Const.BUTTON_BIG_VALUE), new ScaleModifier(
										0.4f, Const.BUTTON_BIG_VALUE, 1)));
					}
				}
				return true;
			};
		};
		getLayer(1).addEntity(mSpriteBack);
		registerTouchArea(mSpriteBack);

		String text = mContext.getResources().getString(R.string.str_shop_gold);
		Font mFontHud = mContext.commonResource.getBaseFontByKey(CommonResource.FONT.DIALOG_CONTEXT.mKey);
		mTextBack = new ChangeableText(0, 0, mFontHud, text, 6);
		mTextBack.setPosition(mSpriteBack.getX() + (mSpriteBack.getWidth() - mTextBack.getWidth()) / 2,
				mSpriteBack.getY() + (mSpriteBack.getHeight() - mTextBack.getHeight()) / 2);
		getLayer(1).addEntity(mTextBack);
		mTextBack.setColor(0.2431f, 0.3882f, 0.1882f);
	}

	/**
	 * Splits the caption resource on newlines into mStrShopCaption and shows the first page; each
	 * later page comes from next when the ticker calls doAction.
	 */
	private void loadCaptionText() {
		Font mFontHud = mContext.commonResource.getBaseFontByKey(CommonResource.FONT.DIALOG_CONTEXT.mKey);
		mStrShopCaption = mContext.getResources().getString(R.string.str_shop_unlock).split("\n");
		String text = getCaption();
		float px = mSpriteCaptionFrame.getX() + 45 * mMapScale_Width;
		float py = mSpriteCaptionFrame.getY() + 55 * mMapScale_Height;
		mTextCaption = new F2FTickerText(px, py, mFontHud, text, HorizontalAlign.CENTER, 15) {
			@Override
			public void doAction() {
				next();
			}
		};
		getLayer(1).addEntity(mTextCaption);
		mTextCaption.reset();
		mTextCaption.setColor(0.2431f, 0.3882f, 0.1882f);
	}

	/**
	 * Hides the caption stage and removes its background, frame and back button from their layers.
	 * The sliding sprite is removed from layer 1 and added back, so it stays attached while
	 * hidden. The skip button stays in its layer but is hidden and unregistered.
	 */
	private void disappearCaption() {
		if (mSpriteCaptionFrame != null) {
			mSpriteCaptionBg.setVisible(false);
			mSpriteCaptionFrame.setVisible(false);
			mSpriteCaptionGirl.setVisible(false);
			if (mTextCaption != null) {
				mTextCaption.setVisible(false);
			}
			getBottomLayer().removeEntity(mSpriteCaptionBg);
			getLayer(0).removeEntity(mSpriteCaptionFrame);
			getLayer(1).removeEntity(mSpriteCaptionGirl);
			getLayer(1).addEntity(mSpriteCaptionGirl);
		}
		if (mSpriteSkip != null) {
			mSpriteSkip.setVisible(false);
			mTextSkip.setVisible(false);
			unregisterTouchArea(mSpriteSkip);
		}
		if (mSpriteBack != null) {
			mSpriteBack.setVisible(false);
			mTextBack.setVisible(false);
			getLayer(1).removeEntity(mSpriteBack);
			getLayer(1).removeEntity(mTextBack);
			unregisterTouchArea(mSpriteBack);
		}
	}

	/**
	 * Builds the product stage. mSpriteTextBg is created before the products because each
	 * Product.load places its buttons and ticker against it. The grid is spaced by the sinker
	 * frame size with 5 scaled pixels between tiles.
	 */
	private void loadProduct() {
		Font mFontHud = mContext.commonResource.getBaseFontByKey(CommonResource.FONT.DIALOG_CONTEXT.mKey);
		TextureRegion trbg2 = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.SHOP_BG_SHOP.mKey);
		mSpriteShopBg = new Sprite(0, 0, CommonConst.CAMERA_WIDTH, CommonConst.CAMERA_HEIGHT, trbg2);
		getBottomLayer().addEntity(mSpriteShopBg);

		TextureRegion trtextbg = mContext.mResource
				.getTextureRegionByKey(Resource.TEXTURE.SHOP_FRAME_TEXT.mKey);
		float width = trtextbg.getWidth() * mMapScale_Width;
		float height = trtextbg.getHeight() * mMapScale_Height;
		mSpriteTextBg = new Sprite(285 * mMapScale_Width, 80 * mMapScale_Height,
				width, height, trtextbg);
		getBottomLayer().addEntity(mSpriteTextBg);

		TiledTextureRegion hand = mContext.mResource.getTiledTextureRegionByKey(Resource.TEXTURE.SHOP_HAND.mKey);

		TextureRegion hook = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.SHOP_HOOK.mKey);
		width = hook.getWidth() * mMapScale_Width;
		height = hook.getHeight() * mMapScale_Height;
		// The hook is created here but added to the top layer only after the loop, so it is drawn
		// after the lock and count badges that the products add to that layer.
		mSpriteHook = new Sprite(0, 0, width, height, hook.clone());
		mSpriteHook.setVisible(false);

		TextureRegion trFrameSelected = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.SHOP_SELECTED.mKey);
		width = trFrameSelected.getWidth() * mMapScale_Width;
		height = trFrameSelected.getHeight() * mMapScale_Height;
		mSpriteSelected = new Sprite(0, 0, width, height, trFrameSelected);
		getTopLayer().addEntity(mSpriteSelected);

		TextureRegion sinker = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.SHOP_FRAM_SINKER.mKey);
		width = sinker.getWidth() * mMapScale_Width;
		height = sinker.getHeight() * mMapScale_Height;
		float distancex = 5 * mMapScale_Width;
		float distancey = 5 * mMapScale_Height;

		float initializeProductX = 50 * mMapScale_Width;
		float px = initializeProductX;
		// Rows start high enough for both rows and one gap to fit, with 20 scaled pixels left
		// above the bottom edge.
		float py = CommonConst.CAMERA_HEIGHT - 2 * height - distancey - 20 * mMapScale_Height;

		// two rows: products 0-3 on the first, 4-6 on the second
		for (int i = 0; i < 7; i++) {
			Product p = new Product();
			p.load(px, py, i);
			p.setVisible(false);
			if (i != 0) {
				p.disappearMark();
			}
			mProduct.add(p);
			if (i == 3) {
				px = initializeProductX;
				py = py + height + distancey;
			} else {
				px = px + width + distancex;
			}
		}
		// Tile 0's panel starts visible, yet mSelectedProduct stays -1, so the first tap on tile 0
		// still runs select and plays the selection sound.
		mProduct.get(0).setVisible(true);

		getTopLayer().addEntity(mSpriteHook);

		TextureRegion trButton = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.SHOP_BUTTON_NEXT.mKey);
		width = trButton.getWidth() * mMapScale_Width;
		height = trButton.getHeight() * mMapScale_Height;
		px = 590 * mMapScale_Width;
		py = CommonConst.CAMERA_HEIGHT - height - 20 * mMapScale_Height;
		// Next starts the game after its pulse; it is blocked while the upgrade dialog is open or
		// another button press is pending.
		mButtonNext = new Sprite(px, py, width, height, trButton.clone()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					if (!mShowDialog && !isSkipClick) {
						isSkipClick = true;
						if (CommonConst.GAME_MUSIC_ON && mContext.mResource != null) {
							mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_START);
						}
						mButtonNext.addShapeModifier(new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener() {
							@Override
							public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
								click();
							}
						}, new ScaleModifier(0.4f, 1, Const.BUTTON_BIG_VALUE), new ScaleModifier(0.4f, Const.BUTTON_BIG_VALUE, 1)));
						mTextNext.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.4f, 1, Const.BUTTON_BIG_VALUE),
								new ScaleModifier(0.4f, Const.BUTTON_BIG_VALUE, 1)));
					}
				}
				return true;
			};
		};
		getLayer(1).addEntity(mButtonNext);
		registerTouchArea(mButtonNext);

		String text = mContext.getResources().getString(R.string.str_name_sinker_hand);
		mTextNext = new ChangeableText(0, 0, mFontHud, text, 6);
		mTextNext.setPosition(mButtonNext.getX() + (mButtonNext.getWidth() - mTextNext.getWidth()) / 2,
				mButtonNext.getY() + (mButtonNext.getHeight() - mTextNext.getHeight()) / 2);
		getLayer(1).addEntity(mTextNext);
		mTextNext.setColor(0.2431f, 0.3882f, 0.1882f);

		width = hand.getTileWidth() * mMapScale_Width;
		height = hand.getTileHeight() * mMapScale_Height;
		px = (CommonConst.CAMERA_WIDTH - width) / 2;
		py = 0;
		mHandSprite = new AnimatedSprite(px, py, width, height, hand.clone());
		getTopLayer().addEntity(mHandSprite);

		TiledTextureRegion trAnimationBuy = mContext.mResource
				.getTiledTextureRegionByKey(Resource.TEXTURE.SHOP_ANIMATION_BUY.mKey);
		width = trAnimationBuy.getTileWidth() * mMapScale_Width;
		height = trAnimationBuy.getTileHeight() * mMapScale_Height;
		mSpriteBuyAnimation = new AnimatedSprite(0, 0, width, height, trAnimationBuy);
		getTopLayer().addEntity(mSpriteBuyAnimation);
		mSpriteBuyAnimation.setVisible(false);
	}

	/**
	 * Reselecting the current slot does nothing; otherwise every other product's panel is hidden
	 * and its buttons unregistered before the chosen one is shown. The loop assumes all seven
	 * products exist.
	 */
	private void select(int pType) {
		if (mSelectedProduct != pType) {
			mSelectedProduct = pType;
			for (int i = 0; i < 7; i++) {
				Product product = mProduct.get(i);
				if (i != pType) {
					product.setVisible(false);
				} else {
					product.setVisible(true);
				}
			}
			if (CommonConst.GAME_MUSIC_ON && mContext.mResource != null) {
				mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_SELECTED);
			}
		}

	}

	/**
	 * Copies the selected types into the table and the static Const fields, writes both tables,
	 * then sends an analytics path. In story mode with inside index 2 and sinker 1 the path is
	 * /mode_story/level_3/sinkertype_wood; any other mode id gives /mode_fast plus the sinker
	 * part.
	 */
	private void startGame() {
		mPropInfoTable.mDogType = mDogType;
		mPropInfoTable.mShieldType = mShieldType;
		mPropInfoTable.mSinkerType = mSinkerType;
		Const.mDogType = mDogType;
		Const.mShieldType = mShieldType;
		Const.mSinkerType = mSinkerType;
		writeTableInfo();
		if (Const.GAME_MODEID == 0) {
			int insideIndex = mContext.getMGameInfo().getMInsideIndex();
			StringBuffer sb = new StringBuffer();
			sb.append("/mode_story").append("/level_" + String.valueOf(insideIndex + 1));
			switch (mSinkerType) {
			case 0:
				sb.append("/sinkertype_hand");
				break;
			case 1:
				sb.append("/sinkertype_wood");
				break;
			case 2:
				sb.append("/sinkertype_iron");
				break;
			case 3:
				sb.append("/sinkertype_electric");
				break;
			}
			GoogleAnalyticsUtils.setTracker(mContext, "startgame", sb.toString());
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append("/mode_fast");
			switch (mSinkerType) {
			case 0:
				sb.append("/sinkertype_hand");
				break;
			case 1:
				sb.append("/sinkertype_wood");
				break;
			case 2:
				sb.append("/sinkertype_iron");
				break;
			case 3:
				sb.append("/sinkertype_electric");
				break;
			}
			GoogleAnalyticsUtils.setTracker(mContext, "startgame", sb.toString());
		}
		mContext.setStatus(F2FGameActivity.Status.GAME);
	}

	/**
	 * Mode id 1 returns to the level options; any other mode returns to the sub-level options.
	 */
	private void backToMenu() {
		if (Const.GAME_MODEID == 1) {
			mContext.setStatus(F2FGameActivity.Status.LEVEL_OPTION);
		} else {
			mContext.setStatus(F2FGameActivity.Status.SUBLEVEL_OPTION);
		}
	}
}
