package com.nordelio.games.scene;
import com.nordelio.games.common.CommonAnimatedSprite;
import com.nordelio.games.common.CommonConst;
import com.nordelio.games.common.Utils;
import com.nordelio.games.common.activity.F2FGameActivity;
import com.nordelio.games.common.scene.ContextMenuScene;
import com.nordelio.games.common.scene.F2FScene;
import com.nordelio.games.common.store.data.AllGameShareTable;
import com.nordelio.games.entity.FloatDownParticle;
import com.nordelio.games.entity.Type;
import com.nordelio.games.propdata.PropInformationTable;
import com.nordelio.games.res.Const;
import com.nordelio.games.res.Resource;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.MathUtils;

/**
 * Playing scene. mGameMode is taken from the level index: mode 1 counts elapsed time up and ends
 * through the arena score path, and every other mode loads a map and saves progress on a pass.
 */
public class GameScene extends F2FScene{
	
	public class Sinker extends AnimatedSprite{
		
		public int mType = 0;
		public int mAttack = 1;
		public float mAttackRange = 1f;
		public Sinker(float pX, float pY, float pWidth, float pHeight,
				TiledTextureRegion pTiledTextureRegion) {
			super(pX, pY, pWidth, pHeight, pTiledTextureRegion);
		}
		/**
		 * Attack and range come from Type.SinkerType. Types 0 to 2 show the still frames 0, 2 and
		 * 4, and type 3 loops frames 6 to 8 at 200 ms each. Any other type keeps its current
		 * frame.
		 */
		public void initialize(int pType){
			mType = pType;
			mAttack = Type.SinkerType.getAttack(pType);
			mAttackRange = Type.SinkerType.getAttackRange(pType);
			switch (pType) {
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
				animate(new long[]{200, 200, 200}, 6, 8, true);
			default:
				break;
			}
		}
	}

	public enum ChildSceneStatus{
		UNDIFINE,
		GAME_HELP_DIALOG,
		GAME_START_DIALOG,
		GAME_OVER_FAIL,
		GAME_OVER_OK,
		GAME_NEXLLEVEL,
		GAME_PASSALLLEVEL,
		GAME_PASSALLLEVEL_LITE
	}
	
	private ContextMenuScene mContextMenuScene;
	private Font mFont;
	private Font mFontCaption;
	private FloatDownParticle mParticleEntity;
	private Font[] mTextFont;
	public HUD mHud;
	private ChangeableText remainTimeText;
	private ChangeableText mTextScore;
	private String mTitle;
	private Font mTitleFont;
	private boolean mIsPallAll;
	private boolean mIsSucced;
	CommonAnimatedSprite mSpritePause;
	
	private boolean isRemainTimeFirst = true;
	public boolean isGameOver = false;
	public boolean isTimeLimitedPlaying = false;
	private int mScore = 0;
	private int level = 0;
	private int subLevel = 0;
	private int insideIndex = 0;
	private int remainTime = 0;
	private int mGameMode = 0;
	public boolean isFirstPlayGame = true;
	private TextureRegion mDialogBtn1;
	private TextureRegion mDialogBtn2;
	private Shield mShieldSprite;
	private Dog mDogSprite;
	public final int TIME_OVER = 0;
	public final int LIFE_OVER = 1;
	private boolean mHasShownUncle = false;
	private ChangeableText mLevelUpText;
	private Sprite mSpriteLevelUpBg;
	private Sprite mEnergyProcess = null;
	private boolean isFirstDraw = true;
	private int drawCount = 0;
	private boolean isButtonClick = true;
	private String[] mText;
	
