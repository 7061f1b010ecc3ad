package com.nordelio.games.scene;

import com.nordelio.games.common.CommonConst;
import com.nordelio.games.common.scene.F2FScene;
import com.nordelio.games.entity.Type;
import com.nordelio.games.propdata.PropInformationTable;
import com.nordelio.games.res.Resource;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.RotationModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.MathUtils;
import org.anddev.andengine.util.modifier.IModifier;

public class GameScene extends F2FScene {
	private Font mFont;

	public HUD mHud;
	
	// 点开子对话框
	private boolean isChildSceneClick;

	// 缩放比率
	private float mMapScale_Width;
	private float mMapScale_Height;

	public PropInformationTable mPropInfoTable;
	private int mShieldType;
	
	// 定义水果数据
	public class Fruit extends Sprite {
		public int mType = 0;
		public int mAttack = 1;
		public boolean dropOnShield = false;
		public float dropSpeedy = 0;
		public float dropSpeedx = 0;
		
		public Fruit(float pX, float pY, float pTileWidth, float pTileHeight, TextureRegion pTiledTextureRegion) {
			super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
			// Fall speed is drawn once per fruit, 200 to 250 scaled by the map height, and is only
			// used after the fruit hits the shield.
			dropSpeedy = MathUtils.random(200, 250) * mMapScale_Height;
		}
		
		/**
		 * Adds a fresh vertical and horizontal probe line to the top layer on every call; both
		 * stay hidden and serve only collidesWithLine.
		 */
		public void initialize(int pType) {
			mType = pType;
			mAttack = Type.FruitType.getAttack(pType);
			line1 = new Line(getX() + getWidth()/2, getY(), 
					getX() + getWidth()/2, getY() + getHeight());
	    	getTopLayer().addEntity(line1);
	    	line1.setVisible(false);
			line2 = new Line(getX(), getY() + getHeight()/2, 
					getX() + getWidth(), getY() + getHeight()/2);
	    	getTopLayer().addEntity(line2);
	    	line2.setVisible(false);
		}
		
		private void dropFruitByShield() {
			dropOnShield = true;
			if (CommonConst.GAME_MUSIC_ON) {
				mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_CRASH_SHIELD);
			}
			this.addShapeModifier(new LoopShapeModifier(new RotationModifier(2.5f, 0, 720)));
			setScale(0.8f);
			// A draw of 0 to 200 minus 100 gives a sideways speed of -100 to 100; for example, a
			// draw of 150 at scale 1.5 gives 75.
			dropSpeedx = MathUtils.random(0, 200) - 100;
			dropSpeedx *= mMapScale_Height;
			setVelocity(dropSpeedx, dropSpeedy);
		}
		
		@Override
		protected void onManagedUpdate(float pSecondsElapsed) {
			// Hidden fruit get no update at all, so they neither move nor run modifiers until
			// shown again.
			if (isVisible()) {
		        // 掉出屏幕下方后停止并隐藏
		        if (getY() > CommonConst.CAMERA_HEIGHT) {
		        	setVelocity(0, 0);
		        	this.clearShapeModifiers();
		        	this.setVisible(false);
		        	dropOnShield = false;
		        }
		        super.onManagedUpdate(pSecondsElapsed);
			}
		}
		
		/**
		 * The two probe lines form a cross through the fruit's centre and must be moved to the
		 * fruit before each test, because they are separate entities that do not follow it.
		 * initialize must have run first, or they are null.
		 */
		private boolean collidesWithLine(Line pLine) {
			line1.setPosition(getX() + getWidth()/2, getY(), 
					getX() + getWidth()/2, getY() + getHeight());
			line2.setPosition(getX(), getY() + getHeight()/2, 
					getX() + getWidth(), getY() + getHeight()/2);
			return pLine.collidesWith(line1) || pLine.collidesWith(line2);
		}
		
