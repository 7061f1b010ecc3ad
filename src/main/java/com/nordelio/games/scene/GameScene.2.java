package com.nordelio.games.scene;

import android.content.res.Resources;

import com.f2fgames.games.toughmonkey.R;
import com.nordelio.games.common.CommonConst;
import com.nordelio.games.common.scene.F2FScene;
import com.nordelio.games.common.store.data.AllGameShareTable;
import com.nordelio.games.entity.FloatDownParticle;
import com.nordelio.games.res.Const;
import com.nordelio.games.res.PortConst;
import com.nordelio.games.res.Resource;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class GameScene extends F2FScene 
{
	// Gameplay specific entities
	
	public enum ChildSceneStatus
	{
		UNDIFINE,
		GAME_HELP_DIALOG,
		GAME_START_DIALOG,
		GAME_OVER_FAIL,
		GAME_OVER_OK,
		GAME_NEXLLEVEL,
		GAME_PASSALLLEVEL,
		GAME_PASSALLLEVEL_LITE
	}
		
	public HUD mHud;
	
	// Font
	private Font mFont;
	
	// The reference to score number
	private int mScore = 0;
	
	private int level = 0;
	
	private float mMapScale_Width;
	private float mMapScale_Height;
	private boolean isFinish;
	//Achievement Effect variable
	private float		mAchievementOriginalX;
	private float		mAchievementOriginalY;
	private float		mAchievementTargetX;
	private float		mAchievementTargetY;
	private float		mAchievementTextOriginalX;
	private float		mAchievementTextOriginalY;
	private float		mAchievementTextTargetX;
	private float		mAchievementTextTargetY;
	private float		mAchievementRewardTextOriginalX;
	private float		mAchievementRewardTextOriginalY;
	private float		mAchievementRewardTextTargetX;
	private float		mAchievementRewardTextTargetY;
	
	private boolean showAchievement;
	private Sprite					mSpriteAchievementBg;
	private ChangeableText 			mTextAchievement;
	private ChangeableText 			mTextRewardAchievement;

	private boolean isFirstCheckFail;
	private long mFailDelay;
	private int mCheckFailRemain;

	private float FLOWING_WATER_DISTANCE;
	private Sprite mEnergyProcess;
	private float mEnergyWidht;
	public boolean isUpdate;
	
	private boolean isPassLevel;
	private long mPassLevelDelay;
	private boolean isFirstCheckPass;
	private int mCheckPassRemain;
	
	private boolean mMenuBackToUp;
	private ChildSceneStatus mStatus;
	private int mBonusTotal;
	public AllGameShareTable mF2FShareTable;
	private boolean mIsPallAll;
	private boolean mIsSucced;
	
	/**
	 * A still fragment sprite; mType is the fruit type it belongs to.
	 */
	private class SpriteBreaking extends Sprite
	{
		public int mType;
		public SpriteBreaking(float pX, float pY, float pWidth, float pHeight,
				TextureRegion pTextureRegion, int pType) {
			super(pX, pY, pWidth, pHeight, pTextureRegion);
			mType=pType;
		}
	}
	
	/**
	 * An animated cut effect; mType is the fruit type, from 1 to 3.
	 */
	private class SpriteCutBreaking extends AnimatedSprite
	{
		public int mType;
		public SpriteCutBreaking(float pX, float pY, float pTileWidth, float pTileHeight,
				TiledTextureRegion pTextureRegion, int pType)
		{
			super(pX, pY, pTileWidth, pTileHeight, pTextureRegion);
			mType = pType;
		}
	}
	
	// Friut breaking
	private ArrayList<SpriteBreaking> mSpriteFruitBreaking;
	private ArrayList<SpriteCutBreaking> mSpriteCutBreaking;
	
	private ArrayList<MonkeyGroup> mMonkeyGroups;
	
	private ArrayList<Fruit> mFruit;
	private ArrayList<Line> mLines;
	private int mFail;
	private int mGameMode = 0;
	private AnimatedSprite mSpriteEnergyAnimation;
	private FloatDownParticle mParticleEntity;
	
	private void ShowAchievement(int pType)
	{
		String name = "";
		Resources res = mContext.getResources();
		// The reward is read before the switch, so pType must be a valid index into
		// ACHIEVEMENT_CONDITION_REWARD. A type outside 0..26 shows an empty name but still gives
		// the reward.
		int reward = Const.ACHIEVEMENT_CONDITION_REWARD[pType];
		switch(pType)
		{
		case 0:
			name = res.getString(R.string.achievement_fruit_cutter1_name);
			break;
		case 1:
			name = res.getString(R.string.achievement_fruit_cutter2_name);
			break;
		case 2:
			name = res.getString(R.string.achievement_fruit_cutter3_name);
			break;
		case 3:
			name = res.getString(R.string.achievement_warrior_name);
			break;
		case 4:
			name = res.getString(R.string.achievement_fighter_name);
			break;
		case 5:
			name = res.getString(R.string.achievement_rambo_name);
			break;
		case 6:
			name = res.getString(R.string.achievement_hammer_apprentice_name);
			break;
		case 7:
			name = res.getString(R.string.achievement_hammer_enginner_name);
			break;
		case 8:
			name = res.getString(R.string.achievement_hammer_expert_name);
			break;
		case 9:
			name = res.getString(R.string.achievement_cast_apprentice_name);
			break;
		case 10:
			name = res.getString(R.string.achievement_cast_enginner_name);
			break;
		case 11:
			name = res.getString(R.string.achievement_cast_expert_name);
			break;
		case 12:
			name = res.getString(R.string.achievement_electric_apprentice_name);
			break;
		case 13:
			name = res.getString(R.string.achievement_electric_enginner_name);
			break;
		case 14:
			name = res.getString(R.string.achievement_electric_expert_name);
			break;
		case 15:
			name = res.getString(R.string.achievement_normal_dog_keeper_name);
			break;
		case 16:
			name = res.getString(R.string.achievement_senior_dog_keeper_name);
			break;
		case 17:
			name = res.getString(R.string.achievement_supper_dog_keeper_name);
			break;
		case 18:
			name = res.getString(R.string.achievement_energy_water1_name);
			break;
		case 19:
			name = res.getString(R.string.achievement_energy_water2_name);
			break;
		case 20:
			name = res.getString(R.string.achievement_energy_water3_name);
			break;
		case 21:
			name = res.getString(R.string.achievement_normal_defender_name);
			break;
		case 22:
			name = res.getString(R.string.achievement_senior_defender_name);
			break;
		case 23:
			name = res.getString(R.string.achievement_supper_defender_name);
			break;
		case 24:
			name = res.getString(R.string.handbook_banana);
			break;
		case 25:
			name = res.getString(R.string.handbook_watermelon);
			break;
		case 26:
			name = res.getString(R.string.handbook_coconut);
			break;
		}
		showAchievement(name, reward);
	}
	
	private void showAchievement(String pText, final int pBonus)
	{
		showAchievement = true;
		if(CommonConst.GAME_MUSIC_ON)
			mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_ACHIEVEMENT);

		// Setting text information
		mTextRewardAchievement.setText("X " + String.valueOf(pBonus));
		mTextAchievement.setText(pText);
		// The texts are re-centred after setText because their width changes with the new content.
		// Only the X positions are recomputed; the Y values come from loadAchievement.
		mAchievementTextOriginalX = mAchievementOriginalX + (mSpriteAchievementBg.getWidth() - mTextAchievement.getWidth()) / 2;
		mAchievementTextTargetX = mAchievementTextOriginalX;
		mTextAchievement.setPosition(mAchievementTextOriginalX, mAchievementTextOriginalY);
		mAchievementRewardTextOriginalX = mAchievementOriginalX + (mSpriteAchievementBg.getWidth() - mTextRewardAchievement.getWidth()) / 2;
		mAchievementRewardTextTargetX = mAchievementRewardTextOriginalX;
		mTextRewardAchievement.setPosition(mAchievementRewardTextOriginalX, mAchievementRewardTextOriginalY);
		
		// show 
		mSpriteAchievementBg.setVisible(true);
		mTextAchievement.setVisible(true);
		mTextRewardAchievement.setVisible(true);
		
		// The background runs a 0.5 s slide in, a 3 s hold and a 0.5 s slide out. The
		// ScaleModifier from 1.0 to 1.0 only serves as a timer. Only this sequence has a listener,
		// so it alone awards the bonus and hides all three shapes. The text sequences must keep
		// the same 4 s total.
		mSpriteAchievementBg.addShapeModifier(new SequenceShapeModifier(
				new IShapeModifier.IShapeModifierListener() {
                    @Override
                    public void onModifierFinished(final IModifier<IShape> pShapeModifier, final IShape pItem) {
                        // increase score
                    	setScore(pBonus);
                    	showAchievement = false;
                    	mSpriteAchievementBg.setVisible(false);
                		mTextAchievement.setVisible(false);
                		mTextRewardAchievement.setVisible(false);
                    }
                },
                new MoveModifier(0.5f, mAchievementOriginalX, mAchievementTargetX, mAchievementOriginalY, mAchievementTargetY),
                new ScaleModifier(3.0f, 1.0f, 1.0f),
                new MoveModifier(0.5f, mAchievementTargetX, mAchievementOriginalX, mAchievementTargetY, mAchievementOriginalY)));

		mTextAchievement.addShapeModifier(new SequenceShapeModifier(
                new MoveModifier(0.5f, mAchievementTextOriginalX, mAchievementTextTargetX, mAchievementTextOriginalY, mAchievementTextTargetY),
                new ScaleModifier(3.0f, 1.0f, 1.2f),
                new MoveModifier(0.5f, mAchievementTextTargetX, mAchievementTextOriginalX, mAchievementTextTargetY, mAchievementTextOriginalY)));
		
		mTextRewardAchievement.addShapeModifier(new SequenceShapeModifier(
                new MoveModifier(0.5f, mAchievementRewardTextOriginalX, mAchievementRewardTextTargetX, mAchievementRewardTextOriginalY, mAchievementRewardTextTargetY),
                new ScaleModifier(3.0f, 1.0f, 1.0f),
                new MoveModifier(0.5f, mAchievementRewardTextTargetX, mAchievementRewardTextOriginalX, mAchievementRewardTextTargetY, mAchievementRewardTextOriginalY)));
		
		mParticleEntity.showParticle(true);
	}
	
	private void initializeSpecialEntity()
	{
		TextureRegion fruit;
		Fruit spritefruit;
		SpriteBreaking spritebreaking;
		SpriteCutBreaking spritecutbreaking;
		float witdh, height;
		
		TextureRegion[] fruits = mContext.mResource.getArrayTextureRegionByKey(Resource.TEXTURE.FRUIT.mKey);
		TextureRegion[] trBreakings = mContext.mResource.getArrayTextureRegionByKey(Resource.TEXTURE.FRUIT_BREAKING.mKey);
		TiledTextureRegion trBreakingCut = mContext.mResource.getTiledTextureRegionByKey(Resource.TILEDTURE.FRUIT_POINT.mKey);
		// Four fruit types, 0 to 3. The FRUIT and FRUIT_BREAKING arrays must hold at least four
		// regions.
		for(int i=0;i<4;i++)
		{
			fruit = fruits[i];
			witdh = (float)(fruit.getWidth() * mMapScale_Width); 
			height= (float)(fruit.getHeight() * mMapScale_Height); 
			
			// Sprites are created at x = -512, off screen, until gameplay places them.
			spritefruit = new Fruit(-512, 0, witdh, height, fruit.clone());
			spritefruit.initialize(i);
			spritefruit.setVelocityY(100);
			this.getTopLayer().addEntity(spritefruit);
			mFruit.add(spritefruit);
			
			fruit = trBreakings[i];
			witdh = (float)(fruit.getWidth() * mMapScale_Width); 
			height= (float)(fruit.getHeight() * mMapScale_Height); 
			spritebreaking = new SpriteBreaking(-512, 0, witdh, height, fruit.clone(), i);
			// The breaking effects go on the layer just below the top layer, so fruit and lines on
			// the top layer draw over them.
			this.getLayer(getLayerCount()-2).addEntity(spritebreaking);
			mSpriteFruitBreaking.add(spritebreaking);
			// The 0.1 s ScaleModifier from 1.0 to 1.0 acts as a timer that hides the fragment once
			// it finishes.
			spritebreaking.addShapeModifier(new SequenceShapeModifier(
					new IShapeModifier.IShapeModifierListener() {
                        @Override
                        public void onModifierFinished(final IModifier<IShape> pShapeModifier, final IShape pItem) {
                            // Reset the mSprite
                        	Sprite sprite = (Sprite)pItem;
                        	if(sprite != null)
                        		sprite.setVisible(false);
                        }
                    },
                    new ScaleModifier(0.1f, 1.0f, 1.0f)));
			// Type 0 has no cut effect, so mSpriteCutBreaking holds types 1 to 3 at indexes 0 to
			// 2. mSpriteFruitBreaking is indexed directly by type.
			if(i!=0)
			{
				witdh = (float)(trBreakingCut.getTileWidth() * mMapScale_Width); 
				height= (float)(trBreakingCut.getTileHeight() * mMapScale_Height); 
				spritecutbreaking = new SpriteCutBreaking(-512, 0, witdh, height, trBreakingCut.clone(), i);
				this.getLayer(getLayerCount()-2).addEntity(spritecutbreaking);
				mSpriteCutBreaking.add(spritecutbreaking);
				spritecutbreaking.addShapeModifier(new SequenceShapeModifier(
						new IShapeModifier.IShapeModifierListener() {
	                        @Override
	                        public void onModifierFinished(final IModifier<IShape> pShapeModifier, final IShape pItem) {
	                            // Reset the mSprite
	                        	AnimatedSprite sprite = (AnimatedSprite)pItem;
	                        	if(sprite != null)
	                        		sprite.setVisible(false);
	                        }
	                    },
	                    new ScaleModifier(0.1f, 1.0f, 1.0f)));
			}
		}
		
		Line line;
		// A fixed pool of 20 hidden lines, reused instead of created while playing.
		for(int m=0;m<20;m++)
		{
			line = new Line(0, 10, 0, 20);
			this.getTopLayer().addEntity(line);
			line.setVisible(false);
			mLines.add(line);
		}
		
		//create add score label
		initializeAddScore();
		
		// Loading Achievement resource
		loadAchievement();
		
		loadAchievementParticle();
	}
	
	private void loadAchievementParticle() 
	{
		// Outside game mode 0, mParticleEntity is never created, so showAchievement must not be
		// called in other modes.
		if (mGameMode != 0) 
			return;
		TextureRegion pParticleRegion = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.HANDBOOK_RANK_EFFECT_PARTICLE1.mKey);
		TiledTextureRegion pBreakRegion = mContext.mResource.getTiledTextureRegionByKey(Resource.TEXTURE.HANDBOOK_RANK_ANIMATE_TIME.mKey);
		mParticleEntity = new FloatDownParticle(this, pParticleRegion, pBreakRegion, 2, 5);
		mParticleEntity.showParticle(false);
	}
	
	private void loadAchievement()
	{
		// In other modes the achievement sprite and texts stay null. showAchievement depends on
		// this method having run.
		if(mGameMode != 0)
			return;
		TextureRegion bg = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.ACHIEVEMENT_FRAME.mKey);
		float witdh = bg.getWidth() * mMapScale_Width;
		float height = bg.getHeight() * mMapScale_Height;
		mAchievementOriginalX = (CommonConst.CAMERA_WIDTH - witdh) / 2;
		mAchievementTargetX = mAchievementOriginalX;
		// The banner starts fully above the screen, its own height plus 10 px up, and slides down
		// to 40 scaled px.
		mAchievementOriginalY = 0 - height - 10.0f;
		mAchievementTargetY = 40 * mMapScale_Height;
		mSpriteAchievementBg = new Sprite(mAchievementOriginalX, mAchievementOriginalY, witdh, height, bg);
		
		// The text capacity is 10 characters for "X " plus the bonus digits, and 100 for the
		// achievement name. Longer text does not fit these ChangeableText buffers.
		mTextRewardAchievement = new ChangeableText(0, 0, mFont, "", 10);
		mTextRewardAchievement.setColor(1.0f, 1.0f, 0.0f);
		mTextAchievement = new ChangeableText(0, 0, mFont, "", 100);
		mTextAchievement.setColor(1.0f, 1.0f, 0.0f);
		mAchievementTextOriginalX = mAchievementOriginalX + (mSpriteAchievementBg.getWidth() - mTextAchievement.getWidth()) / 2;
		// The name sits 195 scaled px below the banner top and the reward 100 px below it, both at
		// the start and the target position.
		mAchievementTextOriginalY = mAchievementOriginalY + 195.0f * mMapScale_Height;
		mAchievementTextTargetX = mAchievementTextOriginalX;
		mAchievementTextTargetY = mAchievementTargetY + 195.0f * mMapScale_Height;
		mTextAchievement.setPosition(mAchievementTextOriginalX, mAchievementTextOriginalY);
		
		mAchievementRewardTextOriginalX = mAchievementOriginalX + (mSpriteAchievementBg.getWidth() - mTextRewardAchievement.getWidth()) / 2;
		mAchievementRewardTextOriginalY = mAchievementOriginalY + 100.0f * mMapScale_Height;
		mAchievementRewardTextTargetX = mAchievementRewardTextOriginalX;
		mAchievementRewardTextTargetY = mAchievementTargetY + 100.0f * mMapScale_Height;
		mTextRewardAchievement.setPosition(mAchievementRewardTextOriginalX, mAchievementRewardTextOriginalY);
		
		this.getTopLayer().addEntity(mSpriteAchievementBg);
		this.getTopLayer().addEntity(mTextAchievement);
		this.getTopLayer().addEntity(mTextRewardAchievement);
	}
	
	private void checkPass() {
		if(isPassLevel)
		{
			if(isFirstCheckPass)
			{
				mCheckPassRemain =2;
				mPassLevelDelay = System.currentTimeMillis();
				isFirstCheckPass = false;
			}
			
			// Counts down once per second, starting from the moment the pass was first seen. With
			// mCheckPassRemain at 2, the level ends no sooner than two seconds later. If a monkey
			// is still showing, the count goes below zero and the check repeats every second until
			// the groups are clear.
			if(System.currentTimeMillis() - mPassLevelDelay >= 1000)
			{
				mPassLevelDelay = System.currentTimeMillis();
				
				mCheckPassRemain --;
				
				// isPassLevel and isUpdate are cleared only here, so setPassLevel runs exactly
				// once per pass.
				if(mCheckPassRemain<=0 && checkGameOverMonkeyClear())
				{
					setPassLevel();
					isPassLevel = false;
					isUpdate = false;
				}
			}
		}
	}
	
	/**
	 * Null groups are skipped. An empty list counts as cleared.
	 */
	private boolean checkGameOverMonkeyClear()
	{
		for(int i=0;i<mMonkeyGroups.size();i++)
		{
			MonkeyGroup group = mMonkeyGroups.get(i);
			if(group!=null)
				if(group.isShowMonkey())
					return false;
		}
		
		return true;
	}
	
	private void checkFail()
	{
		if(mFail>0)
		{
			if(isFirstCheckFail)
			{
				if(CommonConst.GAME_MUSIC_ON)
				{
					mContext.mResource.pauseMusic(Resource.MUSICTURE.BACKGROUD_MUSIC);
					mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_NOPASS);
				}
				mCheckFailRemain= 2;
				mFailDelay = System.currentTimeMillis();
				isFirstCheckFail = false;
			}
			
			// Same two-second countdown as checkPass. The fail sound and music pause play only on
			// the first pass, and only this branch clears isFirstCheckFail.
			if(System.currentTimeMillis() - mFailDelay >= 1000)
			{
				mFailDelay = System.currentTimeMillis();
				
				mCheckFailRemain--;
				
				if(mCheckFailRemain<=0)
				{
					
					// Level 1 ends through setGameOver(true) and keeps isUpdate set. Other levels
					// end through setGameOver(false) and stop updating. Resetting mFail to 0 stops
					// this branch from firing again.
					if(level == 1)
					{
						setGameOver(true);
						mFail = 0;
					}
					else
					{
						setGameOver(false);
						mFail = 0;
						isUpdate = false;
					}
				}
			}
		}
	}
	
	private void checkAddToRankingList()
	{
	}

	private void checkBackToUpScene()
	{
		if(mMenuBackToUp)
		{
			mMenuBackToUp = false;
			isUpdate = false;
			// Back to ready scene
			back();
		}
	}
	
	private void collectPropInformation()
	{
    }
	
	private void setPassLevel()
	{
		// isFinish is set before the sound, the tips dialog and the save, and is not cleared here.
		isFinish = true;
		if(CommonConst.GAME_MUSIC_ON)
		{
			if(mContext.mResource!=null)
			{
				mContext.mResource.pauseMusic(Resource.MUSICTURE.BACKGROUD_MUSIC);
				mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_PASSLEVEL);
			}
		}
		
		loadNextLevelTips();
		
		// Save game information
		saveGameInfo(true);
	}
	
	private void loadNextLevelTips()
	{
		// The pass dialog is shown before mStatus is set to GAME_NEXLLEVEL.
		showGameOverDialog(true, false, mScore);
		mStatus = ChildSceneStatus.GAME_NEXLLEVEL; 
	}
	
	private void showGameOverDialog(boolean isCanSave, boolean isPallAll, int mScore)
	{
		// This sets the shared game-over flag before any dialog shows.
		CommonConst.IS_GAMEOVER = true;
		mIsSucced = isCanSave;
		mIsPallAll = isPallAll;
		
		if(isCanSave)
		{
			// The score and bonus are added to the shared total only when the level was passed.
			setGoldSore(CommonConst.PASS_LEVEL_BY_HIGH_SCORE);
			showOKDialog();
		}
		else
			showOKDialog();
	}
	
	private void setGoldSore(int pGoldenCount)
	{
		// Rounds the bonus up to whole units of Const.COMBO_SCALE and overwrites mBonusTotal with
		// the result. With a scale of 10, 25 becomes 3 and 30 becomes 3. A second call would scale
		// the already scaled value again, so this runs once per finished level.
		mBonusTotal = mBonusTotal % Const.COMBO_SCALE == 0 ? mBonusTotal/Const.COMBO_SCALE : mBonusTotal/Const.COMBO_SCALE + 1;
		mF2FShareTable.mTotalScore += mScore;
		mF2FShareTable.mTotalScore += mBonusTotal;
		// The running total is capped at 9999999 after both the score and the bonus are added.
		// Anything above the cap is dropped.
		if(mF2FShareTable.mTotalScore > 9999999)
			mF2FShareTable.mTotalScore = 9999999;
	}
	
	@Override
	public void showScoreGame() {
		showGameOverDialog();
	}

	@Override
	public void showOKDialog() {
		// Message dialog 12 appears only when all levels were passed with success and the score
		// game is enabled. Every other case uses the normal game-over dialog.
		if(mIsPallAll && mIsSucced && PortConst.enableScoreGame)
			mContext.showMsgDialog(12);
		else
			showGameOverDialog(mIsSucced);
	}
	
	public void showEnergy()
	{
		TextureRegion energy_frame = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.GAME_ENERGY.mKey);
		
		float width =  (float)(energy_frame.getWidth() * mMapScale_Width); 
		float height= (float)(energy_frame.getHeight() * mMapScale_Height); 
		
		float px=0, py=0;
		Sprite backgroup;
		// For a level other than 0 or 1, the energy frame stays at (0, 0).
		if(level == 0)
		{
			px = 110 * mMapScale_Width;
			py = 5 * mMapScale_Height;
		}
		else if(level == 1)
		{
			px = 150 * mMapScale_Width;
			py = 5 * mMapScale_Height;
		}
		backgroup = new Sprite(px, py, width, height, energy_frame.clone());
		
		
		TextureRegion energy = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.GAME_ENERGY_WATER.mKey);
		width =  (float)(energy.getWidth() * mMapScale_Width); 
		height= (float)(energy.getHeight() * mMapScale_Height); 
		// The water bar is offset from the frame by FLOWING_WATER_DISTANCE and keeps the frame's
		// py. mEnergyWidht keeps its full width.
		px = backgroup.getX() + FLOWING_WATER_DISTANCE * mMapScale_Width;
		mEnergyWidht = width;
		mEnergyProcess = new Sprite(px, py, width, height, energy.clone());
		// Scaling from the left edge at mid height makes a smaller X scale shorten the bar toward
		// the left.
		mEnergyProcess.setScaleCenter(0, height/2);
		
		TextureRegion bottle = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.GAME_ENERGY_BOTTLE.mKey);
		width =  (float)(bottle.getWidth() * mMapScale_Width); 
		height= (float)(bottle.getHeight() * mMapScale_Height); 
		px = backgroup.getX(); 
		py = backgroup.getY();
		Sprite spriteBottle = new Sprite(px, py, width, height, bottle.clone());
		
		//Energy Animation
		TiledTextureRegion ttrEnergyAnimation = mContext.mResource.getTiledTextureRegionByKey(Resource.TILEDTURE.GAME_ENERGY_ANIMATION.mKey);
		width =  (float)(ttrEnergyAnimation.getTileWidth() * mMapScale_Width); 
		height= (float)(ttrEnergyAnimation.getTileHeight() * mMapScale_Height); 
		// The animation is centred on the frame and starts hidden.
		px = backgroup.getX()+(backgroup.getWidth()-width)/2; 
		py = backgroup.getY()+(backgroup.getHeight()-height)/2;
		mSpriteEnergyAnimation = new AnimatedSprite(px, py, width, height, ttrEnergyAnimation.clone());
		mSpriteEnergyAnimation.setVisible(false);
		
		// The frame goes on HUD layer 0 so the water, bottle and animation on layer 1 draw over
		// it.
		mHud.getLayer(0).addEntity(backgroup);
		mHud.getLayer(1).addEntity(mEnergyProcess);
		mHud.getLayer(1).addEntity(spriteBottle);
		mHud.getLayer(1).addEntity(mSpriteEnergyAnimation);
	}

}
