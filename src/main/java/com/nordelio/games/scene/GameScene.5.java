package com.nordelio.games.scene;
import android.util.Log;
import com.nordelio.games.common.CommonConst;
import com.nordelio.games.common.scene.F2FScene;
import com.nordelio.games.common.store.data.AllGameShareTable;
import com.nordelio.games.entity.Type;
import com.nordelio.games.propdata.PropInformationTable;
import com.nordelio.games.res.Const;
import com.nordelio.games.res.Resource;

import java.util.ArrayList;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.RotationModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.MathUtils;
import org.anddev.andengine.util.modifier.IModifier;

public class GameScene extends F2FScene
{

	private Sinker mSpriteSinker;
	private float mOrignalSinkerX;
	private float mOrignalSinkerY;
	private float mSinkerWidth;
	private float mSinkerHeight;
	
	private boolean isButtonClick;

	private boolean mUseSinker;                
	private boolean isNeedUpdateSinker;           

	private float MAP_TILE_WIDTH;
	private float MAP_TILE_HEIGHT;

	//Scene scale
	private float mMapScale_Width ;
	private float mMapScale_Height;



	private float ERROR_VALUE_X ;
	private float ERROR_VALUE_Y ;
	
	public long mUncleFrequency;
	private ArrayList<MonkeyGroup> mMonkeyGroups;
	private long mUpdateMonkey;
	private int mCurrentMonkeyCount;
	private int mShowMonkeyCount;
	private int mGroupIndex;
	
	private int plustime;
	private int remainTime = 0;
	private int mTimeLimitedRecord;
	
	private int mTotalShowMonkeys;
	
	private int mLevelUpIndex;
	private long mUpdateDuration;
	private long mUpdateDelay;
	private boolean isReadyLevelUp;
	private boolean isLevelUp;
	
	private int insideIndex = 0;
	
	private Sprite mSpriteLevelUpBg;
	

	
	public boolean isFirstPlayGame = true;
	
	//0 normal,1 time limited
	private int mGameMode = 0;

	
	
	public int mStory_Add4LevelUp;

	
	private int mBonusIndex;

	private int mVelocityType;
	private boolean mUseShield;   
	private boolean mFreeDog;
	
	private int mSinkerType;
	
	private Sprite mSpriteElectric;
	
	private boolean showAchievement;

	private ChangeableText mLevelUpText;
	
	private boolean isChildSceneClick;
	
	
	//cut line
	private ArrayList<Line> mLines;
	float mLastPointX;
	float mLastPointY;
	float mLineMinLength;
	float mLineMaxLength;

	boolean isCut;
	boolean mEnableDraw;

	float mInitlw;
	float mLWC;
	int mLineIndex;

	float mLine_Red;
	float mLine_Green;
	float mLine_Blue;

	float mLine_color_increase;
	private ArrayList<Fruit> mFruit;

	
	
//update sinker postion by screen x and y
	public void doSetSinker(float pX,float pY)
	{
		
		// Places the sprite so the touch lands at its horizontal centre, a quarter of its height
		// from the top. With an 80x120 sinker, a touch at (200,300) puts it at (160,270).
		float sinker_x = pX - mSinkerWidth/2;
		float sinker_y = pY - mSinkerHeight/4;
		
		if (sinker_x < 0) 
		{	
			sinker_x = 0;
		}
		else if(sinker_x + mSinkerWidth > CommonConst.CAMERA_WIDTH) 
		{
			sinker_x = CommonConst.CAMERA_WIDTH - mSinkerWidth;
		}
		
		if (sinker_y < 0) 
		{	
			sinker_y = 0;
		}
		else if(sinker_y + mSinkerHeight > CommonConst.CAMERA_HEIGHT) 
		{
			sinker_y = CommonConst.CAMERA_HEIGHT - mSinkerHeight;
		}		
		
		mSpriteSinker.stopAnimation();
		mSpriteSinker.setVisible(true);
		mSpriteSinker.setPosition(sinker_x, sinker_y);

		mUseSinker = true;
		
		doCheckBeat();
	}

	
	