	private float mMapScale_Width = 1f;
	private float mMapScale_Height = 1f;	
	private int mTimeLaugh_Duration = 5;
	private int mTimeMonkeyLaugh = 0;
	private int mTimeLimitedRecord = 30;
	private int mTotalShowMonkeys = 0;
	private int mPassLevelMonkeyCount = 0;
	private int mLoseMonkeyCount = 0;
	private int mLevelUpIndex = 0;
	private int mStarLevel[];
	private String TIME_FORMART = "%02d:%02d";
	private String SCALE = "%";
	private boolean isFinish = false;
	private ArrayList<Bonus> mBonus = new ArrayList<Bonus>();
	private boolean isLevelUp = false;
	private boolean isReadyLevelUp = false;
	private float mAchievementOriginalX = 0;
	private float mAchievementOriginalY = 0;
	private float mAchievementTargetX = 0;
	private float mAchievementTargetY = 0;
	private float mAchievementTextOriginalX = 0;
	private float mAchievementTextOriginalY = 0;
	private float mAchievementTextTargetX = 0;
	private float mAchievementTextTargetY = 0;
	private float mAchievementRewardTextOriginalX = 0;
	private float mAchievementRewardTextOriginalY = 0;
	private float mAchievementRewardTextTargetX = 0;
	private float mAchievementRewardTextTargetY = 0;
	private boolean showAchievement = false;
	private Sprite mSpriteAchievementBg = null;
	private ChangeableText mTextAchievement = null;
	private ChangeableText mTextRewardAchievement = null;
	
	private boolean isFirstCheckFail = true;
	private long mFailDelay = 0;	
	private AnimatedSprite mSpriteEnergyAnimation;	
	private int mCheckFailRemain = 0;		
	private Sprite mSpriteElectric;
	private float FLOWING_WATER_DISTANCE = 30f;
	private float mEnergyWidht = 0f;
	
	public int[] mThrowFruitType = new int[]{0, 1, 2, 3};
	public long mUncleFrequency = 0;
	public long mAnimationTime = 200;
	public int mStory_Add4LevelUp = 1;
	public int mCount4Monkeys[] = new int[]{0,0,0,0};
	public int mTotalEnery = Const.ENERGY_OF_JACK;
	public boolean isUpdate = true;
	private boolean isPassLevel = false;
	private long mPassLevelDelay = 0;
	private boolean isFirstCheckPass = true;
	private int mCheckPassRemain = 0;

	boolean isReplay = false;
	private boolean mMenuBackToUp = false;
	float[] sceneTouchdata = new float[5];	
	
	private ChildSceneStatus mStatus = ChildSceneStatus.UNDIFINE;
	private ArrayList<ChangeableText> mTextAddScore = new ArrayList<ChangeableText>();
	private int mBonusTotal = 0;
	private ArrayList<AnimatedSprite> mSpriteFighting = new ArrayList<AnimatedSprite>();
	private float mSinkerWidth;
	private float mSinkerHeight;
	private float mSinkerFighting_width;
	private float mSinkerFighting_Height;
	private ArrayList<SpriteBreaking> mSpriteFruitBreaking = new ArrayList<SpriteBreaking>();
	private ArrayList<SpriteCutBreaking> mSpriteCutBreaking = new ArrayList<SpriteCutBreaking>();
	private ArrayList<FruitCut> mFruitCut = new ArrayList<FruitCut>();
	private boolean isChildSceneClick = false;
	private boolean mUseSinker = false;
	private ArrayList<MonkeyGroup> mMonkeyGroups = new ArrayList<MonkeyGroup>();
	private int mBonusIndex = 0;
	private long mUpdateDuration = 3*1000;
	private int mShowMonkeyCount = 1;
	private int mCurrentMonkeyCount = 0;
	private long mUpdateDelay = 0;
	private int plustime = 30;
	private long mUpdateMonkey;
	private int mGroupIndex = 0;
	private boolean isNeedUpdateSinker = false;
	Sprite mSpriteScoreBlank;
	private ArrayList<Fruit> mFruit = new ArrayList<Fruit>();
	private Sinker mSpriteSinker;
	private float mOrignalSinkerX;
	private float mOrignalSinkerY;
	private float UNIT_WIDTH = 0;
	private float UNIT_HIGHT = 0;
	private float MAP_TILE_WIDTH = 0;
	private float MAP_TILE_HEIGHT = 0;
	private float ERROR_VALUE_X = 50;
	private float ERROR_VALUE_Y = 50;
	private ArrayList<Line> mLines = new ArrayList<Line>();
	float mLastPointX = 0;
	float mLastPointY = 0;
	float mLineMinLength = 3;
	float mLineMaxLength = 200;
	boolean isCut = false;
	boolean mEnableDraw = false;
	int mDirectionX = 0;
	int mDirectionY = 0;
	float mInitlw = 0;
	float mLWC = 0.5f;
	int mLineIndex = 0;
	float mLine_Red = 1.0F;
	float mLine_Green = 1.0F;
	float mLine_Blue = 0.0F;
	float mLine_color_increase = 0.01F;
	public long mUncleFrequencyTime = 0;
	
