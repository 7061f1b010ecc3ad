package com.nordelio.games.scene;

import com.nordelio.games.common.CommonConst;
import com.nordelio.games.common.scene.F2FScene;
import com.nordelio.games.entity.Type;
import com.nordelio.games.res.Const;
import com.nordelio.games.res.Resource;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.MathUtils;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * The fields below are shared by every Monkey through the inner-class reference, so one monkey's
 * kill or exit changes the scene-wide counters.
 */
public class GameScene  extends F2FScene {

	private Sinker 					mSpriteSinker;

	private ChangeableText			remainTimeText;

	public boolean					isGameOver 			= false;

	private int						level 				= 0;

	// 0: normal mode, 1: bonus mode
	private int						mGameMode 			= 0;

	private boolean 				mHasShownUncle;
	private float					mMapScale_Height;
	// number of shown monkeys that ends the timed level
	private int 					mTimeLimitedRecord;

	// number of monkeys shown so far
	private int					    mTotalShowMonkeys;

	/**
	 * Must hold at least one entry before a monkey throws, because a random index from 0 to length
	 * - 1 picks the fruit.
	 */
	public int[]					mThrowFruitType;
	
	public long						mAnimationTime;
	public int 						mTotalEnery;
	public boolean					isUpdate;
	private boolean					isPassLevel;
    private ChildSceneStatus		mStatus;

	private int						mBonusIndex;

	private int                     mCurrentMonkeyCount;

	public long						mUncleFrequencyTime;

	private int						mJackEnergy;

	private int						mSinkerType;

	private void addJackEnergy()
	{
		showAddEnergyWaterAnimation();
		mJackEnergy += Type.EnergyWaterType.getEnergyBonus(0);
		// Caps energy at mTotalEnery so repeated bonuses never overflow the bar.
		if(mJackEnergy > mTotalEnery)
		{
			mJackEnergy = mTotalEnery;
		}
		updateEnergy();
	}

	public class Monkey extends AnimatedSprite
	{
		public float mOrignalX;
		public float mOrignalY;
		public float mTargetX;
		public float mTargetY;

		// monkey type 0 to 4, type 4 is the uncle
		public int mType = 0;

		public long mShowDuration = 0;
		public long mShowTime = 0;
		public boolean mResetPosition = false;
		public boolean isLeft = true;
		public int mStatus = 0;
		public int mDefense = 1;
		public boolean mEnableThrowFruit = false;
		public boolean mHasThrown = false;
		public int mVelocityType = 0;
		public boolean canDropFruit = false;
		private MonkeyGroup 	mMonkeyGroup              = null;

		public Monkey(float pX, float pY, float width, float height, TiledTextureRegion res, MonkeyGroup monkeyGroup)
		{
			super(pX, pY, width, height, res);
			// The side is fixed once from the spawn x and picks the mirrored tile ranges for every
			// later animation.
			isLeft = pX <= CommonConst.CAMERA_WIDTH / 2;
			mMonkeyGroup = monkeyGroup;
		}

		public void initialize(int type, float x, float y, float rotation)
		{
			mType = type;
			// The current position is the hidden spot the monkey returns to; (x, y) is where it
			// pops out to.
			mOrignalX = this.mX;
			mOrignalY = this.mY;
			mTargetX = x;
			mTargetY = y;
			this.setRotation(rotation);
			mDefense = Type.MonkeyType.getDefense(mType);
			mEnableThrowFruit = Type.MonkeyType.getCanThrow(mType);
			initializeTiledIndex();
		}


		public void initializeTiledIndex()
		{
			// Type 4 has no case here, so it keeps whatever tile it already shows.
			switch(mType){
				case 0:
					setCurrentTileIndex(isLeft ? 4 : 0);
					break;
				case 1:
					setCurrentTileIndex(isLeft ? 2 : 0);
					break;
				case 2:
					setCurrentTileIndex(0);
					break;
				case 3:
					setCurrentTileIndex(0);
					break;
			}
		}

		private boolean beKilled = false;