	private void showElectric()
	{
		
		if(mSinkerType == 3)
		{
			mSpriteElectric.clearShapeModifiers();
			float px = mSpriteSinker.getX() + (mSpriteSinker.getWidth() - mSpriteElectric.getWidth())/2;
			float py = mSpriteSinker.getY() + (mSpriteSinker.getHeight() - mSpriteElectric.getHeight())/2;
	
			mSpriteElectric.setPosition(px, py);
			mSpriteElectric.setVisible(true);
			
			// The alpha stays at 1 for 0.5 s, so this works only as a timer that hides the effect
			// afterwards.
			mSpriteElectric.addShapeModifier(new SequenceShapeModifier(
					new IShapeModifier.IShapeModifierListener()
					{
						@Override
						public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem)
						{
							mSpriteElectric.setVisible(false);
						}

					}, 
					new AlphaModifier(0.5f,1f, 1f)
					));				
		}
		
	}

	
	
	//ini monkeys
	private void initializeMonkey()
	{
		
		mShowMonkeyCount = 1;
		mUncleFrequency = Const.NORMAL_UNCLE_FREQUENCE*1000;
		
		int count;
		if(Const.mCurrentModeScene == 0)
			count = Const.NORMAL_MODE_SETTINGS.length;
		else
			count = Const.Map_Settings[Const.mCurrentModeScene-1].length;
		
		for(int i = 0;i < count;i++)
		{
			MonkeyGroup group = new MonkeyGroup(i);
			mMonkeyGroups.add(group);
		}
	}
	

	private boolean checkInSinkerRange(Monkey monkey)
	{
		float pX = monkey.getX();
		float pY = monkey.getY();
		float pWidth  = monkey.getWidth();
		float pHeight = monkey.getHeight();
		// A rotation magnitude above 90 degrees means the monkey is drawn upside down, so its hit
		// point moves from 37.5% to 62.5% of its height. For a height of 80 the point is y+30
		// upright and y+50 flipped.
		float rotation = Math.abs(monkey.getRotation());

		float crab_centerx = mSpriteSinker.getX() + mSpriteSinker.getWidth()/2;
		// The strike point is a quarter of the way down the sinker, which matches the offset
		// doSetSinker uses when placing it under the finger.
		float crab_centery = mSpriteSinker.getY() + mSpriteSinker.getHeight()/4;
		
		float sprite_centerx = pX + 0.5f * pWidth;
		float sprite_centery;
		if(rotation > 90)
		{
			sprite_centery = pY + 0.625f * pHeight;
		}
		else
		{
			sprite_centery = pY + 0.375f * pHeight;
		}

		// This is a rectangular test measured in tiles on each axis. With mAttackRange 1.5 and a
		// tile width of 40, the centres may be up to 60 px apart horizontally.
		if(Math.abs(sprite_centerx - crab_centerx) <= mSpriteSinker.mAttackRange * MAP_TILE_WIDTH
				&& Math.abs(sprite_centery - crab_centery) <= mSpriteSinker.mAttackRange * MAP_TILE_HEIGHT)
			return true;
		else 
			return false;
	}
	

	//check monkeys , calculate different sinkers attack range
	private void doCheckBeat()
	{
		if(mUseSinker)
		{
			boolean isBeatUncle;
			int result = 0;
			boolean boTag = false;
			boolean isBeat = false;
			boolean isBeatUncle2Add = false;
			isBeatUncle = false;
			isBeatUncle2Add = false;
			
			for(int i = 0;i < mMonkeyGroups.size();i++)
			{
				MonkeyGroup group = mMonkeyGroups.get(i);
				if(group != null)
				{
					Monkey monkey = group.checkCollide();
					if(monkey != null)
					{
						
						result = monkey.doBeatMonkey();
						if(result == 1)
						{
							boTag = true;
							
							//uncle
							if(monkey.mType == 4)
							{
								reduceJackEnergy(Type.MonkeyType.getBonus(monkey.mType));
								isBeatUncle = true;
								
							}
							//normal monkeys
							else
							{
								// mBonusIndex grows by at most one per touch, however many monkeys
								// other than type 4 are hit.
								if(!isBeatUncle2Add)
								{
									mBonusIndex++;
									isBeatUncle2Add = true;
								}
								
							}
							
							doGetBonusOrPunish(monkey);
							
							isBeat = true;
						}
						else if(result == 2)
						{
							isBeat = true;
						}
						
						// With an attack range of 1, only the first group that reports a collision
						// is struck. Otherwise every group may yield one monkey.
						if(Type.SinkerType.getAttackRange(mSinkerType) == 1)
							break;
					}
				}
			}
			
			
			if(isBeat)
			{
				// result holds the value from the last monkey checked, so the reset depends on
				// that monkey as well as on whether a type 4 was hit.
				if(result == 1 && isBeatUncle)
				{
					mBonusIndex = 0;
					
				}
				
				doSinkerAnimation();
				
				switch(mSinkerType)
				{
					case 0:
						checkAchievementHand();
						
						break;
					case 1:
						checkAchievementHammer();
						
						break;
					case 2:
						checkAchievementCast();
						
						break;
					case 3:
						checkAchievementElectric();
						
						break;

				}

				showElectric();
			}
			else if(!boTag && result != 2)
			{
				isNeedUpdateSinker = true;
				mBonusIndex = 0;
			}
			
			
			// Cleared so each touch is checked at most once.
			mUseSinker = false;
		}
	}
	
	private void showLevelUp()
	{
		// The banner grows over 1 s, holds for 4 s and shrinks over 1 s. isLevelUp blocks spawning
		// for those 6 s.
		mLevelUpText.setScale(0);
		mLevelUpText.addShapeModifier(new SequenceShapeModifier(
				new IShapeModifier.IShapeModifierListener()
				{
					@Override
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem)
					{
						mLevelUpText.setVisible(false);
						mSpriteLevelUpBg.setVisible(false);
						isLevelUp = false;
					}

				},
				new ScaleModifier(1f,0f, 1.2f),
				new ScaleModifier(4f,1.2f, 1.2f),
				new ScaleModifier(1f,1.2f, 0f)
				));				
		isLevelUp = true;
		mLevelUpText.setVisible(true);
		mSpriteLevelUpBg.setVisible(true);
	}
	
	private void doUpdateMonkey()
	{
		// No monkeys appear while the free dog, the level-up banner or an achievement is showing.
		if(mFreeDog || isLevelUp || showAchievement)
			return;
		
		
		if(mGameMode == 1)
		{					
			// A pending level-up waits until the board is clear of monkeys.
			if(isReadyLevelUp)
			{
				if(checkGameOverMonkeyClear())
				{
					isReadyLevelUp = false;
					showLevelUp();
				}
			}
			else
			{
				// One more monkey per wave, capped at two fewer than the group count. The spawn
				// interval drops by 500 ms down to 500. Each threshold step is 10 larger than the
				// last: with plustime 10 and record 30, the next records are 50, then 80.
				if(remainTime >= mTimeLimitedRecord && mShowMonkeyCount < mMonkeyGroups.size() - 2)
				{
					mShowMonkeyCount++;
					mUpdateDuration = mUpdateDuration - 500;
					if(mUpdateDuration < 500)
						mUpdateDuration = 500;
					plustime = plustime + 10;
					mTimeLimitedRecord = mTimeLimitedRecord + plustime;
					
					isReadyLevelUp = true;
				}
				else
				{
					int loopcount = 0;
					// Within a wave each spawn adds 250 ms to the wait. Once the wave is full, the
					// delay and count reset and the wave timer restarts.
					if(System.currentTimeMillis() - mUpdateMonkey >= mUpdateDuration + mUpdateDelay)
					{
						int i = mCurrentMonkeyCount;
						if(i < mShowMonkeyCount)
						{
							int index = MathUtils.random(0,Const.NORMAL_MODE_SETTINGS.length - 1);
							MonkeyGroup group = mMonkeyGroups.get(index);
							
							// Probes at most five groups, wrapping over the normal-mode group
							// count, then gives up for this tick.
							while(true)
							{
								if(!group.isShowMonkey())
								{
									if(group.showMonkey())
									{
										mCurrentMonkeyCount++;
										break;
									}
								}
								
								index++;
								group = mMonkeyGroups.get(index % Const.NORMAL_MODE_SETTINGS.length);
								loopcount++;

								if(loopcount >= 5)
								{
									break;
								}
							}

							if(mCurrentMonkeyCount == mShowMonkeyCount)
							{
								mUpdateDelay = 0;
								mCurrentMonkeyCount = 0;
								mUpdateMonkey = System.currentTimeMillis();
							}
							else		
								mUpdateDelay += 250; 
						}
					}
				}
			}
		}
		else
		{
			if(isReadyLevelUp)
			{
				if(checkGameOverMonkeyClear())
				{
					isReadyLevelUp = false;
					showLevelUp();
				}
			}
			else
			{
				// The setting is a percentage of mTimeLimitedRecord. With 40 and a record of 50,
				// the level rises after 20 monkeys have shown. The new count is capped by the size
				// of the map setting for insideIndex/5.
				if(mLevelUpIndex < Const.Map_Game_Settings[insideIndex][2].length
						&& mTotalShowMonkeys*100 >= Const.Map_Game_Settings[insideIndex][2][mLevelUpIndex] * mTimeLimitedRecord)
				{
					mShowMonkeyCount += mStory_Add4LevelUp;
					if(mShowMonkeyCount > Const.Map_Settings[insideIndex/5].length)
						mShowMonkeyCount = Const.Map_Settings[insideIndex/5].length;
					
					mLevelUpIndex++;
					isReadyLevelUp = true;
				}
				else
				{
					// Starts at a random group and steps by two, stopping once the wave count is
					// reached.
					mGroupIndex = MathUtils.random(0,mMonkeyGroups.size() - 1);

					for(int i = 0;i < mMonkeyGroups.size() && mCurrentMonkeyCount < mShowMonkeyCount;i++)
					{
						MonkeyGroup group = mMonkeyGroups.get(mGroupIndex);
						group.update();
						mGroupIndex = (mGroupIndex+2)%mMonkeyGroups.size();
					}
				}
			}
		}
	}
	
	/**
	 * Only types 0 to 3 score here. Type 4 is handled in doCheckBeat through reduceJackEnergy, and
	 * any other type gets nothing.
	 */
	private void doGetBonusOrPunish(Monkey monkey)
	{
		switch(monkey.mType)
		{
			case 0:
				
				updateGameScore(Type.MonkeyType.getBonus(monkey.mType),monkey.getX(),monkey.getY());
				
				
				break;
			case 1:
				
				updateGameScore(Type.MonkeyType.getBonus(monkey.mType),monkey.getX(),monkey.getY());
				
				
				break;
			case 2:

				updateGameScore(Type.MonkeyType.getBonus(monkey.mType),monkey.getX(),monkey.getY());
				
				
				break;
			case 3:
				updateGameScore(Type.MonkeyType.getBonus(monkey.mType),monkey.getX(),monkey.getY());
				break;
		}
	}

	
	private void doUpdateSinker()
	{
		if(isNeedUpdateSinker)
		{
			mSpriteSinker.setVisible(false);
			mSpriteSinker.setPosition(mOrignalSinkerX, mOrignalSinkerY);
			isNeedUpdateSinker = false;
		}
	}
	
	private void doSinkerAnimation()
	{
		mSpriteSinker.stopAnimation();
		int start = 0,end = 0;
		
		switch(mSpriteSinker.mType)
		{
			case 0:
				start = 0;
				end = 1;
				
				break;
			case 1:
				start = 2;
				end = 3;
				
				
				break;
			case 2:
				start = 4;
				end = 5;
				
				break;
			case 3:
				start = 8;
				end = 9;
				
				break;
		}
		// Two frames of 100 ms with loop count 0 play once. When they end, the sinker is flagged
		// to hide and return to its start position.
		mSpriteSinker.animate(new long[]{100,100}, start, end, 0,new AnimatedSprite.IAnimationListener()
		{
			@Override
			public void onAnimationEnd(AnimatedSprite pAnimatedSprite)
			{
				isNeedUpdateSinker = true;
			}
		});
		
	}
	
	/**
	 * pX and pY arrive as the fruit centre. A hidden fruit of the same type is reused before a new
	 * scaled one is created and pooled.
	 */
	private void throwFruit(float pX, float pY, int pType)
	{
		//fly fruit
		float center_x = CommonConst.CAMERA_WIDTH/2;
		float center_y = CommonConst.CAMERA_HEIGHT/2;

		Fruit sprite = null;
		float width = 0;
		float height = 0;

		boolean isFind = false;
		int m = 0;
		while(m < mFruit.size())
		{
			sprite =  mFruit.get(m);
			if(!sprite.isVisible() && sprite.mType == pType)
			{

				
				pX = pX - sprite.getWidth()/2;
				pY = pY - sprite.getHeight()/2;
				
				sprite.setPosition(pX, pY);
				sprite.setScale(1f);
				sprite.setVisible(true);	
				
				width = sprite.getWidth();
				height = sprite.getHeight();
				
				isFind = true;	
				
				break;
			}
			m++;
		}
		
		if(!isFind)
		{

			TextureRegion[] fruits = mContext.mResource.getArrayTextureRegionByKey(Resource.TEXTURE.FRUIT.mKey);
			TextureRegion fruit = fruits[pType];

			width = fruit.getWidth() * mMapScale_Width;
			height = fruit.getHeight() * mMapScale_Height;
			
			pX = pX - width/2;
			pY = pY - height/2;

			sprite = new Fruit(pX,pY, width,height, fruit.clone());
			sprite.initialize(pType);

			this.getTopLayer().addEntity(sprite);

			mFruit.add(sprite);
		}
		
		center_x = center_x - width/2;
		center_y = center_y - height/2;
		if(CommonConst.GAME_MUSIC_ON)
		{
		}
		
		float moveTime = Const.getThrowFruitTime(mVelocityType);
		// The fruit flies to screen centre while growing from 0.2 to full size and turning twice.
		// On arrival, jack energy is updated whether or not the shield catches it.
		sprite.addShapeModifier(new SequenceShapeModifier(					
				new IShapeModifier.IShapeModifierListener()
				{
					@Override
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem)
					{

						
						Fruit fruit = (Fruit) pItem;
						dropFruitByShield(fruit);
						updateJackEnergy(fruit.mAttack);
					}

				}, 
				new ParallelShapeModifier(
						new MoveModifier(moveTime, pX, center_x, pY, center_y),
						new ScaleModifier(moveTime,0.2f, 1f),
						new RotationModifier(moveTime,0,720)
						)
				));	
	}

	
	private void dropFruitByShield(Fruit fruit)
	{
		if(mUseShield)
		{
			fruit.dropFruitByShield();
		}
		else
		{
			fruit.setVisible(false);
			
			float px = fruit.getX() + fruit.getWidth()/2;
			float py = fruit.getY() + fruit.getHeight()/2;
			setFruitBreaking(px,py, fruit.mType,1f);

			if(CommonConst.GAME_MUSIC_ON)
				mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_CRASH_SHIELD);
		}
	}
	
	
	private void checkCutFruit(final Line pLine)
	{
		for(int m = 0;m < mFruit.size();m++)
		{
			Fruit sprite = mFruit.get(m);
			// Fruit already falling off the shield can no longer be cut.
			if(sprite != null && !sprite.dropOnShield)
			{
				if(sprite.isVisible() && sprite.collidesWithLine(pLine))
				{
					// Removing the flight modifier keeps its finish listener from running, so a
					// cut fruit never reaches updateJackEnergy.
					sprite.clearShapeModifiers();
					sprite.setVisible(false);
					
					if(CommonConst.GAME_MUSIC_ON)
						mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_CUT_FRUIT);
					
					float currentx = sprite.getX() + sprite.getWidth() / 2; 
					float currenty = sprite.getY() + sprite.getHeight() / 2;
					
					setFruitCutBreaking(currentx,currenty,sprite.mType,sprite.getScaleX());					
					setFruitCut(currentx,currenty,sprite.mType,sprite.getScaleX());					
				}
			}
		}
	}
	
	
	
	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) 
	{
		

		// While a button is pressed, touches are swallowed without effect.
		if(isButtonClick)
		{

		}
		else
		{
			if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
			{
				// The down event records the trail start, drops the sinker and resets the trail
				// style.
				if(!isChildSceneClick)
				{
					mLastPointX = pSceneTouchEvent.getX();
					mLastPointY = pSceneTouchEvent.getY();

					doSetSinker(pSceneTouchEvent.getX(),pSceneTouchEvent.getY());
					
					initializeCheckDrawLine();

				}						
			}
			else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE)
			{
				
				if(!isChildSceneClick)
				{
					checkDrawCutLine(pSceneTouchEvent.getX(),pSceneTouchEvent.getY());				
				}
			}
			else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
			{	
				// The up event that ends a child-scene tap only clears the flag.
				if(isChildSceneClick)
				{
					isChildSceneClick = false;
				}
				else
				{			
					mLastPointX = 0;
					mLastPointY = 0;
				}
			}
		}		

		return true;
	}
	

	private void initializeCheckDrawLine()
	{
		isCut = false;
		mInitlw = 0;
		mLWC = 1f;
		mLineIndex = 0;
		mLine_Red = 1f;
		mLine_Green = 1f;
		mLine_Blue = 0f;		
		// Each stroke starts with blue rising from 0.
		mLine_color_increase = Math.abs(mLine_color_increase);
		

		mEnableDraw = false;
	}
	
	
	public void checkDrawCutLine(float target_x,float target_y)
	{
		float deltaX = Math.abs(target_x - mLastPointX);
		float deltaY = Math.abs(target_y - mLastPointY);
		
		if(!mEnableDraw)
		{
			//in order to improve the better draw effect, compare the initializing position value between target value;
			//if wide or high is big than value; the draw line can work
			
			if((deltaX > ERROR_VALUE_X * mMapScale_Width && deltaX < mLineMaxLength * mMapScale_Width)
					|| (deltaY > ERROR_VALUE_Y * mMapScale_Height && deltaY < mLineMaxLength * mMapScale_Height))
			{
				mEnableDraw = true;
			}
		}
		
		if(mEnableDraw)
		{
			// Short moves are skipped without advancing the last point, so they add up until a
			// segment is long enough.
			if(deltaX < mLineMinLength * mMapScale_Width && deltaY < mLineMinLength * mMapScale_Height)
			{
				return;
			}
			
			drawCutLine(mLastPointX,mLastPointY,target_x,target_y);
			
			mLastPointX = target_x;
			mLastPointY = target_y;
			
			if(!isCut)
				isCut = true;			
		}
	}
	
	private void drawCutLine(float pX1, float pY1, float pX2, float pY2)
	{
		// The width grows by mLWC up to 50 while mLineIndex is at most 30, and shrinks toward 5
		// beyond that.
		if(mLineIndex > 30)
		{
			if(mInitlw > 5)
				mInitlw -= mLWC;
		}
		else
		{
			if(mInitlw < 50)
				mInitlw += mLWC;
		}
		// Blue bounces between 0 and 1 by reversing the step at each bound.
		if(mLine_Blue > 1)
		{
			mLine_Blue = 1f;			
			mLine_color_increase = -mLine_color_increase;
		}
		
		if(mLine_Blue < 0)
		{
			mLine_Blue = 0f;
			mLine_color_increase = -mLine_color_increase;
		}
		mLine_Blue += mLine_color_increase;
		Line line = null;
		boolean isFind = false;
		
		int j = 0;
		// Hidden lines are reused before new ones are added to the layer and pool.
		while(j < mLines.size())
		{
			line = mLines.get(j);
			if(line != null &&!line.isVisible())
			{		
				isFind = true;
				
				line.clearShapeModifiers();
				line.setAlpha(1.0f);
				line.setPosition(pX1, pY1, pX2, pY2);
				line.setVisible(true);
				
				break;
			}
			j++;
		}

		if(!isFind)
		{
			line = new Line(pX1, pY1, pX2, pY2);
			this.getTopLayer().addEntity(line);

			mLines.add(line);
		}
		
		checkCutFruit(line);
		line.setLineWidth(mInitlw);
		line.setColor(mLine_Red, mLine_Green, mLine_Blue);
		
		// Fades from 1 to 0.8 over 1 s, then hides the line so the pool can reuse it.
		line.addShapeModifier(new SequenceShapeModifier(
				new IShapeModifier.IShapeModifierListener()
				{
					@Override
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem)
					{
						if(pItem != null)
						{
							Line l = (Line) pItem;
							l.setVisible(false);
						}
					}

				}, 
				new AlphaModifier(1f,1f, 0.8f)
				));			
	}
	
	
	private void loadPropInfo()
	{		
		// Each table loads independently. A failure is logged and the other still loads.
		try
		{
			mPropInfoTable.load(mContext);
		}
		catch(Exception e)
		{
			Log.e("load prop information error!", e.toString());
		}
		
		try
		{
			mF2FShareTable.load(mContext);
		}
		catch(Exception e)
		{
			Log.e("load f2f share error!", e.toString());
		}
	}
	
	
	public void onShopStart()
	{	
		initializeHud();

		if(isFirstPlayGame)
		{
		}
		
		showStartHint();
		
	}
	
	public PropInformationTable mPropInfoTable;
	public AllGameShareTable mF2FShareTable;
	
	
}