	private int mVelocityType = -1;
	
	public PropInformationTable mPropInfoTable = new PropInformationTable();
	public AllGameShareTable mF2FShareTable = new AllGameShareTable();
	
	private Prop mPropDog = null;
	private Prop mPropShield = null;
	private Prop mPropEnergyWater = null;

	private int mDogType = 0;
	private int mShieldType = 0;
	private int mJackEnergy = Const.ENERGY_OF_JACK;
	private boolean mFreeDog = false;
	private boolean mFirstCheckDog = true;
	private boolean mUseShield = false;
	
	private ArrayList<AnimatedSprite> mDogFights = new ArrayList<AnimatedSprite>();
	private int mSinkerType = 1;
	
	private int mFail = 0;
	private boolean isEnergyWaterAnimation = false; 

	/**
	 * The level indices must be read before loadResources and startGame, because mGameMode and the
	 * branches in startGame depend on them. The global IS_GAMEOVER flag is cleared for every new
	 * scene.
	 */
	public GameScene(F2FGameActivity pContext) {
		super(7,pContext);
		CommonConst.IS_GAMEOVER = false;
		
		level = mContext.getMGameInfo().getMLevelIndex();
		subLevel = mContext.getMGameInfo().getMSubLevelIndex();
		insideIndex = mContext.getMGameInfo().getMInsideIndex();

		mGameMode = level;
		loadResources();
		loadScene();
		startGame();
	}
	
	@Override
	public void onDrawFinsh(){
		if(isFirstDraw){
			if(drawCount>=2){
				isButtonClick = false;
				isFirstDraw = false;
			}else{
				drawCount++;
			}
		}
	}
	
	public boolean isChildSceneClick() {
		return isChildSceneClick;
	}

	@Override
	public void setChildSceneClick(boolean isChildSceneClick) {
		this.isChildSceneClick = isChildSceneClick;
	}
	

	@Override
	public void loadScene() {
		setOnSceneTouchListener(this);
		setTouchAreaBindingEnabled(true);
	}

	private void loadSceneSize(){
		
		// One map unit is 64 px times the map scale. This must run before anything reads
		// UNIT_WIDTH or the tile sizes, so loadResources calls it first.
		UNIT_WIDTH = mMapScale_Width * 64.0F;		
		UNIT_HIGHT = mMapScale_Height * 64.0F;		
		MAP_TILE_WIDTH = Const.MAP_TILE_WIDTH * mMapScale_Width;
		MAP_TILE_HEIGHT = Const.MAP_TILE_HEIGHT * mMapScale_Height;
	}
	
	private void loadResources() {
		loadSceneSize();
		loadPropInfo();
		// Fonts
		loadFont();
		loadHelpPreferences();
	}
	
	public void loadHelpPreferences() {
		
		// The help flag is cleared on the shared constant, so only the first scene that reads it
		// sees true. Later scenes read false.
		isFirstPlayGame = CommonConst.GAME_HELP_SHOW;
		if (isFirstPlayGame == true) {
			CommonConst.GAME_HELP_SHOW = false;
		}
		mContext.setGameInfo();
	}