		// return
		// 0: attack type not fit
		// 1: monkey killed
		// 2: attack ok
		public int doBeatMonkey()
		{
			int nRet = 0;

			// Type 3 is left out here and loses defense inside its own case, only when the hit
			// counts.
			if(mType != 3)
			{
				mDefense -= mSpriteSinker.mAttack;
				stopAnimation();
				clearShapeModifiers();
				mStatus = 0;
			}

			switch(mType){
				case 0:
					if(mSinkerType == 3)
					{
						if(isLeft)
							animate(new long[]{mAnimationTime, mAnimationTime, mAnimationTime}, 9, 11, 0);
						else
							animate(new long[]{mAnimationTime, mAnimationTime, mAnimationTime}, 12, 14, 0);
					}
					else
					{
						if(mDefense > 0)
							setCurrentTileIndex(isLeft ? 4 : 0);
						else
							setCurrentTileIndex(isLeft ? 7 : 3);
					}
					break;
				case 1:
					if(mSinkerType == 3)
					{

						if(isLeft)
							animate(new long[]{mAnimationTime, mAnimationTime, mAnimationTime}, 4, 6, 0);
						else
							animate(new long[]{mAnimationTime, mAnimationTime, mAnimationTime}, 7, 9, 0);
					}
					else
					{
						if(mDefense > 0)
							setCurrentTileIndex(isLeft ? 2 : 0);
						else
							setCurrentTileIndex(isLeft ? 3 : 1);
					}
					break;
				case 2:
					if(mSinkerType == 3)
					{
						animate(new long[]{mAnimationTime, mAnimationTime, mAnimationTime}, 3, 5, 0);
					}
					else
					{
						setCurrentTileIndex(mDefense > 0 ? 1 : 2);
					}
					break;
				case 3:
					// Type 3 can only be hurt while on tile 3, the frame dropFruit's animation
					// leaves it on, or by sinker types 2 and 3.
					if((getCurrentTileIndex() == 3) || (mSinkerType == 2 || mSinkerType == 3))
					{
						mDefense -= mSpriteSinker.mAttack;
						if(mSinkerType == 3)
						{
							animate(new long[]{mAnimationTime, mAnimationTime}, 8, 9, 0);
						}
						else
						{
							if(mDefense <= 0)
							{
								setCurrentTileIndex(7);
							}
						}
					}
					else
					{
                        // A blocked hit returns before any sound, fight effect or state change.
                        return 0;
					}

					break;

				case 4:
					if(mSinkerType == 3)
					{
						animate(new long[]{mAnimationTime, mAnimationTime}, 2, 3, 0);
					}
					else
					{
						setCurrentTileIndex(1);
					}
					break;
			}

			if(CommonConst.GAME_MUSIC_ON)
			{			
				if(mSinkerType == 3)
				{
					mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_SHOCK);
				}
				else
				{
					mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_SINKER);
				}
			}

			float px = this.getX() + this.getWidth() / 2;
			float py = this.getY() + this.getHeight() / 2;
			setFightingAnimation(px, py);
			clearShapeModifiers();