		private Line line1;
		private Line line2;
	}
	
	public class Dog extends AnimatedSprite {
		public int mType = 0;

		public Dog(float pX, float pY, float pTileWidth, float pTileHeight, TiledTextureRegion pTiledTextureRegion) {
			super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
		}
		
		/**
		 * Types 0 to 3 pick a start tile; any other value leaves the tile unchanged.
		 */
		public void initialize(int pType) {
			mType = pType;
			switch(mType) {
			case 0:
				setCurrentTileIndex(mContext.mResource.DOG_SMALL_START_INDEX);
				break;
			case 1:
				setCurrentTileIndex(mContext.mResource.DOG_MIDDLE_START_INDEX);
				break;
			case 2:
				setCurrentTileIndex(mContext.mResource.DOG_LARGE_START_INDEX);
				break;
			case 3:
				setCurrentTileIndex(mContext.mResource.DOG_HOUND_START_INDEX);
				break;
			}
		}
		
		public void doFree() {
			float mX = 0;
			// The y range keeps the dog at least one dog height from the top and two from the
			// bottom. The run starts at the left edge at 300 scaled px/s.
			float mY = MathUtils.random(getHeight(), CommonConst.CAMERA_HEIGHT - getHeight() * 2);
			mDogSprite.setPosition(mX, mY);

			mDogSprite.setVisible(true);
			mDogSprite.setVelocityX(300 * mMapScale_Width);
			switch(mType) {
			case 0:
				// Each dog type loops over two tiles, its start index and the next, at 200 ms
				// each.
				animate(new long[]{200,200}, mContext.mResource.DOG_SMALL_START_INDEX, mContext.mResource.DOG_SMALL_START_INDEX+1, true);
				break;
			case 1:
				animate(new long[]{200,200}, mContext.mResource.DOG_MIDDLE_START_INDEX, mContext.mResource.DOG_MIDDLE_START_INDEX+1, true);
				break;
			case 2:
				animate(new long[]{200,200}, mContext.mResource.DOG_LARGE_START_INDEX, mContext.mResource.DOG_LARGE_START_INDEX+1, true);
				break;
			case 3:
				animate(new long[]{200,200}, mContext.mResource.DOG_HOUND_START_INDEX, mContext.mResource.DOG_HOUND_START_INDEX+1, true);
				break;
			}

		}
		
		@Override
		protected void onManagedUpdate(float pSecondsElapsed) {
			if (isVisible()) {
		        // 跑出屏幕右侧后停止并隐藏
		        if (getX() > CommonConst.CAMERA_WIDTH) {
		        	setVelocityX(0);
		        	stopAnimation();
		        	setVisible(false);
		        	mFreeDog = false;
		        }
		        super.onManagedUpdate(pSecondsElapsed);
			}
		}
	}
	
	private boolean mFreeDog;
	private int mDogType;
	private Dog mDogSprite;
	
	// 定义Sinker数据
	public class Sinker extends AnimatedSprite {
		public int mType = 0;
		public int mAttack = 1;
		public float mAttackRange = 1.0f;
		public Sinker(float pX, float pY, float pTileWidth, float pTileHeight, TiledTextureRegion pTiledTextureRegion) {
			super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
		}
		
		public void initialize(int pType) {
			mType = pType;
			mAttack = Type.SinkerType.getAttack(pType);
			mAttackRange = Type.SinkerType.getAttackRange(pType);
			// Types 0 to 2 show a still tile (0, 2 or 4); type 3 loops tiles 6 to 8 at 200 ms
			// each.
			switch(pType) {
			case 0:
				setCurrentTileIndex(0);
				break;
			case 1:
				setCurrentTileIndex(2);
				break;
			case 2:
				setCurrentTileIndex(4);
				break;
			case 3:
				animate(new long[]{200,200,200}, 6, 8, true);
				break;
			}
		}
	}
	
	public class EnergyWater extends AnimatedSprite {
		public int mType = 0;
		public int mEnertyBonus = 10;
		public EnergyWater(float pX, float pY, float pTileWidth, float pTileHeight, 
				TiledTextureRegion pTiledTextureRegion) {
			super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
		}
		
		public void initialize(int pType) {
			mType = pType;
			mEnertyBonus = Type.EnergyWaterType.getEnergyBonus(pType);
		}
		
		public void doUse() {
			float mX = (CommonConst.CAMERA_WIDTH - getWidth()) / 2;
			float mY = (CommonConst.CAMERA_HEIGHT - getHeight()) /2;
			this.setPosition(mX, mY);

			this.setVisible(true);
			// Frames run 200 ms each with loop count 0, so they play once; energy is added and the
			// sprite hidden only when that single pass ends.
			this.animate(200, 0, new AnimatedSprite.IAnimationListener() {
				@Override
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
					addJackEnergy();
		        	pAnimatedSprite.setVisible(false);
				}
			});
		}
	}
	
	// 定义Shield数据
	public class Shield extends AnimatedSprite {
		public int mType = 0;
		public int mDefense = 1;
		public boolean isAnimation = false;
		public int mDefenseTotal = 1;
		private ChangeableText mTextDefense = null;
		
		public Shield(float pX, float pY, float pTileWidth, float pTileHeight, TiledTextureRegion pTiledTextureRegion) {
			super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
		}
		
		public void initialize(int pType) {
			mType = pType;
			// Total and current defense start equal, so the label starts at 100%. Integer division
			// truncates, so 2 of 3 shows 66%. A total of zero would throw on division.
			mDefenseTotal = mDefense = Type.ShieldType.getDefense(pType);
			String str = String.valueOf(mDefense*100/mDefenseTotal) + "%";
			mTextDefense = new ChangeableText(0, 0, mFont, str, 100);
			float px = getX() + getWidth()/2 - mTextDefense.getWidth()/2 + 10*mMapScale_Width;
			float py = getY() + getHeight()/2;
			mTextDefense.setPosition(px, py);
        	mTextDefense.setColor(1.0f, 1.0f, 0.0f);
        	mTextDefense.setScale(1.8f);
        	mTextDefense.clearShapeModifiers();
        	// With a count of 1, the label pulses once from 1.0 to 1.5 and back over one second,
        	// then the listener hides it.
        	mTextDefense.addShapeModifier(
        			new LoopShapeModifier(
        					new IShapeModifier.IShapeModifierListener() {
								@Override
								public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
									mTextDefense.setVisible(false);
								}
        					} , 1, 
							new SequenceShapeModifier(
									new ScaleModifier(0.5f, 1.0f, 1.5f),
									new ScaleModifier(0.5f, 1.5f, 1.0f)
							)
        			)
        	);
			switch(mType) {
			case 0:
				setCurrentTileIndex(mContext.mResource.SHIELD_BAMBOO_START_INDEX);
				break;
			case 1:
				setCurrentTileIndex(mContext.mResource.SHIELD_WOOD_START_INDEX);
				break;
			case 2:
				setCurrentTileIndex(mContext.mResource.SHIELD_IRON_START_INDEX);
				break;
			}
		}
		
		/**
		 * This restores full defense and rewrites the label without showing or pulsing it.
		 */
		public void resetShield() {
			 mDefense = Type.ShieldType.getDefense(mType);
			 String str = String.valueOf(mDefense*100/mDefenseTotal) + "%";
			 mTextDefense.setText(str);
		}
		
		private void updateDefenseValue() {
			mTextDefense.setVisible(true);
			String str = String.valueOf(mDefense*100/mDefenseTotal) + "%";
			mTextDefense.setText(str);
			// Old modifiers are cleared first so that repeated hits restart the pulse rather than
			// stacking pulses.
			mTextDefense.clearShapeModifiers();
			mTextDefense.addShapeModifier(
        			new LoopShapeModifier(
        					new IShapeModifier.IShapeModifierListener() {
								@Override
								public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
									mTextDefense.setVisible(false);
								}
        					} , 1, 
							new SequenceShapeModifier(
									new ScaleModifier(0.5f, 1.0f, 1.5f),
									new ScaleModifier(0.5f, 1.5f, 1.0f)
							)
        			)
        	);
		}
		
		private void disappear() {
			this.clearShapeModifiers();
			this.setVisible(false);
			mTextDefense.clearShapeModifiers();
			mTextDefense.setVisible(false);
		}
		
		public void doUse() {
			float px = (CommonConst.CAMERA_WIDTH - getWidth()) / 2;
			float py = CommonConst.CAMERA_HEIGHT - getHeight();
			this.setPosition(px, py);
			this.setVisible(true);
			mTextDefense.setVisible(true);
			// The shield sits at the bottom centre and breathes from 1.0 to 0.8 and back every
			// second until disappear clears it.
			this.addShapeModifier(new LoopShapeModifier(
					new SequenceShapeModifier(
							new ScaleModifier(0.5f, 1.0f, 0.8f),
							new ScaleModifier(0.5f, 0.8f, 1.0f)
					)
			));
		}
	}
	
	public class FruitCut {
		private FruitAnimation left;
		private FruitAnimation right;
		private int mType = 0;
		private float dropSpeedy = 0;
		private float dropSpeedx = 0;
		
		public FruitCut(int pType) {
			mType = pType;
		}
		
		public class FruitAnimation extends AnimatedSprite {
			public FruitAnimation(float pX, float pY, float pTileWidth, float pTileHeight, TiledTextureRegion pTiledTextureRegion) {
				super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
			}
			@Override
			protected void onManagedUpdate(float pSecondsElapsed) {
				if (isVisible()) {
			        // 掉出屏幕下方后停止并隐藏
			        if (getY() > CommonConst.CAMERA_HEIGHT) {
			        	setVelocity(0, 0);
			        	// Acceleration and animation are stopped too, so a reused half does not
			        	// resume with old motion.
			        	accelerate(0, 0);
			        	this.stopAnimation();
			        	this.setVisible(false);
			        }
			        super.onManagedUpdate(pSecondsElapsed);
				}
			}
		}
		
		/**
		 * This is true only while both halves exist and are shown, so it turns false once either
		 * half falls off screen.
		 */
		public boolean isVisible() {
			return left != null && left.isVisible() && right != null && right.isVisible();
		}
		
		public void reset() {
			if (left != null && right != null) {
				left.setVisible(true);
				right.setVisible(true);
			}
		}
		
		public void cut(float pX, float pY, float pScale) {
			float px, py, width = 0, height = 0;
			float px1 = 0;
			float px2 = 0;
			float py1 = 0;
			float py2 = 0;
			dropSpeedy = MathUtils.random(150, 250) * mMapScale_Height;
			// Halves are built on the first cut and reused afterwards. Each half gets its own
			// clone of the region so that the two animate different frame ranges independently.
			if (left == null) {
				TiledTextureRegion[] ttr = mContext.mResource.getArrayTiledTextureRegionByKey(Resource.TILEDTURE.FRUIT_CUT.mKey);
				width = ttr[mType].getTileWidth()*mMapScale_Width;
				height = ttr[mType].getTileHeight()*mMapScale_Height;
				TiledTextureRegion leftRegion = ttr[mType].clone();
				px = 0;
				py = 0;
				left = new FruitAnimation(px, py, width, height, leftRegion);
				TiledTextureRegion rightRegion = ttr[mType].clone();
				right = new FruitAnimation(px, py, width, height, rightRegion);
				getTopLayer().addEntity(left);
				getTopLayer().addEntity(right);
			}
			width = left.getWidth();
			height = left.getHeight();
			// Each duration array must have one entry per frame in its range; type 2 splits
			// unevenly, with 7 frames for the left half and 4 for the right.
			switch(mType) {
			case 0:
				left.animate(new long[]{100,100,100,100,100}, 0, 4, true);
				right.animate(new long[]{100,100,100,100,100}, 5, 9, true);
				break;
			case 1:
				left.animate(new long[]{100,100,100,100,100,100,100,100,100,100}, 0, 9, true);
				right.animate(new long[]{100,100,100,100,100,100,100,100,100,100}, 10, 19, true);
				break;
			case 2:
				left.animate(new long[]{100,100,100,100,100,100,100}, 0, 6, true);
				right.animate(new long[]{100,100,100,100}, 7, 10, true);
				break;
			case 3:
				left.animate(new long[]{100,100,100,100,100,100}, 0, 5, true);
				right.animate(new long[]{100,100,100,100,100,100}, 6, 11, true);
				break;
			}
			// The left half ends at pX and the right half starts there, both centred vertically on
			// pY. The unscaled width is used, so pScale does not change the split point.
			px1 = pX - width;
			px2 = pX;
			py1 = py2 = pY - height/2;
			left.setPosition(px1, py1);
			left.setVisible(true);
			right.setPosition(px2, py2);
			right.setVisible(true);
			left.setScale(pScale);
			right.setScale(pScale);
			
			// The halves spread 10 to 30 percent of a width apart over 0.2 s, then fall, mirrored
			// horizontally.
			float mditance = MathUtils.random(0.1f*width, 0.3f*width);
			final float targetx1 = px1 - mditance;
			final float targetx2 = px2 + mditance;
			final float targety1 = py1;
			final float targety2 = py2;
			dropSpeedx = MathUtils.random(0, 15) * mMapScale_Width;
			final float moveTime = 0.2f;
			// The listener reads dropSpeedx and dropSpeedy when the move finishes, not when the
			// modifier is built. Another cut on this object within 0.2 s changes the values both
			// halves fall with.
			left.addShapeModifier(new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener() {
				@Override
				public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
					FruitAnimation sprite = (FruitAnimation)pItem;
					if (sprite != null) {
						sprite.setVelocity(-dropSpeedx, dropSpeedy);
					}
				}
			}, new MoveModifier(moveTime, px1, targetx1, py1, targety1)));
			
			right.addShapeModifier(new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener() {
				@Override
				public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
					FruitAnimation sprite = (FruitAnimation)pItem;
					if (sprite != null) {
						sprite.setVelocity(dropSpeedx, dropSpeedy);
					}
				}
			}, new MoveModifier(moveTime, px2, targetx2, py2, targety2)));
		}
	}
	
	private class Prop {
		public int mType = -1;
		public int mLayer;
		public AnimatedSprite mSpriteProp = null;
		private float mX;
		private float mY;
		private ChangeableText mTextPropCount;
		private int mPropCount = 10;
		private TiledTextureRegion mTextureRegion;
		 
		public Prop(int pType, float pX, float pY, TiledTextureRegion pTextureRegion, int pLayer) {
			mTextureRegion = pTextureRegion;
			mLayer = pLayer;
			mX = pX;
			mY = pY;
			mType = pType;
			// Generic prop types are remapped to concrete table indices. Type 4 becomes 4 to 7 by
			// mDogType, 5 becomes 8 to 10 by mShieldType, and 6 becomes 11. mDogType and
			// mShieldType must be set before construction.
			switch(pType) {
			case 4:
				switch(mDogType){
				case 0:
					mType = 4;
					break;
				case 1:
					mType = 5;
					break;
				case 2:
					mType = 6;
					break;
				case 3:
					mType = 7;
					break;
				}
				break;
			case 5:
				switch(mShieldType){
				case 0:
					mType = 8;
					break;
				case 1:
					mType = 9;
					break;
				case 2:
					mType = 10;
					break;
				}
				break;
			case 6:
				mType = 11;
				break;
			}
			// The remapped type indexes mPropInfoTable, so it must be within that list's range.
			mPropCount = mPropInfoTable.mPropInformations.get(mType).getCount();
		}
		
		public void create() {
			float mX = this.mX;
			float mY = this.mY;
			float mW = mTextureRegion.getTileWidth() * mMapScale_Width;
			float mH = mTextureRegion.getTileHeight() * mMapScale_Height;
			TiledTextureRegion mR = mTextureRegion.clone();
			mSpriteProp = new AnimatedSprite(mX, mY, mW, mH, mR) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// A prop is used only on ACTION_DOWN, but every touch marks a child-scene
					// click. Returning false lets other touch areas see the event.
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
						doCreateProp(Prop.this.mType);
					}
					isChildSceneClick = true; 
					return false;
				}
			};
			String str = String.valueOf(mPropCount);
			// The count label holds at most two characters.
			mTextPropCount = new ChangeableText(0, 0, mFont, str, 2);
			float px = mSpriteProp.getX() + mSpriteProp.getWidth() - mTextPropCount.getWidth() - 10*mMapScale_Width;
			float py = mSpriteProp.getY() + mSpriteProp.getHeight() - mTextPropCount.getHeight() - 5*mMapScale_Height;
			mTextPropCount.setPosition(px, py);
		    mTextPropCount.setColor(0.9255f, 0.3961f, 0.1451f);
		    mTextPropCount.setScale(1.1f);
			// The tile index is the remapped type, so tile order in the texture must follow the
			// table indices.
			mSpriteProp.setCurrentTileIndex(mType);
			mHud.getLayer(mLayer).addEntity(mSpriteProp);
			mHud.registerTouchArea(mSpriteProp);
			// The count goes one layer above its icon so it draws on top.
			mHud.getLayer(mLayer+1).addEntity(mTextPropCount);
		}
		
		private void reducePropCount() {
			// The achievement check runs before the decrement. The new count is written back to
			// the table so it persists beyond this scene.
			switch(mType) {
			case 4:
				checkAchievementDog();
				break;
			case 5:
				checkAchievementDog();
				break;
			case 6:
				checkAchievementDog();
				break;
			case 7:
				checkAchievementDog();
				break;
			case 8:
				checkAchievementShield();
				break;
			case 9:
				checkAchievementShield();
				break;
			case 10:
				checkAchievementShield();
				break;
			case 11:
				checkAchievementWater();
				break;
			}
			mPropCount--;
			String str = String.valueOf(mPropCount);
			mTextPropCount.setText(str);
			mPropInfoTable.mPropInformations.get(mType).setCount(mPropCount);
		}
		
		public void destroy() {
			// The touch area is unregistered as well as hidden, since hiding alone would still let
			// the sprite receive touches.
			mHud.unregisterTouchArea(mSpriteProp);
			mSpriteProp.setVisible(false);
			mSpriteProp.clearShapeModifiers();
			mSpriteProp.setPosition(0f, 0f);
			mTextPropCount.setVisible(false);
		}
	}
	
}