	private void updateStoryModeTime(){
		if(!isGameOver){
			if(remainTimeText!=null){
				if(isRemainTimeFirst){
					mTimeMonkeyLaugh = 0;
					gameupdateTime = System.currentTimeMillis();
					isRemainTimeFirst = false;
				}
				// Only ticks once the time text exists. The first call stamps the time, so the
				// first second counts from the first update rather than from construction.
				if(System.currentTimeMillis()-gameupdateTime>=1000){
					gameupdateTime = System.currentTimeMillis();
					mTimeMonkeyLaugh++;
					// The laugh plays once the counter exceeds the duration. The first laugh comes
					// at the 6th second, and later gaps use a random duration between 8 and 15.
					if(mTimeMonkeyLaugh>mTimeLaugh_Duration){
						if(CommonConst.GAME_MUSIC_ON){
							mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_LAUGH);
						}
						mTimeMonkeyLaugh = 0;
						mTimeLaugh_Duration = MathUtils.random(8, 15);
					}
				}
			}
		}
	}
	

	private long gameupdateTime;
	private void updateFastModeTime(){
		// The clock stands still during a level-up, while one is pending, and after game over.
		if (!isLevelUp && !isReadyLevelUp && !isGameOver) {
			if (isRemainTimeFirst) {
				mTimeMonkeyLaugh = 0;
				remainTime = 0;
				gameupdateTime = System.currentTimeMillis();
				isRemainTimeFirst = false;
			}
			if (System.currentTimeMillis() - gameupdateTime >= 1000) {
				// The stamp is reset to now instead of being advanced by 1000 ms, so any time past
				// the full second is dropped on each tick.
				gameupdateTime = System.currentTimeMillis();
				remainTime++;				
				mTimeMonkeyLaugh++;
				if (mTimeMonkeyLaugh > mTimeLaugh_Duration) {
					if (CommonConst.GAME_MUSIC_ON) {
						mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_LAUGH);
					}
					mTimeMonkeyLaugh = 0;
					mTimeLaugh_Duration = MathUtils
							.random(8, 15);
				}
								

				remainTimeText.setText(getTimeFormart(remainTime));
			}
		}
	}
	
	private String getTimeFormart(int pTime){
		String s = "";
		if(level == 1){
			// In level 1 the value is shown as minutes and seconds, so 75 shows as "01:15".
			int minutes = pTime/60;
			int second = pTime%60;
			s = String.format(TIME_FORMART, minutes,second);
		}else{
			// Elsewhere the value is shown as a percent of mTimeLimitedRecord. Multiplying before
			// dividing keeps integer precision, so 15 of 30 gives "50%" and 7 of 30 gives "23%".
			int scale = pTime*100/mTimeLimitedRecord;
			s = String.valueOf(scale) + SCALE;
		}
		return s;
	}
	
	private void setGameOver(boolean isSuccess){
		// The arena keeps the score plus the bonus for the ranking and sets the flags the update
		// loop reads. Other levels show the dialog and save.
		if(level == 1){
			Const.mFromArenaToRanking = true;
			int mBonusScore = 0;
			// This is ceiling division, so any remainder of mBonusTotal adds one more bonus point.
			if (mBonusTotal % Const.COMBO_SCALE == 0) {
				mBonusScore = mBonusTotal / Const.COMBO_SCALE;
			} else {
				mBonusScore = mBonusTotal / Const.COMBO_SCALE + 1;
			}

			Const.LAST_ARENA_SCORE = mScore + mBonusScore;
			Const.LAST_ARENA_HIGHSCORE_NO = Utils.checkInTop(mContext,mScore + mBonusScore);
			isChildSceneClick = true;
			isUpdate = true;
			isGameOver=true;
			this.mMenuBackToUp = true;
		}else{
			showGameOverDialog(isSuccess);
			saveGameInfo(isSuccess);			
		}
	}
	
	private void saveGameInfo(boolean isPassLevel){
		if(isPassLevel){

			// The star rating is recomputed only when updateScoreByIndex returns true. Game info
			// is written on every pass, but never on a failure.
			if(mContext.getMGameInfo().updateScoreByIndex(level, subLevel, insideIndex,mScore)){
				int start = mContext.getMGameInfo().getStarClassification(mStarLevel, mScore);
				mContext.getMGameInfo().updateStarByIndex(level, subLevel, insideIndex, start);
			}
			mContext.setGameInfo();
		}
	}
	

	public HUD getHud() {
		return mHud;
	}

	/**
	 * The background goes in first. Then either the monkeys (mode 1) or the map are set up, and
	 * props come before the special entities. The per-frame handler is registered last, once
	 * everything it touches exists.
	 */
	private void startGame() {
		initializeBackGroud();
		Const.enableBackgroundMusic = true;
		
		if(mGameMode == 1){
			initializeMonkey();
		}else{			
			initializeMapSettings();
		}
		
		if (CommonConst.GAME_MUSIC_ON) {
			mContext.mResource.playMusic(Resource.MUSICTURE.BACKGROUD_MUSIC);
		}	
		initializePropType();	
		initializeSpecialEntity();
		
		onShopStart();		
		mContext.getEngine().enableVibrator(mContext);
		registerUpdateHandler(new IUpdateHandler() {
			
			@Override
			public void reset() {
			}
			
			@Override
			public void onUpdate(float arg0) {
				// After game over, work continues only while isUpdate is true. A recorded failure
				// takes priority over the pass check, which runs only in mode 0.
				if (isGameOver) {
					if (isUpdate) {
						checkBackToUpScene();
						if(mFail > 0){
							checkFail();
						}else{
							if(mGameMode == 0){
								checkPass();
							}
						}
					}
				} else {
					if (mGameMode == 1) {
						updateFastModeTime();
					} else {
						updateStoryModeTime();
					}

					doUpdateMonkey();
				}
				// The sinker and dog updates run every frame, including after game over.
				doUpdateSinker();
				
				doCheckPropDog();
			}
		});		
	}

	
	/**
	 * Hidden Bonus objects are reused before a new one is made, so the list only grows up to the
	 * most bonuses shown at once.
	 */
	private void createBonus(float px, float py, int pXBonus) {
		// keep the bonus text inside the camera bounds
		if (px + 100.0F * mMapScale_Width > CommonConst.CAMERA_WIDTH) {
			// The text is moved to 135 scaled px from the right edge and dropped 30 px. It is then
			// kept clear of the bottom 50 px margin.
			px = CommonConst.CAMERA_WIDTH - 135.0F * mMapScale_Width;
			py = py + 30.0F * mMapScale_Height;
		}
		if (py + 50.0F*mMapScale_Height > CommonConst.CAMERA_HEIGHT- 50.0F*mMapScale_Height) {
			py = CommonConst.CAMERA_HEIGHT - 100.0F*mMapScale_Height; 
		}
		Bonus mBonuSprite = null;
		boolean isFind = false;
		for(int i=0;i<mBonus.size();i++){
			mBonuSprite = mBonus.get(i);
			if(mBonuSprite!=null&&!mBonuSprite.isShow){
				isFind = true;
				break;
			}
		}
		
		if(!isFind){
			mBonuSprite = new Bonus();
			mBonus.add(mBonuSprite);
		}
		mBonuSprite.show(px, py, "X" + String.valueOf(pXBonus));
	}
	
	private class SpriteBreaking extends Sprite{
		public int mType = 0;
		public SpriteBreaking(float pX, float pY, float pWidth, float pHeight,
				TextureRegion pTextureRegion, int pType) {
			super(pX, pY, pWidth, pHeight, pTextureRegion);
			mType = pType;
		}		
	}
	
	private class SpriteCutBreaking extends AnimatedSprite{
		public int mType = 0;
		public SpriteCutBreaking(float pX, float pY, float pWidth, float pHeight,
				TiledTextureRegion pTiledTextureRegion, int pType) {
			super(pX, pY, pWidth, pHeight, pTiledTextureRegion);
			mType = pType;
		}		
	}
}