			if(mDefense <= 0)
			{

				if(mType != 4)
				{
					checkAchievementMonkey();
				}
				switch(mType){
					case 0:
						if(CommonConst.GAME_MUSIC_ON)
						{
							mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_BEAT);
						}
						break;
					case 1:
						if(CommonConst.GAME_MUSIC_ON)
						{
							mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_BEAT1);
						}
						break;
					case 2:
						if(CommonConst.GAME_MUSIC_ON)
						{
							mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_BEAT2);
						}

						break;
					case 3:
						if(CommonConst.GAME_MUSIC_ON)
						{
							mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_BEAT3);
						}
						break;
					case 4:
						if(CommonConst.GAME_MUSIC_ON)
						{
							mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_BEAT_UNCLE);
						}
						break;
					default:
						break;
				}

				beKilled = true;
				mStatus = 1;
				addShapeModifier(
								new SequenceShapeModifier(
										new IShapeModifier.IShapeModifierListener()
										{
											public void onModifierFinished(IModifier<IShape> iShapeModifier,IShape pItem)
											{
												disappearProcess();
											}
										},
										new ScaleModifier(0.2f, 1.0f, 1.0f),
										new MoveModifier(0.1f, mX, mOrignalX, mY, mOrignalY))
				);

				nRet = 1;
			}
			else
			{
				// A monkey that survives a hit stays up longer by this extra time; it is reset
				// when the monkey leaves.
				mDurationBeat = Const.getRandomTime(mVelocityType, 0);
				nRet = 2;
			}
			return nRet;
		}

		public void setDogKillMonkey()
		{
			// The uncle (type 4) is never affected.
			if(mType != 4)
			{
				clearShapeModifiers();
				stopAnimation();
				switch(mType)
				{
					case 0:
						setCurrentTileIndex(isLeft ? 7 : 3);
						break;
					case 1:
						setCurrentTileIndex(isLeft ? 3 : 1);
						break;
					case 2:
						setCurrentTileIndex(2);
						break;
					case 3:
						setCurrentTileIndex(7);
						break;
						default:
							break;
				}

				mStatus = 1;
				beKilled = true;
				addShapeModifier(
								new SequenceShapeModifier(
										new IShapeModifier.IShapeModifierListener()
										{
											public void onModifierFinished(IModifier<IShape> iShapeModifier,IShape pItem)
											{
												disappearProcess();
											}
										},
										new ScaleModifier(0.2f, 1.0f, 1.0f),
										new MoveModifier(0.1f, mX, mOrignalX, mY, mOrignalY))
				);
				createTextAddScore(getX(), getY(), Type.MonkeyType.getBonus(mType));
			}
		}

		public void doRemoveMonkey()
		{
			mStatus = 1;
			float time;
			clearShapeModifiers();
			if(mGameMode == 1)
			{
				time = MathUtils.random(0.15f, 0.3f);
			}
			else
			{
				time = Const.getRandomModifierTime(mVelocityType);
			}
			addShapeModifier(new SequenceShapeModifier(

							new IShapeModifier.IShapeModifierListener()
							{
								public void onModifierFinished(IModifier<IShape> iShapeModifier,IShape pItem)
								{
									disappearProcess();
								}
							},
								new MoveModifier(time, mX, mOrignalX, mY, mOrignalY))
			);
		}

		private void disappearProcess()
		{
			setVisible(false);
			mStatus = 0;
			if(mType == 4)
			{
				// Clearing this flag lets another uncle be chosen.
				mHasShownUncle = false;
			}

			// The live monkey count is only tracked in normal mode.
			if(mGameMode == 0)
			{
				mCurrentMonkeyCount--;
			}

			// random update time
			mMonkeyGroup.mRandomTime = MathUtils.random(500, 1000);
			mMonkeyGroup.mTimeUpdate = System.currentTimeMillis();
			checkLostMonkeyToDead();
		}
		
		public void doShowMonkey()
		{

			// In level 0 every non-uncle appearance counts toward the limit. Reaching
			// mTimeLimitedRecord ends the game as passed.
			if(!isGameOver && (level == 0) && (mType != 4))
			{            
				mTotalShowMonkeys++;
                remainTimeText.setText(getTimeFormart(mTotalShowMonkeys));
                if(mTotalShowMonkeys >= mTimeLimitedRecord)
				{
					isGameOver   = true; 
					isPassLevel  = true;
					isUpdate     = true;
				}
			}

			// Status 1 keeps onManagedUpdate from removing the monkey while it is still moving in.
			// mShowTime is set at the end of this method, so the move time also counts toward
			// mShowDuration.
			mStatus = 1;
			mDefense = Type.MonkeyType.getDefense(mType);
			beKilled = false;
			float time;

			clearShapeModifiers();
	        stopAnimation();
	        setVisible(true);
        
	        switch(mType){
	        	case 0:
					int startIndex = isLeft ? 4 : 0;
					int endIndex = isLeft ? 6 : 2;
					animate(new long[]{mAnimationTime, mAnimationTime, mAnimationTime},startIndex, endIndex, true);
					if(mGameMode == 1)
					{
						mShowDuration = MathUtils.random(800, 1200);
					}
					else
					{
						mShowDuration = Const.getRandomTime(mVelocityType, mBaseTime);
					}
					break;
				case 1:
					setCurrentTileIndex(isLeft ? 2 : 0);
					if(mGameMode == 1)
					{
						mShowDuration = MathUtils.random(400, 800);
					}
					else
					{
						// With mBaseTime 200, types 1 and 3 get an offset of -400 while types 0, 2
						// and 4 get +200, so they stay up for shorter times.
						mShowDuration = Const.getRandomTime(mVelocityType, -mBaseTime * 2);
					}
					break;
				case 2:
					setCurrentTileIndex(0);
					if(mGameMode == 1)
					{
						mShowDuration = MathUtils.random(1000, 1600);
					}
					else
					{
						mShowDuration = Const.getRandomTime(mVelocityType, mBaseTime);
					}
					break;
				case 3:
				{
					canDropFruit = true;
					setCurrentTileIndex(0);
					if(mGameMode == 1)
					{
						mShowDuration = MathUtils.random(500, 900);
					}
					else
					{
						mShowDuration = Const.getRandomTime(mVelocityType, -mBaseTime * 2);
					}
				}
					break;
				
				case 4:
				{
					mHasShownUncle = true;
					setCurrentTileIndex(0);

					if(mGameMode == 1)
					{
						mShowDuration = MathUtils.random(800, 1200);
					}
					else
					{
						mShowDuration = Const.getRandomTime(mVelocityType, mBaseTime);
					}
					mUncleFrequencyTime = System.currentTimeMillis(); 
				}
					break;
	        }        

			if(mGameMode == 1)
			{
				time = MathUtils.random(0.15f, 0.3f);
			}
			else
			{
				time = Const.getRandomModifierTime(mVelocityType);
			}
			addShapeModifier(new SequenceShapeModifier(

							new IShapeModifier.IShapeModifierListener()
							{
								public void onModifierFinished(IModifier<IShape> iShapeModifier,IShape pItem)
								{
									mStatus = 0;
								}
							},
								new MoveModifier(time, mOrignalX, mTargetX, mOrignalY, mTargetY))
			);

			this.mShowTime = System.currentTimeMillis();
			mHasThrown = false;
		}

		private void checkLostMonkeyToDead()
		{
			// In level 1, a monkey that leaves without being killed resets mBonusIndex to 0.
			if(!isGameOver && (mType != 4)&&(level != 0))
			{
				if(level == 1)
				{
						if(!beKilled)
						{
							mBonusIndex = 0;
						}
				}
			}
		}

		private long mDurationBeat = 0;
		/**
		 * The base offset in ms passed to Const.getRandomTime for show durations.
		 */
		private long mBaseTime = 200;
		@Override
		protected void onManagedUpdate(float pSecondsElapsed) {
			if(!isVisible())return;
			
			if(mStatus == 0)
			{			
				if(System.currentTimeMillis() - mShowTime > mShowDuration + mDurationBeat)
				{
					// Once the timer expires, the monkey throws first, then drops, then leaves.
					// The first two push mShowDuration forward, so each one re-arms the timer
					// instead of removing the monkey.
					if(mEnableThrowFruit && !mHasThrown)
					{
						doThrowFruit();
						mHasThrown = true;
					}
					else if(canDropFruit)
					{
						dropFruit();
						canDropFruit = false;
					}
					else
					{
						doRemoveMonkey();
						mDurationBeat = 0;
					}
				}
			}
			super.onManagedUpdate(pSecondsElapsed);
		}
		
		
		
		
		private void dropFruit()
		{
			if(mType == 3)
			{
				this.animate(new long[]{mAnimationTime, mAnimationTime, mAnimationTime, mAnimationTime}, 0, 3, 0, new AnimatedSprite.IAnimationListener(){
					public void onAnimationEnd(AnimatedSprite pAnimatedSprite)
					{
						pAnimatedSprite.setCurrentTileIndex(3);
					}
				});
			}
			
			if(level == 0)
			{				
				// The extra time covers the four-frame drop animation before the monkey may leave.
				mShowDuration += Const.getRandomTime(mVelocityType, MathUtils.random(300, 600));
			}
			else
				mShowDuration += MathUtils.random(300, 600) + 4 * mAnimationTime;
			
		}

		private void doThrowFruit()
		{
			if(mType == 3)
			{
				// Status 1 pauses the timer until the throw animation ends and its listener sets
				// it back to 0.
				mStatus = 1;
				this.animate(new long[]{mAnimationTime, mAnimationTime, mAnimationTime}, 4, 6, 0, new AnimatedSprite.IAnimationListener(){
					public void onAnimationEnd(AnimatedSprite pAnimatedSprite)
					{
						pAnimatedSprite.setCurrentTileIndex(0);
						mStatus = 0;
						int index = MathUtils.random(0, mThrowFruitType.length -1);
						int type = mThrowFruitType[index];
						// Type 3 throws two fruits, 30 scaled units above and below its position.
						throwFruit(pAnimatedSprite.getX(), pAnimatedSprite.getY() - mMapScale_Height * 30, type);
						index = MathUtils.random(0, mThrowFruitType.length -1);
						type = mThrowFruitType[index];
						throwFruit(pAnimatedSprite.getX(), pAnimatedSprite.getY() + mMapScale_Height * 30, type);
					}
				});		
				if(level == 0)
				{
					mShowDuration += Const.getRandomTime(mVelocityType, MathUtils.random(200, 500));
				}
				else
					mShowDuration += MathUtils.random(200, 500) + 3 * mAnimationTime;
			}
			else
			{

				mStatus = 1;
				this.animate(new long[]{mAnimationTime, mAnimationTime, mAnimationTime, mAnimationTime}, 10, 13, 0, new AnimatedSprite.IAnimationListener(){
					public void onAnimationEnd(AnimatedSprite pAnimatedSprite)
					{
						pAnimatedSprite.setCurrentTileIndex(0);
						mStatus = 0;
						int index = MathUtils.random(0, mThrowFruitType.length -1);
						int type = mThrowFruitType[index];
						throwFruit(pAnimatedSprite.getX(), pAnimatedSprite.getY(), type);
					}
				});		
				if(level == 0)
				{
					mShowDuration += Const.getRandomTime(mVelocityType, 4 * mAnimationTime);
				}
				else
					mShowDuration += MathUtils.random(400, 800) + mAnimationTime * 4;
			}
		}
	}
}
