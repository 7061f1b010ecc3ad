/*
 * Runs one round of a touch game on AndEngine. A tap places the Sinker sprite and strikes any
 * monkey in its range, and a drag draws fading cut lines that slice thrown fruit. The constructor
 * loads scale factors, prop counts and fonts. startGame then builds the background, monkey groups,
 * HUD and pooled effect sprites, and registers the per-frame update handler that drives clocks,
 * spawning, sinker reset and the dog prop. Monkey, MonkeyGroup, Fruit, Dog, Shield, Prop, Bonus
 * and FruitCut read and write the scene's fields directly, so score, energy, spawn counts and the
 * game-over flags are shared state. Those objects only raise game over; the handler runs the fail
 * or pass countdown, the dialogs save progress, and back() tears the round down.
 */
package com.nordelio.games.scene;
import android.content.res.Resources;
import android.util.Log;

import com.f2fgames.games.toughmonkey.R;
import com.nordelio.games.common.CommonAnimatedSprite;
import com.nordelio.games.common.CommonConst;
import com.nordelio.games.common.GoogleAnalyticsUtils;
import com.nordelio.games.common.Utils;
import com.nordelio.games.common.activity.F2FGameActivity;
import com.nordelio.games.common.base.BaseStrokeFont;
import com.nordelio.games.common.res.CommonResource;
import com.nordelio.games.common.scene.ContextMenuScene;
import com.nordelio.games.common.scene.F2FScene;
import com.nordelio.games.common.scene.dialog.ImageDialog;
import com.nordelio.games.common.scene.dialog.TextDialog;
import com.nordelio.games.common.store.data.AllGameShareTable;
import com.nordelio.games.entity.FloatDownParticle;
import com.nordelio.games.entity.Type;
import com.nordelio.games.propdata.PropInformationTable;
import com.nordelio.games.res.Const;
import com.nordelio.games.res.PortConst;
import com.nordelio.games.res.Resource;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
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

/**
 * Playing scene. mGameMode is taken from the level index: mode 1 counts elapsed time up and ends
 * through the arena score path, and every other mode loads a map and saves progress on a pass.
 *
 * Scene for one round, holding the props bar (dog, shield, energy water), the dog and shield
 * sprites, the player's energy and the achievement counters.
 *
 * The fields below are shared by every Monkey through the inner-class reference, so one monkey's
 * kill or exit changes the scene-wide counters.
 */
public class GameScene extends F2FScene{
	
	// 定义Sinker数据
	public class Sinker extends AnimatedSprite{
		
		/**
		 * Picks the idle frame in initialize and the strike frames in doSinkerAnimation; values 0
		 * to 3 are handled, and mSinkerType holds the same value for the rest of the scene.
		 */
		public int mType = 0;
		public int mAttack = 1;
		/**
		 * Multiplied by the scaled map tile width and height in checkInSinkerRange, giving the
		 * half-width and half-height of the square hit box around the sinker's touch point.
		 */
		public float mAttackRange = 1f;
		public Sinker(float pX, float pY, float pWidth, float pHeight,
				TiledTextureRegion pTiledTextureRegion) {
			super(pX, pY, pWidth, pHeight, pTiledTextureRegion);
		}
		/**
		 * Copies attack and range from Type.SinkerType and sets the idle look: type 0 shows tile
		 * 0, type 1 tile 2, type 2 tile 4, and type 3 loops frames 6 to 8 at 200 ms each instead
		 * of a still tile.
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
				// Type 3 runs on into default, which only breaks, so this looping animation is its
				// whole idle setup.
				animate(new long[]{200, 200, 200}, 6, 8, true);
			default:
				break;
			}
		}
	}

	// Gameplay specific entities

	public enum ChildSceneStatus{
		/**
		 * One of these is stored in mStatus whenever a dialog opens; onTextDialogOKBtn and
		 * onTextDialogCancelBtn switch on it to choose between starting play, replaying, moving to
		 * the next level or returning to the menu.
		 */
		UNDIFINE,
		GAME_HELP_DIALOG,
		GAME_START_DIALOG,
		GAME_OVER_FAIL,
		GAME_OVER_OK,
		GAME_NEXLLEVEL,
		GAME_PASSALLLEVEL,
		GAME_PASSALLLEVEL_LITE
	}
	
	/**
	 * Built on the first showContextMenu call and reused after that; later calls only reload it
	 * before showing it as a child scene.
	 */
	private ContextMenuScene mContextMenuScene;
	// Font
	private Font mFont;
	/**
	 * Font of the floating score labels; mFont serves the HUD score and time text, prop counts,
	 * shield percentage and achievement labels.
	 */
	private Font mFontCaption;
	/**
	 * Created only in mode 0 by loadAchievementParticle; showAchievement switches it on, and
	 * achievements are only raised at level 0, which equals mGameMode.
	 */
	private FloatDownParticle mParticleEntity;
	private Font[] mTextFont;
	// 界面抬头显示
	public HUD mHud;
	// 信息：剩余时间
	private ChangeableText remainTimeText;
	// 信息：得分
	private ChangeableText mTextScore;
	/**
	 * mDialogBtn1, mDialogBtn2, mTitle, mText, mTitleFont and mTextFont are filled by
	 * setDialogInfo and read by showTextDialog when it builds the TextDialog.
	 */
	private String mTitle;
	private Font mTitleFont;
	/**
	 * Both set by showGameOverDialog(boolean, boolean, int) and read back by showOKDialog and
	 * showScoreGame to reopen the right result dialog.
	 */
	private boolean mIsPallAll;
	private boolean mIsSucced;
	// 按钮：暂停
	CommonAnimatedSprite mSpritePause;
	
	/**
	 * True until the first clock tick of the round; that tick stamps gameupdateTime, so the first
	 * second is counted from when the clock starts running and not from scene construction.
	 */
	private boolean isRemainTimeFirst = true;
	// 是否游戏已经结束
	public boolean isGameOver = false;
	public boolean isTimeLimitedPlaying = false;
	// The reference to score number
	private int mScore = 0;
	// 0:Story, 1:Arena
	private int level = 0;
	/**
	 * With level and insideIndex it forms the key under which a passed round's score and stars are
	 * saved.
	 */
	private int subLevel = 0;
	// 所处关卡的索引
	private int insideIndex = 0;
	// 当前游戏剩余时间
	private int remainTime = 0;
	//0 normal,1 time limited
	// 0: normal mode, 1: bonus mode
	private int mGameMode = 0;
	/**
	 * Copied from CommonConst.GAME_HELP_SHOW in loadHelpPreferences; while true, closing the help
	 * image leads to the start hint instead of back to the pause menu.
	 */
	public boolean isFirstPlayGame = true;
	private TextureRegion mDialogBtn1;
	private TextureRegion mDialogBtn2;
	private Shield mShieldSprite;
	/**the object in GameScene**/
	private Dog mDogSprite;
	public final int TIME_OVER = 0;
	public final int LIFE_OVER = 1;
	/**
	 * Set while a type 4 monkey is showing and cleared in its disappearProcess; since the field is
	 * scene-wide, getRandomMonkey and showMonkey allow at most one such monkey across all groups
	 * at a time.
	 */
	private boolean mHasShownUncle = false;
	private ChangeableText mLevelUpText;
	private Sprite mSpriteLevelUpBg;
	/**
	 * Energy bar fill on the HUD; its scale centre is the left-middle point and updateEnergy
	 * changes its width, so the bar shrinks from the right.
	 */
	private Sprite mEnergyProcess = null;
	/**
	 * Touches are ignored while isButtonClick is true; onDrawFinsh clears it on its third call
	 * (drawCount goes 0, 1, 2, then the check passes), so input starts only after the scene has
	 * drawn a few frames.
	 */
	private boolean isFirstDraw = true;
	private int drawCount = 0;
	private boolean isButtonClick = true;
	private String[] mText;
	
	//Scene scale
	// 缩放比率
	private float mMapScale_Width = 1f;
	/**
	 * Camera size divided by the design maximum in each axis; nearly every sprite size and layout
	 * offset in this scene is multiplied by one of the two values.
	 */
	private float mMapScale_Height = 1f;	
	/**
	 * Seconds between laugh sounds; after each laugh the clock methods pick a new random value
	 * between 8 and 15.
	 */
	private int mTimeLaugh_Duration = 5;
	private int mTimeMonkeyLaugh = 0;
	// 一次完成过关的时间限制
	// number of shown monkeys that ends the timed level
	private int mTimeLimitedRecord = 30;
	// number of monkeys shown so far
	private int mTotalShowMonkeys = 0;
	// 完成过关的猴子数量
	private int mPassLevelMonkeyCount = 0;
	private int mLoseMonkeyCount = 0;
	/**
	 * Position in the threshold row Map_Game_Settings[insideIndex][2]; each mode 0 wave-up moves
	 * it forward by one, and spawning stops raising waves once it passes the row's end.
	 */
	private int mLevelUpIndex = 0;
	private int mStarLevel[];
	/**
	 * Two-digit minutes and seconds for the mode 1 elapsed clock; other levels show a whole
	 * percentage with SCALE appended instead.
	 */
	private String TIME_FORMART = "%02d:%02d";
	private String SCALE = "%";
	/**
	 * Set by setPassLevel when the pass dialog opens; back() checks it for level 0 before saving.
	 */
	private boolean isFinish = false;
	/**
	 * Pool of combo badges; createBonus reuses the first entry whose isShow is false and appends a
	 * new one only when all are busy.
	 */
	private ArrayList<Bonus> mBonus = new ArrayList<Bonus>();
	/**
	 * isReadyLevelUp is raised when a wave threshold is reached and holds back spawning until
	 * every group is clear; showLevelUp then sets isLevelUp for the banner's six seconds, during
	 * which spawning and the mode 1 clock stay paused.
	 */
	private boolean isLevelUp = false;
	private boolean isReadyLevelUp = false;
	//Achievement Effect variable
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
	/**
	 * True while the achievement banner plays; doUpdateMonkey spawns nothing during that time, and
	 * the banner's end listener clears it.
	 */
	private boolean showAchievement = false;
	private Sprite mSpriteAchievementBg = null;
	private ChangeableText mTextAchievement = null;
	private ChangeableText mTextRewardAchievement = null;
	
	/**
	 * First-call latch for checkFail, which then counts mCheckFailRemain down once per second
	 * using mFailDelay as the last step time.
	 */
	private boolean isFirstCheckFail = true;
	private long mFailDelay = 0;	
	private AnimatedSprite mSpriteEnergyAnimation;	
	private int mCheckFailRemain = 0;		
	/**
	 * Built only for sinker type 3 by loadElectric; showElectric centres it on the sinker and
	 * flashes it after each hit.
	 */
	private Sprite mSpriteElectric;
	/**
	 * Design-pixel gap between the left of the energy frame and the start of the fill, multiplied
	 * by the width scale in showEnergy.
	 */
	private float FLOWING_WATER_DISTANCE = 30f;
	// 体力值，图片的长度，用于体力值滚动条的图片长度
	private float mEnergyWidht = 0f;
	
	/**
	 * Fruit types a throwing monkey picks from at random; mode 0 replaces this default with the
	 * row Map_Game_Settings[insideIndex][3].
	 */
	public int[] mThrowFruitType = new int[]{0, 1, 2, 3};
	// 贪官出现的频率
	public long mUncleFrequency = 0;
	// 疯猴出现动画的时间
	public long mAnimationTime = 200;
	// 当前关卡升一级，需要增加的fans人数
	public int mStory_Add4LevelUp = 1;
	// 屏幕上最多出现的4种类型猴子的数量
	public int mCount4Monkeys[] = new int[]{0,0,0,0};
	// 总体力值
	public int mTotalEnery = Const.ENERGY_OF_JACK;
	/**
	 * Gate for the game-over branch of the update handler: while true it runs the back-to-menu
	 * check and the fail or pass countdown; it is cleared once a result dialog is up or back() has
	 * been requested.
	 */
	public boolean isUpdate = true;
	/**
	 * Raised by doShowMonkey when the level 0 shown count reaches mTimeLimitedRecord; checkPass
	 * waits on it and clears it when it opens the pass dialog.
	 */
	private boolean isPassLevel = false;
	private long mPassLevelDelay = 0;
	private boolean isFirstCheckPass = true;
	private int mCheckPassRemain = 0;

	/**
	 * Set by rePlayGame; back() then goes to the storage screen before checking any mode.
	 */
	boolean isReplay = false;
	/**
	 * A request for back() on the next tick; checkBackToUpScene clears it before calling back(),
	 * so the exit runs once.
	 */
	private boolean mMenuBackToUp = false;
	float[] sceneTouchdata = new float[5];	
	
	/**
	 * Last dialog state; set to GAME_START_DIALOG by showStartHint, GAME_OVER_FAIL by every result
	 * dialog and GAME_NEXLLEVEL after a pass.
	 */
	private ChildSceneStatus mStatus = ChildSceneStatus.UNDIFINE;
	private ArrayList<ChangeableText> mTextAddScore = new ArrayList<ChangeableText>();
	/**
	 * Running sum of multiplier times points for combo kills; converted to bonus points by
	 * dividing by Const.COMBO_SCALE and rounding up, either at the level 1 end or on a pass.
	 */
	private int mBonusTotal = 0;
	private ArrayList<AnimatedSprite> mSpriteFighting = new ArrayList<AnimatedSprite>();
	private float mSinkerWidth;
	private float mSinkerHeight;
	/**
	 * Zero until the first hit effect is created, so the first centring in setFightingAnimation is
	 * redone inside the creation branch once the real tile size is known.
	 */
	private float mSinkerFighting_width;
	private float mSinkerFighting_Height;
	// Friut breaking
	private ArrayList<SpriteBreaking> mSpriteFruitBreaking = new ArrayList<SpriteBreaking>();
	private ArrayList<SpriteCutBreaking> mSpriteCutBreaking = new ArrayList<SpriteCutBreaking>();
	private ArrayList<FruitCut> mFruitCut = new ArrayList<FruitCut>();
	// 点开子对话框
	private boolean isChildSceneClick = false;
	/**
	 * Raised by doSetSinker so that the following doCheckBeat call resolves exactly one strike;
	 * doCheckBeat clears it.
	 */
	private boolean mUseSinker = false;
	private ArrayList<MonkeyGroup> mMonkeyGroups = new ArrayList<MonkeyGroup>();
	/**
	 * Combo count: raised once per tap that kills a normal monkey, reset by a miss, by an uncle
	 * kill, or at level 1 by a monkey that leaves unbeaten; from Const.BONUS_MIN_COUNT on it sets
	 * the score multiplier in createTextAddScore.
	 */
	private int mBonusIndex = 0;
	/**
	 * Mode 1 time between spawn batches in ms; each wave-up lowers it by FASTMODE_DECREMENT_TIME
	 * with a floor of 500.
	 */
	private long mUpdateDuration = Const.FASTMODE_INITIAL_DURATION;
	// 在屏幕总显示的猴子数量
	private int mShowMonkeyCount = 1;
	/**
	 * In mode 0 the number of monkeys on screen, raised in showMonkey and lowered in
	 * disappearProcess; in mode 1 the number spawned in the current batch, reset to 0 when the
	 * batch is full.
	 */
	private int mCurrentMonkeyCount = 0;
	/**
	 * Extra wait in ms added to the mode 1 interval after each tick that leaves the batch short;
	 * reset when the batch fills.
	 */
	private long mUpdateDelay = 0;
	private int plustime = 30;
	/**
	 * Time the last full mode 1 batch was completed; the next batch waits mUpdateDuration plus
	 * mUpdateDelay from here.
	 */
	private long mUpdateMonkey;
	private int mGroupIndex = 0;
	/**
	 * Asks doUpdateSinker to hide the sinker and put it back at its origin on the next tick; set
	 * by a miss or by the end of the strike animation.
	 */
	private boolean isNeedUpdateSinker = false;
	// 图片：得分背景
	Sprite mSpriteScoreBlank;
	private ArrayList<Fruit> mFruit = new ArrayList<Fruit>();
	private Sinker mSpriteSinker;
	private float mOrignalSinkerX;
	private float mOrignalSinkerY;
	private float UNIT_WIDTH = 0;
	private float UNIT_HIGHT = 0;
	/**
	 * Scaled map tile size; the sinker hit box reaches mAttackRange tiles from the touch point in
	 * each axis.
	 */
	private float MAP_TILE_WIDTH = 0;
	private float MAP_TILE_HEIGHT = 0;
	/**
	 * Design-pixel distance a drag must cover in one axis, from the touch-down point, before cut
	 * lines start drawing; scaled by the map factors.
	 */
	private float ERROR_VALUE_X = 50;
	private float ERROR_VALUE_Y = 50;
	//cut line
	private ArrayList<Line> mLines = new ArrayList<Line>();
	/**
	 * End of the last cut segment, and the start of the next; set to the touch-down point on
	 * ACTION_DOWN.
	 */
	float mLastPointX = 0;
	float mLastPointY = 0;
	/**
	 * A new segment is drawn only once the drag has moved at least the minimum in one axis; the
	 * maximum only bounds the first movement that turns drawing on.
	 */
	float mLineMinLength = 3;
	float mLineMaxLength = 200;
	boolean isCut = false;
	boolean mEnableDraw = false;
	int mDirectionX = 0;
	int mDirectionY = 0;
	float mLineWidth = 0;
	float mLineWidthStep = 0.5f;
	int mLineIndex = 0;
	float mLine_Red = 1.0F;
	float mLine_Green = 1.0F;
	float mLine_Blue = 0.0F;
	/**
	 * Step added to the blue channel per segment; drawCutLine flips its sign at 0 and 1, so stroke
	 * colour swings between yellow and white.
	 */
	float mLine_color_increase = 0.01F;
	/**
	 * When the last uncle was shown; showMonkey refuses another until mUncleFrequency ms have
	 * passed from here.
	 */
	public long mUncleFrequencyTime = 0;
	
	/**
	 * Map velocity index passed to every Const timing helper; initializeMapSettings sets it for
	 * mode 0 and mode 1 leaves it at -1.
	 */
	private int mVelocityType = -1;
	
	/**
	 * Loaded in loadPropInfo; holds prop counts and achievement counters, changed during play and
	 * written back by savePropInformation on exit.
	 */
	public PropInformationTable mPropInfoTable = new PropInformationTable();
	/**
	 * Holds the shared mTotalScore that setGoldSore raises on a pass and savePropInformation
	 * writes on exit.
	 */
	public AllGameShareTable mF2FShareTable = new AllGameShareTable();
	
	private Prop mPropDog = null;
	private Prop mPropShield = null;
	private Prop mPropEnergyWater = null;

	//each prop type
	private int mDogType = 0;
	private int mShieldType = 0;
	// 体力值
	private int mJackEnergy = Const.ENERGY_OF_JACK;
	/**
	 * True from a dog release until the dog runs past the right edge; while set, spawning stops
	 * and checkEnableShowMonkey blocks the types the dog can beat.
	 */
	private boolean mFreeDog = false;
	/**
	 * Makes doCheckPropDog run freeDog only once per release; doCreateProp sets it back to true
	 * for each new release.
	 */
	private boolean mFirstCheckDog = true;
	private boolean mUseShield = false;
	
	private ArrayList<AnimatedSprite> mDogFights = new ArrayList<AnimatedSprite>();
	/**
	 * Equipped sinker variant copied from Const.mSinkerType in initializePropType; it chooses
	 * strike frames, hit sound, which achievement track counts, and for 3 the electric flash and
	 * shock animations.
	 */
	private int mSinkerType = 1;
	
	/**
	 * Nonzero once energy reaches 0; the update handler then runs checkFail instead of checkPass,
	 * and showGameOverDialog reads 1 as the out-of-energy case.
	 */
	private int mFail = 0;
	/**
	 * True while the energy-water animation plays; doCreateProp refuses another energy water until
	 * its end listener clears it.
	 */
	private boolean isEnergyWaterAnimation = false; 

	/**
	 * Reads the level, sub-level and map index from the activity's game info, then loads
	 * resources, registers for touch and starts the round; everything is in place before the
	 * constructor returns.
	 */
	public GameScene(F2FGameActivity pContext) {
		super(7,pContext);
		// Reset at the start of each round; showGameOverDialog(boolean, boolean, int) sets it
		// again when a result dialog opens.
		CommonConst.IS_GAMEOVER = false;
		
		level = mContext.getMGameInfo().getMLevelIndex();
		subLevel = mContext.getMGameInfo().getMSubLevelIndex();
		insideIndex = mContext.getMGameInfo().getMInsideIndex();

		mGameMode = level;
		// Must run first: loadResources fills the scale factors that every later size, position
		// and hit-test computation multiplies by.
		loadResources();
		loadScene();
		startGame();
	}
	
	/**
	 * Counts finished draws until the third call, then unlocks touch handling for good by clearing
	 * isButtonClick and isFirstDraw.
	 */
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

	/**
	 * isChildSceneClick marks a touch as already taken by a HUD button, prop or dialog;
	 * onSceneTouchEvent skips sinker and cut handling while it is set and clears it on the next
	 * release.
	 */
	@Override
	public void setChildSceneClick(boolean isChildSceneClick) {
		this.isChildSceneClick = isChildSceneClick;
	}
	

	@Override
	public void loadScene() {
		setOnSceneTouchListener(this);
		setTouchAreaBindingEnabled(true);
	}

	/**
	 * Example: a 480-wide camera against a 960-wide maximum gives mMapScale_Width 0.5, so a
	 * 64-pixel design unit becomes 32 and each tile size is halved the same way.
	 */
	private void loadSceneSize(){
		
		mMapScale_Width = (float)CommonConst.CAMERA_WIDTH / CommonConst.CAMERA_MAX_WIDTH;
		mMapScale_Height = (float)CommonConst.CAMERA_HEIGHT / CommonConst.CAMERA_MAX_HEIGHT;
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
	
	/**
	 * The help flag is read once: when true it is cleared in CommonConst, so only this round sees
	 * the first-play help, and the activity's setGameInfo is called afterwards.
	 */
	public void loadHelpPreferences() {
		
		isFirstPlayGame = CommonConst.GAME_HELP_SHOW;
		if (isFirstPlayGame == true) {
			CommonConst.GAME_HELP_SHOW = false;
		}
		mContext.setGameInfo();
	}

	/**
	 * Mode 0 clock: it does not count time, since progress there is counted by shown monkeys; it
	 * only plays the laugh sound at random intervals while the round is running.
	 */
	private void updateStoryModeTime(){
		if(!isGameOver){
			// Waits until loadHudTimeOrScale has created the HUD text; the first pass after that
			// stamps the start time.
			if(remainTimeText!=null){
				if(isRemainTimeFirst){
					mTimeMonkeyLaugh = 0;
					gameupdateTime = System.currentTimeMillis();
					isRemainTimeFirst = false;
				}
				// Advances by whole seconds against the stored stamp, so a long frame still adds
				// one step. With the starting duration 5 the laugh plays on the sixth step,
				// because the test is greater-than.
				if(System.currentTimeMillis()-gameupdateTime>=1000){
					gameupdateTime = System.currentTimeMillis();
					mTimeMonkeyLaugh++;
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
	/**
	 * Mode 1 clock: counts whole seconds into remainTime and shows them as mm:ss; it stops while a
	 * wave-up is pending, while its banner shows, and after game over.
	 */
	private void updateFastModeTime(){
		if (!isLevelUp && !isReadyLevelUp && !isGameOver) {
			if (isRemainTimeFirst) {
				mTimeMonkeyLaugh = 0;
				// remainTime restarts at 0 on the first running tick, so elapsed time is measured
				// from when play actually starts.
				remainTime = 0;
				gameupdateTime = System.currentTimeMillis();
				isRemainTimeFirst = false;
			}
			if (System.currentTimeMillis() - gameupdateTime >= 1000) {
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
	
	/**
	 * Example at level 1: 125 seconds gives 02:05. At other levels pTime is a shown-monkey count
	 * turned into a whole percentage of mTimeLimitedRecord with integer division: 7 of 30 gives
	 * 700/30 = 23, shown as 23%.
	 */
	private String getTimeFormart(int pTime){
		String s = "";
		if(level == 1){
			int minutes = pTime/60;
			int second = pTime%60;
			s = String.format(TIME_FORMART, minutes,second);
		}else{
			int scale = pTime*100/mTimeLimitedRecord;
			s = String.valueOf(scale) + SCALE;
		}
		return s;
	}
	
	/**
	 * Level 1 ends with no dialog: it stores the final arena score with the rounded-up combo bonus
	 * and its ranking place, then asks for back() on the next tick. Other levels open the result
	 * dialog and save on success.
	 */
	private void setGameOver(boolean isSuccess){
		if(level == 1){
			Const.mFromArenaToRanking = true;
			int mBonusScore = 0;
			// Rounds up: with a COMBO_SCALE of 10, a bonus total of 25 gives 2 plus 1 for the
			// remainder, 3 points; 30 gives exactly 3.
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
	
	/**
	 * Only a pass saves. Stars are recomputed and stored only when updateScoreByIndex returns true
	 * for this score; setGameInfo is called whenever the pass branch runs.
	 */
	private void saveGameInfo(boolean isPassLevel){
		if(isPassLevel){

			if(mContext.getMGameInfo().updateScoreByIndex(level, subLevel, insideIndex,mScore)){
				int star = mContext.getMGameInfo().getStarClassification(mStarLevel, mScore);
				mContext.getMGameInfo().updateStarByIndex(level, subLevel, insideIndex, star);
			}
			mContext.setGameInfo();
		}
	}
	

	public HUD getHud() {
		return mHud;
	}

	/**
	 * Build order matters: background first, then the groups, then prop types, pooled effects and
	 * the HUD, and only then the per-frame handler.
	 */
	private void startGame() {
		initializeBackGroud();
		Const.enableBackgroundMusic = true;
		
		// Mode 1 builds its groups from the arena layout; other modes read the map tables, which
		// also set energy, spawn counts, fruit types and the velocity index.
		if(mGameMode == 1){
			initializeMonkey();
		}else{			
			initializeMapSettings();
		}
		
		if (CommonConst.GAME_MUSIC_ON) {
			mContext.mResource.playMusic(Resource.MUSICTURE.BACKGROUD_MUSIC);
		}	
		// Prop types are copied before the HUD is built, because loadHudSinker, loadElectric and
		// the Prop constructors read them.
		initializePropType();	
		initializeSpecialEntity();
		
		// Builds the HUD and opens the start hint; play input stays blocked behind that dialog
		// until it is closed.
		onShopStart();		
		mContext.getEngine().enableVibrator(mContext);
		// The per-frame driver. After game over it only runs the exit and countdown checks while
		// isUpdate is set; during play it advances the mode's clock and spawns monkeys. Sinker
		// reset and the dog check run in both states.
		registerUpdateHandler(new IUpdateHandler() {
			
			@Override
			public void reset() {
			}
			
			@Override
			public void onUpdate(float pSecondsElapsed) {
				if (isGameOver) {
					if (isUpdate) {
						checkBackToUpScene();
						// A fail takes precedence over a pass, and checkPass is only run in mode
						// 0.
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
				doUpdateSinker();
				
				doCheckPropDog();
			}
		});		
	}

	
	/**
	 * Shows a multiplier badge such as X3 near a score label, moving it back inside the camera
	 * when needed, and reuses an idle pooled Bonus or adds a new one.
	 */
	private void createBonus(float px, float py, int pXBonus) {
		// keep the bonus text inside the camera bounds
		if (px + 100.0F * mMapScale_Width > CommonConst.CAMERA_WIDTH) {
			px = CommonConst.CAMERA_WIDTH - 135.0F * mMapScale_Width;
			py = py + 30.0F * mMapScale_Height;
		}
		// Near the bottom edge the badge is pinned 100 scaled pixels above it, whatever Y was
		// passed in.
		if (py + 50.0F*mMapScale_Height > CommonConst.CAMERA_HEIGHT- 50.0F*mMapScale_Height) {
			py = CommonConst.CAMERA_HEIGHT - 100.0F*mMapScale_Height; 
		}
		Bonus mBonuSprite = null;
		boolean isFind = false;
		// If every pooled badge is showing, a new Bonus is appended, so the pool grows to the
		// largest number shown at once.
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
	
	/**
	 * mType lets setFruitBreaking reuse a sprite only for the same fruit, since each one carries
	 * that fruit's splat texture.
	 */
	private class SpriteBreaking extends Sprite{
		public int mType = 0;
		public SpriteBreaking(float pX, float pY, float pWidth, float pHeight,
				TextureRegion pTextureRegion, int pType) {
			super(pX, pY, pWidth, pHeight, pTextureRegion);
			mType = pType;
		}		
	}
	
	/**
	 * mType ties each sprite to one fruit type, whose frame range setFruitCutBreaking picks when
	 * it animates it.
	 */
	private class SpriteCutBreaking extends AnimatedSprite{
		public int mType = 0;
		public SpriteCutBreaking(float pX, float pY, float pWidth, float pHeight,
				TiledTextureRegion pTiledTextureRegion, int pType) {
			super(pX, pY, pWidth, pHeight, pTiledTextureRegion);
			mType = pType;
		}		
	}

	/**
	 * Maps an achievement index from 0 to 26 to its name string and reads its reward from
	 * ACHIEVEMENT_CONDITION_REWARD, then plays the banner; an index with no case gives an empty
	 * name.
	 */
	private void ShowAchievement(int pType)
	{
		String name = "";
		Resources res = mContext.getResources();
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

	/**
	 * Re-centres both labels for their new text, shows the banner and plays a 4-second sequence: a
	 * 0.5 s slide in, a 3 s hold and a 0.5 s slide out. The reward is only added to the score when
	 * the banner's sequence ends.
	 */
	private void showAchievement(String pText, final int pBonus)
	{
		showAchievement = true;
		if(CommonConst.GAME_MUSIC_ON)
			mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_ACHIEVEMENT);

		// Setting text information
		mTextRewardAchievement.setText("X " + String.valueOf(pBonus));
		mTextAchievement.setText(pText);
		// Only X is recomputed here; the Y offsets below the banner were fixed in loadAchievement.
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
		
		// A ScaleModifier from 1 to 1 leaves size unchanged; it serves as the 3-second hold
		// between the two moves.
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

		// The name grows from 1.0 to 1.2 during the hold and stays at 1.2 on the way out; each new
		// banner starts it from 1.0 again.
		mTextAchievement.addShapeModifier(new SequenceShapeModifier(
                new MoveModifier(0.5f, mAchievementTextOriginalX, mAchievementTextTargetX, mAchievementTextOriginalY, mAchievementTextTargetY),
                new ScaleModifier(3.0f, 1.0f, 1.2f),
                new MoveModifier(0.5f, mAchievementTextTargetX, mAchievementTextOriginalX, mAchievementTextTargetY, mAchievementTextOriginalY)));
		
		mTextRewardAchievement.addShapeModifier(new SequenceShapeModifier(
                new MoveModifier(0.5f, mAchievementRewardTextOriginalX, mAchievementRewardTextTargetX, mAchievementRewardTextOriginalY, mAchievementRewardTextTargetY),
                new ScaleModifier(3.0f, 1.0f, 1.0f),
                new MoveModifier(0.5f, mAchievementRewardTextTargetX, mAchievementRewardTextOriginalX, mAchievementRewardTextTargetY, mAchievementRewardTextOriginalY)));
		
		// mParticleEntity is built only in mode 0, and this method is only reached through the
		// level 0 achievement checks.
		mParticleEntity.showParticle(true);
	}

	/**
	 * Pre-builds one effect of each kind per fruit type 0 to 3, parked off screen at x -512, plus
	 * 20 hidden cut lines, so early hits reuse pooled entries instead of creating them during
	 * play.
	 */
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
		for(int i=0;i<4;i++)
		{
			fruit = fruits[i];
			witdh = fruit.getWidth() * mMapScale_Width; 
			height= fruit.getHeight() * mMapScale_Height; 
			
			// Left visible and falling at 100 px/s from off screen; Fruit.onManagedUpdate hides it
			// once its Y passes the camera height, and only then can throwFruit reuse it.
			spritefruit = new Fruit(-512, 0, witdh, height, fruit.clone());
			spritefruit.initialize(i);
			spritefruit.setVelocityY(100);
			this.getTopLayer().addEntity(spritefruit);
			mFruit.add(spritefruit);
			
			fruit = trBreakings[i];
			witdh = fruit.getWidth() * mMapScale_Width; 
			height= fruit.getHeight() * mMapScale_Height; 
			spritebreaking = new SpriteBreaking(-512, 0, witdh, height, fruit.clone(), i);
			// Splats and point bursts go on the second-to-top layer, under fruit and cut lines on
			// the top layer.
			this.getLayer(getLayerCount()-2).addEntity(spritebreaking);
			mSpriteFruitBreaking.add(spritebreaking);
			// A 0.1-second scale from 1 to 1 whose end listener hides the sprite; since it starts
			// visible, this hides it right after creation.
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
			// Fruit type 0 has no point burst; setFruitCutBreaking returns early for it as well.
			if(i!=0)
			{
				witdh = trBreakingCut.getTileWidth() * mMapScale_Width; 
				height= trBreakingCut.getTileHeight() * mMapScale_Height; 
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
		// Twenty pooled segments to start; drawCutLine appends more when all of them are showing.
		for(int m=0;m<20;m++)
		{
			// Starts visible and is hidden at once, so drawCutLine finds it free on its first
			// search.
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

	/**
	 * Mode 0 only; the particle starts switched off and showAchievement switches it on.
	 */
	private void loadAchievementParticle() 
	{
		if (mGameMode != 0) 
			return;
		TextureRegion pParticleRegion = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.HANDBOOK_RANK_EFFECT_PARTICLE1.mKey);
		TiledTextureRegion pBreakRegion = mContext.mResource.getTiledTextureRegionByKey(Resource.TEXTURE.HANDBOOK_RANK_ANIMATE_TIME.mKey);
		mParticleEntity = new FloatDownParticle(this, pParticleRegion, pBreakRegion, 2, 5);
		mParticleEntity.showParticle(false);
	}

	/**
	 * Mode 0 only. The banner is centred horizontally and starts its own height plus 10 pixels
	 * above the top edge, sliding down to 40 scaled pixels from the top.
	 */
	private void loadAchievement()
	{
		if(mGameMode != 0)
			return;
		TextureRegion bg = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.ACHIEVEMENT_FRAME.mKey);
		float witdh = bg.getWidth() * mMapScale_Width;
		float height = bg.getHeight() * mMapScale_Height;
		mAchievementOriginalX = (CommonConst.CAMERA_WIDTH - witdh) / 2;
		mAchievementTargetX = mAchievementOriginalX;
		mAchievementOriginalY = 0 - height - 10.0f;
		mAchievementTargetY = 40 * mMapScale_Height;
		mSpriteAchievementBg = new Sprite(mAchievementOriginalX, mAchievementOriginalY, witdh, height, bg);
		
		// Room for 10 characters of reward text and 100 of name text; both start empty and get
		// their real text in showAchievement.
		mTextRewardAchievement = new ChangeableText(0, 0, mFont, "", 10);
		mTextRewardAchievement.setColor(1.0f, 1.0f, 0.0f);
		mTextAchievement = new ChangeableText(0, 0, mFont, "", 100);
		mTextAchievement.setColor(1.0f, 1.0f, 0.0f);
		// This X is based on empty text; showAchievement recomputes it once real text is set.
		mAchievementTextOriginalX = mAchievementOriginalX + (mSpriteAchievementBg.getWidth() - mTextAchievement.getWidth()) / 2;
		// The name sits 195 and the reward 100 scaled pixels below the banner top, at both ends of
		// the slide.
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

	/**
	 * Runs each tick after a level 0 pass is flagged: waits two one-second steps, then checks once
	 * per second until no group shows a monkey, then opens the pass dialog and stops the game-over
	 * branch.
	 */
	private void checkPass() {
		if(isPassLevel)
		{
			if(isFirstCheckPass)
			{
				mCheckPassRemain =2;
				mPassLevelDelay = System.currentTimeMillis();
				isFirstCheckPass = false;
			}
			
			if(System.currentTimeMillis() - mPassLevelDelay >= 1000)
			{
				mPassLevelDelay = System.currentTimeMillis();
				
				mCheckPassRemain --;
				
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
	 * True when no group has its last shown monkey visible; isShowMonkey only looks at the type
	 * each group showed last.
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

	/**
	 * On the first call pauses music and plays the fail sound if music is on; after two one-second
	 * steps it ends the round and clears mFail so the countdown runs once.
	 */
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
			
			if(System.currentTimeMillis() - mFailDelay >= 1000)
			{
				mFailDelay = System.currentTimeMillis();
				
				mCheckFailRemain--;
				
				if(mCheckFailRemain<=0)
				{
					
					// setGameOver ignores the flag at level 1 and only stores the arena score;
					// isUpdate stays true there so checkBackToUpScene can call back() on the next
					// tick.
					if(level == 1)
					{
						setGameOver(true);
						mFail = 0;
					}
					else
					{
						// Other levels open the fail result dialog; clearing isUpdate stops the
						// game-over branch until a dialog button raises it again.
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

	/**
	 * Clears the request and isUpdate before calling back(), so back() runs once even though the
	 * handler keeps ticking.
	 */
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

	/**
	 * Marks the round finished, swaps the music for the pass sound when music is on, opens the
	 * next-level dialog and saves score and stars.
	 */
	private void setPassLevel()
	{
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
		showGameOverDialog(true, false, mScore);
		// Set after the dialog path, which stores GAME_OVER_FAIL inside
		// showGameOverDialog(boolean); this line overwrites it, so handlers that switch on mStatus
		// see the next-level state.
		mStatus = ChildSceneStatus.GAME_NEXLLEVEL; 
	}

	/**
	 * Sets the global game-over flag and stores the flags that showOKDialog reads; on success,
	 * this round's score and combo bonus are added to the shared total before any dialog opens.
	 */
	private void showGameOverDialog(boolean pIsSuccess, boolean pIsPassAll, int pScore)
	{
		CommonConst.IS_GAMEOVER = true;
		mIsSucced = pIsSuccess;
		mIsPallAll = pIsPassAll;
		
		if(pIsSuccess)
		{
			setGoldSore(CommonConst.PASS_LEVEL_BY_HIGH_SCORE);
			showOKDialog();
		}
		else
			showOKDialog();
	}

	/**
	 * Adds this round's score and converted combo bonus to the shared total and caps it.
	 */
	private void setGoldSore(int pGoldenCount)
	{
		// mBonusTotal is replaced by its rounded-up point value, so the result dialog opened next
		// receives the converted bonus. Example with a scale of 10: 25 becomes 3, and a score of
		// 500 adds 503 to the total.
		mBonusTotal = mBonusTotal % Const.COMBO_SCALE == 0 ? mBonusTotal/Const.COMBO_SCALE : mBonusTotal/Const.COMBO_SCALE + 1;
		mF2FShareTable.mTotalScore += mScore;
		mF2FShareTable.mTotalScore += mBonusTotal;
		// The running total is capped at Const.MAX_GOLD after both the score and the bonus are
		// added. Anything above the cap is dropped.
		if(mF2FShareTable.mTotalScore > Const.MAX_GOLD)
			mF2FShareTable.mTotalScore = Const.MAX_GOLD;
	}

	@Override
	public void showScoreGame() {
		showGameOverDialog(mIsSucced);
	}

	/**
	 * Goes to the activity's message dialog only when every level has been passed with success and
	 * score games are on; otherwise it opens the normal result dialog.
	 */
	@Override
	public void showOKDialog() {
		if(mIsPallAll && mIsSucced && PortConst.enableScoreGame)
			mContext.showMsgDialog(12);
		else
			showGameOverDialog(mIsSucced);
	}

	/**
	 * Builds the energy bar on the HUD: a frame, the fill offset into it, a bottle icon on the
	 * frame's top-left, and a hidden animation centred on the frame for the energy-water effect.
	 */
	public void showEnergy()
	{
		TextureRegion energy_frame = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.GAME_ENERGY.mKey);
		
		float width =  energy_frame.getWidth() * mMapScale_Width; 
		float height= energy_frame.getHeight() * mMapScale_Height; 
		
		float px=0, py=0;
		Sprite backgroup;
		// The frame sits 110 scaled pixels in for level 0 and 150 for level 1, both 5 down; any
		// other level keeps it at 0,0.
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
		width =  energy.getWidth() * mMapScale_Width; 
		height= energy.getHeight() * mMapScale_Height; 
		px = backgroup.getX() + FLOWING_WATER_DISTANCE * mMapScale_Width;
		// Full fill width, kept so updateEnergy can size the bar as a fraction of it.
		mEnergyWidht = width;
		mEnergyProcess = new Sprite(px, py, width, height, energy.clone());
		mEnergyProcess.setScaleCenter(0, height/2);
		
		TextureRegion bottle = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.GAME_ENERGY_BOTTLE.mKey);
		width =  bottle.getWidth() * mMapScale_Width; 
		height= bottle.getHeight() * mMapScale_Height; 
		px = backgroup.getX(); 
		py = backgroup.getY();
		Sprite spriteBottle = new Sprite(px, py, width, height, bottle.clone());
		
		//Energy Animation
		TiledTextureRegion ttrEnergyAnimation = mContext.mResource.getTiledTextureRegionByKey(Resource.TILEDTURE.GAME_ENERGY_ANIMATION.mKey);
		width =  ttrEnergyAnimation.getTileWidth() * mMapScale_Width; 
		height= ttrEnergyAnimation.getTileHeight() * mMapScale_Height; 
		px = backgroup.getX()+(backgroup.getWidth()-width)/2; 
		py = backgroup.getY()+(backgroup.getHeight()-height)/2;
		mSpriteEnergyAnimation = new AnimatedSprite(px, py, width, height, ttrEnergyAnimation.clone());
		mSpriteEnergyAnimation.setVisible(false);
		
		// Frame on HUD layer 0 so the fill, bottle and animation on layer 1 draw above it.
		mHud.getLayer(0).addEntity(backgroup);
		mHud.getLayer(1).addEntity(mEnergyProcess);
		mHud.getLayer(1).addEntity(spriteBottle);
		mHud.getLayer(1).addEntity(mSpriteEnergyAnimation);
	}

	/**
	 * Example: 30 of 50 energy gives a ratio of 0.6 and a fill 60% of mEnergyWidht wide. The float
	 * cast is needed, since integer division would give 0 for anything below full.
	 */
	private void updateEnergy() {
		float energyRatio = (float) mJackEnergy / mTotalEnery;
		float currentWidth = mEnergyWidht * energyRatio;
		mEnergyProcess.setWidth(currentWidth);
	}

	/**
	 * 初始化地图
	 */
	private void initializeMapSettings() {
		// Row [0] of this map's settings holds the scalar values read below: shown-monkey target,
		// pass percentage, energy, uncle interval in seconds, starting group count and groups
		// added per wave-up.
		mTimeLimitedRecord = Const.Map_Game_Settings[insideIndex][0][0];
		// 升级过关所要完成过关的fans数量：按时间限制记录的百分比计算
		mPassLevelMonkeyCount = Const.Map_Game_Settings[insideIndex][0][1] * mTimeLimitedRecord / 100;
		// 设置体力值
		mTotalEnery = mJackEnergy = Const.Map_Game_Settings[insideIndex][0][2];
		// 设置贪官出现的频率
		mUncleFrequency = Const.Map_Game_Settings[insideIndex][0][3] * 1000;
		// 在屏幕上一开始就显示的猴群数量
		mShowMonkeyCount = Const.Map_Game_Settings[insideIndex][0][4];
		// 当前关卡升一级需要增加的猴群数量
		mStory_Add4LevelUp = Const.Map_Game_Settings[insideIndex][0][5];
		// 四种猴子占总猴群的百分比
		for (int i = 0; i < 4; i++) {
			// Row [1] gives each type's share in percent of the target; for example 40 with a
			// target of 30 makes a weight of 12 for getRandomMonkey.
			int count = Const.Map_Game_Settings[insideIndex][1][i];
			mCount4Monkeys[i] = mTimeLimitedRecord * count / 100;
		}
		// 猴子可以丢出的水果
		mThrowFruitType = Const.Map_Game_Settings[insideIndex][3];
		// The velocity index feeds the Const timing helpers used later for show times, move-in
		// times, extra hit time and fruit flight time.
		mVelocityType = Const.Map_Monkey_Velocity[insideIndex];
		mAnimationTime = Const.getRandomAnimationTime(mVelocityType);
		// Every five maps share a layout, so map index 7 uses layout 1. Each layout row gives x,
		// y, layer, a value MonkeyGroup uses as the monkeys' rotation, move direction, and scale
		// in percent.
		int index = insideIndex / 5;
		for (int i = 0; i < Const.Map_Settings[index].length; i++) {
			float x = Const.Map_Settings[index][i][0] * mMapScale_Width;
			float y = Const.Map_Settings[index][i][1] * mMapScale_Height;
			int layer = Const.Map_Settings[index][i][2];
			int size = Const.Map_Settings[index][i][3];
			int movedirection = Const.Map_Settings[index][i][4];
			float scale = Const.Map_Settings[index][i][5] / (100.0f);
			MonkeyGroup monkeyGroup = new MonkeyGroup(x, y, layer, size, movedirection, scale);
			mMonkeyGroups.add(monkeyGroup);
		}
	}

	/**
	 * Flag the scene to go back to the upper menu
	 */
	@Override
	public void backToUpMenu() {
		// All three flags are needed: isGameOver stops play updates, mMenuBackToUp asks for
		// back(), and isUpdate lets the handler's game-over branch reach checkBackToUpScene.
		isGameOver = true;
		mMenuBackToUp = true;
		isUpdate = true;
	}

	/**
	 * Flag the scene to replay the game
	 */
	@Override
	public void rePlayGame() {
		// Takes the same exit path as backToUpMenu; isReplay then makes back() go to the storage
		// screen, and isFirstCheckPass is reset.
		isFirstCheckPass = true;
		isUpdate = true;
		isReplay = true;
		isGameOver = true;
		mMenuBackToUp = true;
	}

	private void loadFont() {
		mFontCaption = mContext.commonResource.getBaseFontByKey(CommonResource.FONT.DIALOG_CONTEXT.mKey);
		mFont = mContext.commonResource.getBaseFontByKey(CommonResource.FONT.HUD_CONTEXT.mKey);
	}

	public void setDialogInfo(TextureRegion pDialogBtn1, TextureRegion pDialogBtn2, String pTitle, String[] pText, Font pTitleFont, Font[] pTextFont) {
		mDialogBtn1 = pDialogBtn1;
		mDialogBtn2 = pDialogBtn2;
		mTitle = pTitle;
		mText = pText;
		mTitleFont = pTitleFont;
		mTextFont = pTextFont;
	}

	/**
	 * Switch to the next level
	 */
	public void setNextLevel() {
		// Restarts the music when it is on, logs an analytics event naming the current level and
		// map index, then moves to the next map.
		if (CommonConst.GAME_MUSIC_ON) {
			mContext.mResource.playMusic(Resource.MUSICTURE.BACKGROUD_MUSIC);
		}
		GoogleAnalyticsUtils.setTracker("play_start_"+String.valueOf(mContext.getMGameInfo().getMLevelIndex())+"_"+String.valueOf(mContext.getMGameInfo().getMInsideIndex())+"/previous_level");
		// Stored in game info before startNextLevel, because a new GameScene reads its insideIndex
		// from there in its constructor.
		mContext.getMGameInfo().setMInsideIndex(insideIndex+1);
		mContext.startNextLevel();
	}

	/**
	 * To show Hint in the level
	 */
	public void showStartHint() {
		TextureRegion btnOK = null;
		TextureRegion btnCancel = null;
		Font titleFont = mContext.mResource.getBaseFontByKey(Resource.FONT.DIALOG_TITLE.mKey);
		Font contentFont = mContext.mResource.getBaseFontByKey(Resource.FONT.DIALOG_CONTEXT.mKey);
		Resources res = mContext.getResources();
		// 游戏状态:1或0
		String title = "";
		String text = "";
		// The mode 0 hint gets the pass target count formatted into its text; the mode 1 hint has
		// no value filled in.
		if (mGameMode == 0) {
			title = res.getString(R.string.str_rankinglist_name);
			text = res.getString(R.string.str_storymode_pass2);
			text = String.format(text, mPassLevelMonkeyCount);
		} else if (mGameMode == 1) {
			title = res.getString(R.string.str_rankinglist_score);
			text = res.getString(R.string.str_storymode_pass1);
		}
		String[] textString = {text};
		Font[] textFont = {contentFont};
		setDialogInfo(btnOK, btnCancel, title, textString, titleFont, textFont);
		// Recorded so that onTextDialogOKBtn starts the group timers and brings the HUD back when
		// the hint is closed.
		mStatus = ChildSceneStatus.GAME_START_DIALOG;
		showTextDialog();
	}

	/**
	 * Show game result dialog
	 * 
	 * @param pIsSuccess
	 *            game state: true:success; false:fail
	 */
	public void showGameOverDialog(boolean pIsSuccess) {
		// Hides the HUD and opens the result dialog as a child scene. On a fail, mFail 1 marks the
		// out-of-energy case and any other value keeps isLoseTooMany true.
		disableHud();
		boolean isLoseTooMany = true;
		if (pIsSuccess == false) {
			if (mFail == 1) {
				isLoseTooMany = false;
			} else if (mFail == 2) {
				isLoseTooMany = true;
			}
		} else {
			// Level 1 converts the raw combo sum to rounded-up bonus points here; on a level 0
			// pass, setGoldSore has already converted it.
			if (level == 1) {
				mBonusTotal = mBonusTotal % Const.COMBO_SCALE == 0 ? (mBonusTotal / Const.COMBO_SCALE) : (mBonusTotal / Const.COMBO_SCALE + 1);
			}
		}
		GameOverDialog itemDialog = new GameOverDialog(mContext.getEngine().getCamera(), mContext, this, pIsSuccess, mMapScale_Width, mMapScale_Height,
				isLoseTooMany, mScore, level, mBonusTotal);
		setChildScene(itemDialog, false, true, true);
		// Every result dialog records GAME_OVER_FAIL, whatever pIsSuccess is; loadNextLevelTips
		// overwrites it after a pass.
		mStatus = ChildSceneStatus.GAME_OVER_FAIL;
	}

	/**
	 * To show Help dialog
	 */
	@Override
	public void showHelpDialog() {
		ImageDialog itemDialog = new ImageDialog(2, mContext.getEngine().getCamera(), null, 1.0f, mContext);
		disableHud();
		setChildScene(itemDialog, false, true, true);
		mStatus = ChildSceneStatus.GAME_HELP_DIALOG;
	}

	/**
	 * To show dialog in the level
	 */
	private void showTextDialog() {
		TextDialog itemDialog = new TextDialog(3, mContext.getEngine().getCamera(), mTitle, mText, mTitleFont, mTextFont, mDialogBtn1, mDialogBtn2, mContext);
		disableHud();
		setChildScene(itemDialog, false, true, true);
	}

	/**
	 * Unload map resource: 1.monkeys;2.sprite;3.shieldFight etc.
	 */
	private void unloadGameResource() {
		// 将猴子清楚，等待进入新的关卡
		for (int i = 0; i < mMonkeyGroups.size(); i++) {
			MonkeyGroup monkeyGroup = mMonkeyGroups.get(i);
			if (monkeyGroup != null) {
				monkeyGroup.removeAllMonkey();
			}
		}
		// Floating score texts and hit effects that are still showing have their fades stopped and
		// are hidden.
		for (int i = 0; i < mTextAddScore.size(); i++) {
			ChangeableText mGetScore = mTextAddScore.get(i);
			if (mGetScore != null) {
				if (mGetScore.isVisible()) {
					mGetScore.clearShapeModifiers();
					mGetScore.setVisible(false);
				}
			}
		}
		for (int i = 0; i < mSpriteFighting.size(); i++) {
			AnimatedSprite mSpriteFightingCombo = mSpriteFighting.get(i);
			if (mSpriteFightingCombo != null) {
				if (mSpriteFightingCombo.isVisible()) {
					mSpriteFightingCombo.clearShapeModifiers();
					mSpriteFightingCombo.setVisible(false);
				}
			}
		}
		// Only the lists are emptied; the entities stay attached to the scene and HUD layers.
		mMonkeyGroups.clear();
		mTextAddScore.clear();
		mSpriteFighting.clear();
		mSpriteFruitBreaking.clear();
		mSpriteCutBreaking.clear();
		mFruitCut.clear();
		mFruit.clear();
		mDogFights.clear();
		mBonus.clear();
		mLines.clear();
	}

	/**
	 * Called when you click the menu button
	 */
	@Override
	public void onMenuBtn() {
		// isChildSceneClick is raised first so the release of this tap only clears the flag
		// instead of being handled as play.
		isChildSceneClick = true;
		backToUpMenu();
	}

	/**
	 * Called when you click the replay button
	 */
	@Override
	public void onReplayBtn() {
		isChildSceneClick = true;
		rePlayGame();
	}

	/**
	 * Called when you click the next button
	 */
	@Override
	public void onNextLevelBtn() {
		// Returns to the menu like onMenuBtn; advancing to the next map goes through
		// onTextDialogOKBtn and setNextLevel.
		isChildSceneClick = true;
		backToUpMenu();
	}

	/**
	 * Called when you click the cancel button in Hint dialog
	 */
	@Override
	public void onImageDialogCancelBtn() {
		isChildSceneClick = true;
		// The start hint follows the help image only on the first play. The flag is cleared right
		// after. Otherwise the pause menu, where the help was opened, shows again.
		if (isFirstPlayGame) {
			showStartHint();
			isFirstPlayGame = false;
		} else {
			showContextMenu();
		}
	}

	/**
	 * Called when you click the ok button in dialog
	 */
	@Override
	public void onTextDialogOKBtn() {
		isChildSceneClick = true;
		// GAME_START_DIALOG begins play: the group timers are stamped now, so the first spawns are
		// timed from the dialog closing, and the HUD comes back. Result states replay, and
		// GAME_NEXLLEVEL moves to the next map.
		switch (mStatus) {
		case GAME_START_DIALOG:
			initializeMonkeyGroup();
			enableHud();
			break;
		case GAME_OVER_FAIL:
			rePlayGame();
			break;
		case GAME_OVER_OK:
			rePlayGame();
			break;
		case GAME_NEXLLEVEL:
			setNextLevel();
			break;
		case GAME_PASSALLLEVEL:
			rePlayGame();
			break;
		case GAME_PASSALLLEVEL_LITE:
			rePlayGame();
			break;
		default:
			break;
		}
	}

	/**
	 * Called when you click the cancel button in dialog
	 */
	@Override
	public void onTextDialogCancelBtn() {
		isChildSceneClick = true;
		// GAME_START_DIALOG and GAME_HELP_DIALOG fall to default here, so cancel does nothing for
		// them.
		switch (mStatus) {
		case GAME_OVER_FAIL:
			backToUpMenu();
			break;
		case GAME_NEXLLEVEL:
			backToUpMenu();
			break;
		case GAME_PASSALLLEVEL:
			backToUpMenu();
			break;
		case GAME_PASSALLLEVEL_LITE:
			backToUpMenu();
			break;
		default:
			break;
		}
	}

	public void setMusicOn() {
		if (CommonConst.GAME_MUSIC_ON) {
			if (mContext.mResource != null) {
				mContext.mResource.playMusic(Resource.MUSICTURE.BACKGROUD_MUSIC);
			}
		}
	}

	/**
	 * Enable HUD control
	 */
	@Override
	public void enableHud() {
		if (mHud != null) {
			mHud.setVisible(true);
		}
	}

	/**
	 * Disable HUD control
	 */
	@Override
	public void disableHud() {
		if (mHud != null) {
			mHud.setVisible(false);
		}
	}

	/**
	 * Remove touch events
	 */
	public void unregisterTouchArea() {
		// Prop buttons are destroyed only in mode 0; the pause button's touch area is removed
		// whenever it exists.
		if (mGameMode == 0) {
			mPropShield.destroy();
			mPropDog.destroy();
			mPropEnergyWater.destroy();
		}
		if (mSpritePause != null) {
			mHud.unregisterTouchArea(mSpritePause);
		}
	}

	@Override
	public ContextMenuScene getmContextMenuScene() {
		return mContextMenuScene;
	}

	/**
	 * Clear the appended menu
	 */
	@Override
	public void clearContextMenu() {
		mContextMenuScene.clearContextMenu(F2FGameActivity.Status.GAME);
	}

	/**
	 * Show the appended menu
	 */
	@Override
	public void showContextMenu() {
		disableHud();
		// The menu is built once and reused. On its first build in mode 0 it gets an extra line
		// with the map number, shown as insideIndex + 1.
		if (mContextMenuScene != null) {
			mContextMenuScene.loadScene(false);
			setChildScene(mContextMenuScene, false, true, true);
		} else {
			mContextMenuScene = new ContextMenuScene(mContext.getEngine().getCamera(), mContext);
			if (mGameMode == 0) {
				String doc = mContext.getResources().getString(R.string.str_profile_achievement);
				doc = String.format(doc, insideIndex + 1);
				BaseStrokeFont mStrokeFont = mContext.commonResource.getStrokeFontByKey(CommonResource.STROKEFONT.DIALOG_CONTENT.mKey);
				mContextMenuScene.setSelfDefineText(doc, mStrokeFont);
			}
			setChildScene(mContextMenuScene, false, true, true);
		}
	}

	@Override
	public void back() {
		// Tears the round down: clears the pass counter, stops music, hides the HUD, removes touch
		// areas, saves prop data, picks the next screen, empties the pools and resets the
		// activity's game scene.
		CommonConst.PASS_LEVEL_NUM = 0;
		if (CommonConst.GAME_MUSIC_ON) {
			mContext.mResource.pauseMusic(Resource.MUSICTURE.BACKGROUD_MUSIC);
		}
		Const.enableBackgroundMusic = false;
		disableHud();
		unregisterTouchArea();
		// Level 1 advances the arena scene index to the next enabled entry, wrapping around; with
		// 4 scenes and index 3 the search starts again at 0.
		if(level == 1){
			int index = Const.mCurrentModeScene;
			index = (index + 1) % Const.LEVEL_FOR_MODE_COUNT;
			while (Const.mFastModeEnable[index] != 1) {
				index = (index + 1) % Const.LEVEL_FOR_MODE_COUNT;
			}
			Const.mCurrentModeScene = index;
		}else if(level == 0 && isFinish){
			collectPropInformation();
		}
		// Saved on every exit, so prop use and achievement counters persist after a fail or a quit
		// as well.
		savePropInformation();
		// A replay is checked first; mode 1 goes to the sublevel screen in handbook mode when the
		// round ended through the arena score path, and to the level list otherwise.
		if(isReplay){
			mContext.setStatus(F2FGameActivity.Status.GAME_STORAGE);	
		}else if(mGameMode != 1){
			mContext.resetSubLevelScene();
			mContext.setStatus(F2FGameActivity.Status.SUBLEVEL_OPTION);
		}else if(Const.mFromArenaToRanking){
			Const.GAME_MODEID = Const.GAME_MODE.HANDBOOK;
			mContext.setStatus(F2FGameActivity.Status.SUBLEVEL_OPTION);			
		}else{
			mContext.setStatus(F2FGameActivity.Status.LEVEL_OPTION);
		}
		unloadGameResource();
		mContext.resetGameScene();
	}

	/**
	 * Same screen choice as back() without the replay and ranking cases, and without stopping
	 * music or saving props.
	 */
	public void backToUpFromShop(){
		if(mGameMode != 1){
			mContext.resetSubLevelScene();
			mContext.setStatus(F2FGameActivity.Status.SUBLEVEL_OPTION);
		}else{
			mContext.setStatus(F2FGameActivity.Status.LEVEL_OPTION);
		}
		unloadGameResource();
		mContext.resetGameScene();		
	}

	/**
	 * Initialize monkey groups: time
	 */
	private void initializeMonkeyGroup() {
		for (int i = 0; i < mMonkeyGroups.size(); i++) {
			MonkeyGroup monkeyGroup = mMonkeyGroups.get(i);
			if (monkeyGroup != null) {
				monkeyGroup.mTimeUpdate = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Update game score
	 * 
	 * @param pScore
	 */
	private void setScore(int pScore) {
		// Clamped to 0..9999999, which fits the seven characters reserved for mTextScore in
		// loadHudGold. A negative pScore lowers the score: 20 with -50 gives 0.
		mScore += pScore;
		if (mScore < 0) {
			mScore = 0;
		} else if (mScore > 9999999) {
			mScore = 9999999;
		}
		mTextScore.setText(String.valueOf(mScore));
		// Earlier pulses are cleared first so rapid hits restart the 0.4-second pulse instead of
		// stacking.
		mTextScore.clearShapeModifiers();
		mTextScore.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.2f, 1.0f, 1.2f), new ScaleModifier(0.2f, 1.2f, 1.0f)));
	}

	/**
	 * Update game score
	 * 
	 * @param px
	 *            pX: hit monkey X location
	 * @param py
	 *            pY: hit monkey Y location
	 * @param pScore
	 *            score
	 */
	private void updateGameScore(int pScore, float px, float py) {
		createTextAddScore(px, py, pScore);
	}

	/**
	 * Initialize background layer
	 */
	private void initializeBackGroud() {
		// Mode 0 uses background set insideIndex/5 + 1, so map 7 uses set 2; other modes use
		// Const.mFastModeScene.
		int index;
		if (mGameMode == 0) {
			index = insideIndex / 5 + 1;
		} else {
			index = Const.mFastModeScene;
		}
		int count = Const.Map_Layer_Settings[index].length;
		// One full-screen sprite per entry: image i of GAME_BG goes to the layer that
		// Map_Layer_Settings[index][i] names.
		for (int i = 0; i < count; i++) {
			TextureRegion tr_bg = mContext.mResource.getArrayTextureRegionByKey(Resource.TEXTURE.GAME_BG.mKey)[i];
			Sprite bg = new Sprite(0.0f, 0.0f, CommonConst.CAMERA_WIDTH, CommonConst.CAMERA_HEIGHT, tr_bg);
			getLayer(Const.Map_Layer_Settings[index][i]).addEntity(bg);
		}
		// 添加动画素材	
		if (index == 4) {
			// Background set 4 also gets a looping animation at 200 ms a frame on layer 0.
			TiledTextureRegion ttr_bg = mContext.mResource.getTiledTextureRegionByKey(Resource.TILEDTURE.GAME_BG_ANIMATION.mKey);
			float x = Const.Animation_Position[0] * mMapScale_Width;
			float y = Const.Animation_Position[1] * mMapScale_Height;
			float w = ttr_bg.getTileWidth() * mMapScale_Width;
			float h = ttr_bg.getTileHeight() * mMapScale_Height;
			AnimatedSprite animation_bg = new AnimatedSprite(x, y, w, h, ttr_bg.clone());
			animation_bg.animate(200, true);
			getLayer(0).addEntity(animation_bg);
		}
	}

	/**
	 * Load gold image
	 * 
	 */
	private void loadHudGold() {
		// ============得分===============
		float py = 5 * mMapScale_Height;
		// Score frame at the top-right corner, 5 scaled pixels down; the text sits 56 scaled
		// pixels in and is vertically centred.
		TextureRegion mTRScoreBG = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.MENU_SCORE.mKey);
		float w = (mTRScoreBG.getWidth() * mMapScale_Width);
		float h = (mTRScoreBG.getHeight() * mMapScale_Height);
		float px = CommonConst.CAMERA_WIDTH - w;
		mSpriteScoreBlank = new Sprite(px, py, w, h, mTRScoreBG);
		// Capacity is the length of 9999999, seven characters, matching the clamp in setScore.
		mTextScore = new ChangeableText(0, 0, mFont, String.valueOf(mScore), String.valueOf(9999999).length());
		mTextScore.setPosition(mSpriteScoreBlank.getX() + (56 * mMapScale_Width), mSpriteScoreBlank.getY() + (mSpriteScoreBlank.getHeight() / 2) - (mTextScore.getHeight() / 2));
		mTextScore.setColor(0.2431f, 0.3882f, 0.1882f);
		mHud.getLayer(0).addEntity(mSpriteScoreBlank);
		mHud.getLayer(1).addEntity(mTextScore);
	}

	/**
	 * Load time or scale image
	 * 
	 */
	private void loadHudTimeOrScale() {
		// ============时间===============
		float px, py;
		px = 0;
		py = 5 * mMapScale_Height;
		TextureRegion mTRTimeBG;
		float position_scale = 0;
		// Level 1 shows a clock frame with its text at 35% of the frame width; other levels show a
		// progress frame.
		if (level == 1) {
			mTRTimeBG = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.MENU_TIME.mKey);
			position_scale = 0.35f;
		} else {
			mTRTimeBG = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.FRAME_PROCESS.mKey);
			position_scale = 0.42f;
		}
		float w = (mTRTimeBG.getWidth() * mMapScale_Width);
		float h = (mTRTimeBG.getHeight() * mMapScale_Height);
		Sprite mSpriteTimeBlank = new Sprite(px, py, w, h, mTRTimeBG);
		// Five characters are enough for mm:ss and for values such as 100%.
		remainTimeText = new ChangeableText(0, 0, mFont, getTimeFormart(remainTime), 5);
		// Level 0 moves the frame to 10,10 and sets the text 20 in and vertically centred;
		// position_scale only applies to the other branch.
		if (level == 0) {
			px = 10 * mMapScale_Width;
			py = 10 * mMapScale_Height;
			mSpriteTimeBlank.setPosition(px, py);
			px = mSpriteTimeBlank.getX() + (20 * mMapScale_Width);
			py = mSpriteTimeBlank.getY() + ((mSpriteTimeBlank.getHeight() - remainTimeText.getHeight()) / 2);
			remainTimeText.setColor(0.2431f, 0.3882f, 0.1882f);
			remainTimeText.setPosition(px, py);
		} else {
			px = mSpriteTimeBlank.getX() + (mSpriteTimeBlank.getWidth() * position_scale);
			py = mSpriteTimeBlank.getY() + (mSpriteTimeBlank.getHeight() / 2) - (remainTimeText.getHeight() / 2);
			remainTimeText.setPosition(px, py);
			remainTimeText.setColor(0.2431f, 0.3882f, 0.1882f);
		}
		mHud.getLayer(0).addEntity(mSpriteTimeBlank);
		mHud.getLayer(1).addEntity(remainTimeText);
	}

	/**
	 * Shows the splat for a fruit that reached the player: reuses a hidden sprite of the same type
	 * or creates one, holds it 0.8 s, then slides it 20 scaled pixels down over 1 s while fading
	 * to 0.2 alpha, and hides it.
	 */
	private void setFruitBreaking(float pX, float pY, int pType,
			float pScale) {

		boolean isFind = false;
		SpriteBreaking sprite = null;
		for (int m = 0; m < mSpriteFruitBreaking.size(); m++) {

			sprite = mSpriteFruitBreaking.get(m);
			// Only hidden sprites of the same type qualify, since each one carries its own fruit
			// texture.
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

			TextureRegion breaking = trbreaking[pType];

			float width = breaking.getWidth() * mMapScale_Width;
			float height = breaking.getHeight() * mMapScale_Height;

			float px = pX - width / 2;
			float py = pY - height / 2;

			sprite = new SpriteBreaking(px, py, width, height,
					breaking.clone(), pType);
			// Same layer as the pre-built splats, below the top layer.
			getLayer(getLayerCount() - 2).addEntity(sprite);

			mSpriteFruitBreaking.add(sprite);

		}

		if (CommonConst.GAME_MUSIC_ON) {
		}

		// Scale is applied on every call, so a reused sprite takes the current scale rather than
		// the one it was made with.
		sprite.setScale(pScale);

		float x = sprite.getX();
		float y = sprite.getY();
		float fromX = x;
		float fromY = y;
		float targetX = x;
		float targetY = y + 20 * mMapScale_Height;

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

	/**
	 * Plays the two falling halves of a sliced fruit from a pool keyed by type. FruitCut.isVisible
	 * is true only while both halves show, so a pair with one half already gone counts as free.
	 */
	private void setFruitCut(float pX, float pY, int pType,
			float pScale) {

		boolean isFind = false;
		FruitCut sprite = null;

		for (int m = 0; m < mFruitCut.size(); m++) {

			sprite = mFruitCut.get(m);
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

		sprite.cut(pX, pY, pScale);

		if (CommonConst.GAME_MUSIC_ON) {
		}

		// Each slice counts toward the fruit-cutting achievement track.
		checkAchievementFruit();

	}

	/**
	 * Plays the point burst for a sliced fruit at 1.2 times its scale, reusing a hidden burst of
	 * the same type; type 0 has none.
	 */
	private void setFruitCutBreaking(float pX, float pY, int pType,
			float pScale) {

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
		sprite.setScale(1.2F * pScale);

		// Frame range of the point animation for each type
		int fromIndex = 0;
		int finalIndex = 0;

		// Each type owns four frames in FRUIT_POINT: type 1 frames 0-3, type 3 frames 4-7 and type
		// 2 frames 8-11.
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

		// Four frames at 50 ms with loop count 0; when the animation ends, dropFruitPoint fades
		// the sprite out.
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
	 * Same hold-sink-fade as the splats, but with a 0.5-second hold.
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

	/**
	 * A three-layer HUD. loadHudSinker must run before loadElectric, which centres the electric
	 * sprite on the sinker; the HUD is set on the camera last, after every part exists.
	 */
	private void initializeHud() {

		mHud = new HUD(3);

		loadHudGold();

		loadHudTimeOrScale();

		loadHudSinker();

		loadHudLevelUp();

		ShowProp();

		showEnergy();

		loadHudPause();

		loadElectric();

		mContext.getEngine().getCamera().setHUD(mHud);
	}

	/**
	 * Pause button at the bottom-right, 1.2 widths in from the right edge and 5 scaled pixels up,
	 * with an idle loop and a separate touch animation.
	 */
	private void loadHudPause() {

		TiledTextureRegion mTRPause = mContext.commonResource
				.getTiledTextureRegionByKey(CommonResource.TILEDTURE.BUTTON_NORMAL.mKey);

		float width = mTRPause.getTileWidth() * mMapScale_Width;
		float height = mTRPause.getTileHeight() * mMapScale_Height;

		mSpritePause = new CommonAnimatedSprite(
				CommonConst.CAMERA_WIDTH - width * 1.2F, CommonConst.CAMERA_HEIGHT
						- height - 5 * mMapScale_Height, width, height,
				mTRPause.clone()) {

			// Opens the pause menu only when no dialog is showing, then restarts the idle
			// animation.
			public void doAction() {

				if (!GameScene.this.hasChildScene()) {

					showContextMenu();

					int startIndex = mContext.commonResource.mNormal_Stop_Start_Index;
					int endIndex = mContext.commonResource.mNormal_Stop_End_Index;

					mSpritePause
							.animate(CommonConst.ANIMATION_DURATION_NORMAL,
									startIndex, endIndex, true);
				}

			}

			// Every touch raises isChildSceneClick so the scene does not treat it as play. While a
			// dialog shows, the touch is reported handled without acting; otherwise a release
			// first runs pauseSpriteUp and then the base class handles it.
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				isChildSceneClick = true;

				boolean isTouch = false;

				if (hasChildScene()) {
					isTouch = true;
				} else {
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

		// Click animation frames with loop count 0, played by the base class on touch.
		mSpritePause.setTouchAnimationParameter(
				CommonConst.ANIMATION_DURATION_CLICK, startIndex, endIndex, 0);

		mHud.getTopLayer().addEntity(mSpritePause);
		mHud.registerTouchArea(mSpritePause);
	}

	public void pauseSpriteUp() {
		setActionUpOperation();
	}

	/**
	 * Pre-builds three red score labels off screen at x -512 and three combo badges. Each label
	 * gets a 1.5-second hold-and-fade that hides it, freeing it for createTextAddScore.
	 */
	private void initializeAddScore() {


		for (int i = 0; i < 3; i++) {

			ChangeableText mGetScore = new ChangeableText(-512, 0, mFontCaption,
					String.format(Const.ADD_SCORE_FORMAT, 0), 6);
			mGetScore.setColor(1.0F, 0, 0);
			mGetScore.setScale(1.2F);
			getTopLayer().addEntity(mGetScore);

			mTextAddScore.add(mGetScore);

			// Each call shows an X0 badge off screen while the earlier ones are still busy, so
			// three badges are created; their fades then mark them idle.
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

	/**
	 * Shows a gain or loss label at a hit, adds the combo multiplier to mBonusTotal, keeps label
	 * and badge inside the camera, and adds the points through setScore.
	 */
	private void createTextAddScore(float pX, float pY, int pScore) {

		String formart = Const.ADD_SCORE_FORMAT;
		int xbonus = 0;

		float bonusX = 0;
		float bonusY = 0;

		if (pScore > 0) {
			// Show Create Bonus.
			if (mBonusIndex >= Const.BONUS_MIN_COUNT) {
				// Example with BONUS_MIN_COUNT 3: the third kill in a row gives xbonus 1 and the
				// fifth xbonus 3, so a 10-point kill at xbonus 3 adds 30 to mBonusTotal.
				xbonus = mBonusIndex - Const.BONUS_MIN_COUNT + 1;
				mBonusTotal += xbonus * pScore; // Bonus累加计分
			}

		} else {
			formart = Const.REDUCE_SCORE_FORMAT;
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

		// The badge starts 10 scaled pixels right of the label and vertically centred on a
		// 50-pixel badge.
		if (xbonus > 0) {

			bonusX = mGetScore.getX() + mGetScore.getWidth() + 10
					* mMapScale_Width;
			bonusY = mGetScore.getY()
					+ (mGetScore.getHeight() - 50 * mMapScale_Width) / 2;

		}

		// Horizontal clamps come first, then vertical ones; a vertical clamp replaces the badge
		// position chosen by a horizontal one.
		if (mGetScore.getX() < 0) {

			mGetScore.setPosition(10 * mMapScale_Width, mGetScore.getY());

		} else if ((mGetScore.getWidth() + pX) > CommonConst.CAMERA_WIDTH) {

			mGetScore.setPosition(CommonConst.CAMERA_WIDTH
					- mGetScore.getWidth(), mGetScore.getY());

			bonusX = CommonConst.CAMERA_WIDTH - 135 * mMapScale_Width;
			bonusY = mGetScore.getY() + mGetScore.getHeight() + 10
					* mMapScale_Width;

		}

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

		// The points are added even when negative; setScore keeps the total at 0 or above.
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

		// Plays the hit flash centred on the struck monkey, reusing any sprite that is both hidden
		// and not animating.
		float px = pX - mSinkerFighting_width / 2;
		float py = pY - mSinkerFighting_Height / 2;

		boolean isFind = false;
		AnimatedSprite sprite = null;
		for (int m = 0; m < mSpriteFighting.size(); m++) {
			sprite = mSpriteFighting.get(m);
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

		// animate(100, 0, …) plays each frame for 100 ms once; the listener then hides the sprite
		// for reuse.
		sprite.animate(100, 0, new AnimatedSprite.IAnimationListener() {

			@Override
			public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {

				if (pAnimatedSprite != null) {
					pAnimatedSprite.setVisible(false);
				}

			}

		});

	}

	/**
	 * Created once and only for sinker type 3, centred on the sinker's starting position on HUD
	 * layer 1 and hidden until showElectric.
	 */
	private void loadElectric(){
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
			
			mHud.getLayer(1).addEntity(mSpriteElectric);

			mSpriteElectric.setVisible(false);

		}
	}

	/**
	 * The sinker lives on the HUD top layer, hidden at 0,0 until a touch; doSetSinker shows and
	 * moves it, doUpdateSinker sends it back.
	 */
	private void loadHudSinker() {

		TiledTextureRegion ttr = mContext.mResource
				.getTiledTextureRegionByKey(Resource.TILEDTURE.SINKER.mKey);

		mSinkerWidth = ttr.getTileWidth() * mMapScale_Width;
		mSinkerHeight = ttr.getTileHeight() * mMapScale_Height;

		mOrignalSinkerX = 0;
		mOrignalSinkerY = 0;

		mSpriteSinker = new Sinker(mOrignalSinkerX, mOrignalSinkerY,
				mSinkerWidth, mSinkerHeight, ttr);
		
		mSpriteSinker.initialize(mSinkerType);
		
		mHud.getTopLayer().addEntity(mSpriteSinker);

		mSpriteSinker.setVisible(false);

	}

	/**
	 * The background goes on the scene's top layer while the text goes on the HUD; both are
	 * centred and stay hidden until showLevelUp.
	 */
	private void loadHudLevelUp() {

		// Sprite LevelUp-Bg;
		TextureRegion levelupBg = mContext.mResource
				.getTextureRegionByKey(Resource.TEXTURE.GAME_LEVELUP_BG.mKey);

		float width = levelupBg.getWidth() * mMapScale_Width;
		float height = levelupBg.getHeight() * mMapScale_Height;

		float px = (CommonConst.CAMERA_WIDTH - width) / 2;
		float py = (CommonConst.CAMERA_HEIGHT - height) / 2;

		mSpriteLevelUpBg = new Sprite(px, py, width, height, levelupBg);

		getTopLayer().addEntity(mSpriteLevelUpBg);

		// Level Up Text;
		Font titleFont = mContext.mResource
				.getBaseFontByKey(Resource.FONT.DIALOG_TITLE.mKey);

		String str = mContext.getResources().getString(R.string.str_stage);

		mLevelUpText = new ChangeableText(0, 0, titleFont, str);

		px = (CommonConst.CAMERA_WIDTH - mLevelUpText.getWidth()) / 2;
		py = mSpriteLevelUpBg.getY()
				+ (height - mLevelUpText.getHeight()) / 2;

		mLevelUpText.setPosition(px, py);
		mLevelUpText.setColor(1.0F, 1.0F, 1.0F);

		mHud.getTopLayer().addEntity(mLevelUpText);

		mSpriteLevelUpBg.setVisible(false);
		mLevelUpText.setVisible(false);
	}

//update sinker postion by screen x and y
	public void doSetSinker(float pX,float pY)
	{
		
		// The touch point is placed at the sinker's horizontal centre and a quarter of the way
		// down; checkInSinkerRange measures from the same point.
		float sinker_x = pX - mSinkerWidth/2;
		float sinker_y = pY - mSinkerHeight/4;
		
		// Clamped inside the camera; a touch at x 5 with an 80-wide sinker gives -35, clamped to
		// 0.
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
		
		// Stops any strike animation still running, so a new tap starts clean.
		mSpriteSinker.stopAnimation();
		mSpriteSinker.setVisible(true);
		mSpriteSinker.setPosition(sinker_x, sinker_y);

		mUseSinker = true;
		
		// The strike is resolved right away on touch-down, not in the update handler.
		doCheckBeat();
	}

	private void showElectric()
	{
		
		// The flash lasts 0.5 seconds, an alpha hold from 1 to 1, then its listener hides it.
		if(mSinkerType == 3)
		{
			mSpriteElectric.clearShapeModifiers();
			float px = mSpriteSinker.getX() + (mSpriteSinker.getWidth() - mSpriteElectric.getWidth())/2;
			float py = mSpriteSinker.getY() + (mSpriteSinker.getHeight() - mSpriteElectric.getHeight())/2;
	
			mSpriteElectric.setPosition(px, py);
			mSpriteElectric.setVisible(true);
			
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
		
		// Mode 1 starts with one monkey per batch and a fixed uncle interval.
		mShowMonkeyCount = 1;
		mUncleFrequency = Const.NORMAL_UNCLE_FREQUENCE*1000;
		
		int count;
		// Arena scene 0 uses NORMAL_MODE_SETTINGS and scene n uses Map_Settings[n-1], the same
		// rule MonkeyGroup(int) applies to each row.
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

	/**
	 * Box test, not a circle: a hit when the monkey's reference point is within mAttackRange
	 * scaled tiles of the sinker point on both axes. With range 1 and 40-pixel tiles, centres up
	 * to 40 pixels apart in each axis count.
	 */
	private boolean checkInSinkerRange(Monkey monkey)
	{
		float pX = monkey.getX();
		float pY = monkey.getY();
		float pWidth  = monkey.getWidth();
		float pHeight = monkey.getHeight();
		float rotation = Math.abs(monkey.getRotation());

		float sinker_centerx = mSpriteSinker.getX() + mSpriteSinker.getWidth()/2;
		float sinker_centery = mSpriteSinker.getY() + mSpriteSinker.getHeight()/4;
		
		float sprite_centerx = pX + 0.5f * pWidth;
		float sprite_centery;
		// For a rotation above 90 degrees either way, the reference point uses 62.5% of the height
		// instead of 37.5%.
		if(rotation > 90)
		{
			sprite_centery = pY + 0.625f * pHeight;
		}
		else
		{
			sprite_centery = pY + 0.375f * pHeight;
		}

		if(Math.abs(sprite_centerx - sinker_centerx) <= mSpriteSinker.mAttackRange * MAP_TILE_WIDTH
				&& Math.abs(sprite_centery - sinker_centery) <= mSpriteSinker.mAttackRange * MAP_TILE_HEIGHT)
			return true;
		else 
			return false;
	}

	//check monkeys , calculate different sinkers attack range
	private void doCheckBeat()
	{
		// Runs once per tap. Each group offers its first unkilled monkey in range; with attack
		// range exactly 1 the loop stops at the first monkey found, and larger ranges strike one
		// monkey per group.
		if(mUseSinker)
		{
			boolean isBeatUncle;
			int result = 0;
			boolean isMonkeyKilled = false;
			boolean isBeat = false;
			boolean isComboCounted = false;
			isBeatUncle = false;
			isComboCounted = false;
			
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
							isMonkeyKilled = true;
							
							//uncle
							if(monkey.mType == 4)
							{
								// An uncle kill costs energy equal to its type bonus instead of
								// scoring.
								reduceJackEnergy(Type.MonkeyType.getBonus(monkey.mType));
								isBeatUncle = true;
								
							}
							//normal monkeys
							else
							{
								// The combo grows once per tap, however many monkeys die.
								if(!isComboCounted)
								{
									mBonusIndex++;
									isComboCounted = true;
								}
								
							}
							
							// Only types 0 to 3 score here; the uncle was handled just above.
							doGetBonusOrPunish(monkey);
							
							isBeat = true;
						}
						else if(result == 2)
						{
							isBeat = true;
						}
						
						if(Type.SinkerType.getAttackRange(mSinkerType) == 1)
							break;
					}
				}
			}
			
			
			if(isBeat)
			{
				// result holds the last monkey struck, so this reset needs that monkey to have
				// died as well as an uncle to have been beaten.
				if(result == 1 && isBeatUncle)
				{
					mBonusIndex = 0;
					
				}
				
				// Any hit plays the strike animation, whose end hides the sinker, and counts
				// toward the achievement track of the current sinker type.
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
			else if(!isMonkeyKilled && result != 2)
			{
				// Nothing was hit, which includes a type 3 monkey refusing the attack with 0: the
				// sinker is hidden on the next tick and the combo breaks.
				isNeedUpdateSinker = true;
				mBonusIndex = 0;
			}
			
			
			mUseSinker = false;
		}
	}

	/**
	 * The text grows from 0 to 1.2 over 1 s, holds 4 s and shrinks over 1 s; isLevelUp stays true
	 * for those six seconds, pausing spawns and, in mode 1, the clock.
	 */
	private void showLevelUp()
	{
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
		// A released dog, the level-up banner or the achievement banner pauses all spawning.
		if(mFreeDog || isLevelUp || showAchievement)
			return;
		
		
		if(mGameMode == 1)
		{					
			// A wave-up waits until no group shows a monkey before the banner starts.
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
				// last: with plustime 30 and record 30, the next records are 70, then 120.
				if(remainTime >= mTimeLimitedRecord && mShowMonkeyCount < mMonkeyGroups.size() - 2)
				{
					mShowMonkeyCount++;
					mUpdateDuration = mUpdateDuration - Const.FASTMODE_DECREMENT_TIME;
					if(mUpdateDuration < 500)
						mUpdateDuration = 500;
					plustime = plustime + Const.FASTMODE_TIME_ADD;
					mTimeLimitedRecord = mTimeLimitedRecord + plustime;
					
					isReadyLevelUp = true;
				}
				else
				{
					int loopcount = 0;
					// When the interval plus any delay has passed and the batch is short, one
					// random group is tried, probing onward if it is busy.
					if(System.currentTimeMillis() - mUpdateMonkey >= mUpdateDuration + mUpdateDelay)
					{
						if(mCurrentMonkeyCount < mShowMonkeyCount)
						{
							int index = MathUtils.random(0,mMonkeyGroups.size() - 1);
							MonkeyGroup group = mMonkeyGroups.get(index);
							
							// Probes at most five groups, wrapping over the group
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
								group = mMonkeyGroups.get(index % mMonkeyGroups.size());
								loopcount++;

								if(loopcount >= 5)
								{
									break;
								}
							}

							// A full batch resets the delay and counter and stamps the batch time;
							// a short one waits MONKEY_UPDATE_DELAY longer before the next try.
							if(mCurrentMonkeyCount == mShowMonkeyCount)
							{
								mUpdateDelay = 0;
								mCurrentMonkeyCount = 0;
								mUpdateMonkey = System.currentTimeMillis();
							}
							else		
								mUpdateDelay += Const.MONKEY_UPDATE_DELAY;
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
				// A mode 0 wave-up comes when shown monkeys reach the next percentage of the
				// target: threshold 50 with target 30 triggers at 15 shown, since 15*100 >= 50*30.
				if(mLevelUpIndex < Const.Map_Game_Settings[insideIndex][2].length
						&& mTotalShowMonkeys*100 >= Const.Map_Game_Settings[insideIndex][2][mLevelUpIndex] * mTimeLimitedRecord)
				{
					mShowMonkeyCount += mStory_Add4LevelUp;
					// Capped at the group count of the map's layout.
					if(mShowMonkeyCount > Const.Map_Settings[insideIndex/5].length)
						mShowMonkeyCount = Const.Map_Settings[insideIndex/5].length;
					
					mLevelUpIndex++;
					isReadyLevelUp = true;
				}
				else
				{
					// Starts at a random group and steps by 2 with wrap-around, stopping once the
					// on-screen count reaches mShowMonkeyCount; with 6 groups starting at 1 it
					// visits 1, 3, 5, 1, 3, 5.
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
	 * Scores a killed monkey of types 0 to 3 with its type bonus at its top-left; uncle kills are
	 * handled in doCheckBeat.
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

	/**
	 * Runs every tick; the flag is raised by a miss or by the end of the strike animation.
	 */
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
		// Each sinker type plays its own two frames at 100 ms once; type 3 uses 8-9 while its idle
		// loop is 6-8.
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
		// The end sets isNeedUpdateSinker, so the next tick hides the sinker and moves it back.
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
	 * Launches a fruit from a monkey to the screen centre, growing from 0.2 to full size and
	 * spinning two turns. On arrival it bounces off a shield or breaks, and its attack comes off
	 * the shield or the player's energy.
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
			// Only a hidden fruit of the same type is reused; a fruit still falling off a shield
			// is visible and is skipped.
			if(!sprite.isVisible() && sprite.mType == pType)
			{

				
				// pX and pY become the top-left so the sprite is centred on the throw point.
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

			TextureRegion fruit = mContext.mResource.getArrayTextureRegionByKey(Resource.TEXTURE.FRUIT.mKey)[pType];

			width = fruit.getWidth() * mMapScale_Width;
			height = fruit.getHeight() * mMapScale_Height;
			
			pX = pX - width/2;
			pY = pY - height/2;

			sprite = new Fruit(pX,pY, width,height, fruit.clone());
			sprite.initialize(pType);

			this.getTopLayer().addEntity(sprite);

			mFruit.add(sprite);
		}
		
		// Target is the top-left that centres the fruit on the screen centre.
		center_x = center_x - width/2;
		center_y = center_y - height/2;
		if(CommonConst.GAME_MUSIC_ON)
		{
		}
		
		// Flight time comes from the map's velocity type.
		float moveTime = Const.getThrowFruitTime(mVelocityType);
		sprite.addShapeModifier(new SequenceShapeModifier(					
				new IShapeModifier.IShapeModifierListener()
				{
					@Override
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem)
					{

						
						// Runs only for a fruit that was not sliced; checkCutFruit clears its
						// modifiers, which drops this listener before it can fire.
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

	/**
	 * With a shield up the fruit falls away spinning and stays visible; otherwise it is hidden, a
	 * splat shows at its centre and the crash sound plays if music is on.
	 */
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

	/**
	 * Tests one new segment against every visible fruit in flight. A hit stops the flight so it
	 * never reaches the player, hides the fruit, and plays the point burst and the halves at the
	 * fruit's current scale.
	 */
	private void checkCutFruit(final Line pLine)
	{
		for(int m = 0;m < mFruit.size();m++)
		{
			Fruit sprite = mFruit.get(m);
			if(sprite != null && !sprite.dropOnShield)
			{
				if(sprite.isVisible() && sprite.collidesWithLine(pLine))
				{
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

	/**
	 * Down places the sinker, strikes and resets the cut stroke; move extends the stroke; up
	 * either clears the taken-touch flag or the last point. Always returns true.
	 */
	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) 
	{
		

		if(isButtonClick)
		{

		}
		else
		{
			if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
			{
				// A touch already taken by a HUD button, prop or dialog is ignored.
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
		// Resets the stroke: width from 0 growing by 1 per segment, colour back to yellow with
		// blue rising, drawing off until the drag passes the start threshold.
		isCut = false;
		mLineWidth = 0;
		mLineWidthStep = 1f;
		mLineIndex = 0;
		mLine_Red = 1f;
		mLine_Green = 1f;
		mLine_Blue = 0f;		
		mLine_color_increase = Math.abs(mLine_color_increase);
		

		mEnableDraw = false;
	}

	public void checkDrawCutLine(float target_x,float target_y)
	{
		// Deltas are measured from the last point, which is the touch-down point until the first
		// segment is drawn.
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
			// Moves under the minimum in both axes are dropped without updating the last point, so
			// small steps add up until one is long enough.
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
		mLineIndex++;
		// The width grows by mLineWidthStep up to 50 while mLineIndex is at most 30, and shrinks
		// toward 5 beyond that.
		if(mLineIndex > 30)
		{
			if(mLineWidth > 5)
				mLineWidth -= mLineWidthStep;
		}
		else
		{
			if(mLineWidth < 50)
				mLineWidth += mLineWidthStep;
		}
		// Blue is clamped and the step reversed at either end before stepping: 1.0 plus 0.01 gives
		// 1.01, which the next call clamps back to 1 and then lowers.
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
		
		// Each segment is tested against the fruit as soon as it is placed.
		checkCutFruit(line);
		line.setLineWidth(mLineWidth);
		line.setColor(mLine_Red, mLine_Green, mLine_Blue);
		
		// A one-second fade to 0.8 alpha, then the listener hides the segment, freeing it for
		// reuse.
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

	/**
	 * A load failure is only logged; the table keeps whatever it held and play goes on.
	 */
	private void loadPropInfo()
	{		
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

	/**
	 * Builds the HUD and then always shows the start hint.
	 */
	public void onShopStart()
	{	
		initializeHud();

		if(isFirstPlayGame)
		{
		}
		
		showStartHint();
		
	}

	/**show the prop buttons along the bottom edge**/
	private void ShowProp(){
		// Three buttons left to right, 5 scaled pixels apart and 5 above the bottom edge: dog,
		// shield, energy water. Each Prop turns its base type into the equipped variant.
		TiledTextureRegion mTRProp = mContext.mResource.getTiledTextureRegionByKey(Resource.TILEDTURE.GAME_PROP.mKey);
		float propHeight = mTRProp.getTileHeight() * mMapScale_Height;
		float x = 0;
		float y = CommonConst.CAMERA_HEIGHT - propHeight;
		
		x += mMapScale_Width * 5.0f;
		y -= mMapScale_Height * 5.0f;
		mPropDog = new Prop(4, x, y, mTRProp, 0);
		mPropDog.create();
		
		x += mPropDog.mSpriteProp.getWidth();
		x += mMapScale_Width * 5.0f;
		mPropShield = new Prop(5, x, y, mTRProp, 0);
		mPropShield.create();
		
		x += mPropShield.mSpriteProp.getWidth();
		x += mMapScale_Width * 5.0f;
		mPropEnergyWater = new Prop(6, x, y, mTRProp, 0);
		mPropEnergyWater.create();
	}

	/**
	 * Three-tier counter for kills: only the first unfinished tier grows, and reaching its
	 * condition shows that achievement once; when all tiers are done nothing changes. Level 0
	 * only.
	 */
	private void checkAchievementMonkey(){
		if(level == 0){
			if(mPropInfoTable.monkey_hunter_1 < Const.ACHIEVEMENT_CONDITION[0]){
				mPropInfoTable.monkey_hunter_1 ++;
				if(mPropInfoTable.monkey_hunter_1 >= Const.ACHIEVEMENT_CONDITION[0]){
					ShowAchievement(0);
				}
			}else if(mPropInfoTable.monkey_hunter_2 < Const.ACHIEVEMENT_CONDITION[1]){
				mPropInfoTable.monkey_hunter_2 ++;
				if(mPropInfoTable.monkey_hunter_2 >= Const.ACHIEVEMENT_CONDITION[1]){
					ShowAchievement(1);
				}
			}else if(mPropInfoTable.monkey_hunter_3 < Const.ACHIEVEMENT_CONDITION[2]){
				mPropInfoTable.monkey_hunter_3 ++;
				if(mPropInfoTable.monkey_hunter_3 >= Const.ACHIEVEMENT_CONDITION[2]){
					ShowAchievement(2);
				}
			}
		}
	}

	/**
	 * Same three tiers, counted once per sliced fruit, for achievements 3 to 5.
	 */
	private void checkAchievementFruit(){
		if(level == 0){
			if(mPropInfoTable.fruit_cutter_1 < Const.ACHIEVEMENT_CONDITION[3]){
				mPropInfoTable.fruit_cutter_1 ++;
				if(mPropInfoTable.fruit_cutter_1 >= Const.ACHIEVEMENT_CONDITION[3]){
					ShowAchievement(3);
				}
			}else if(mPropInfoTable.fruit_cutter_2 < Const.ACHIEVEMENT_CONDITION[4]){
				mPropInfoTable.fruit_cutter_2 ++;
				if(mPropInfoTable.fruit_cutter_2 >= Const.ACHIEVEMENT_CONDITION[4]){
					ShowAchievement(4);
				}
			}else if(mPropInfoTable.fruit_cutter_3 < Const.ACHIEVEMENT_CONDITION[5]){
				mPropInfoTable.fruit_cutter_3 ++;
				if(mPropInfoTable.fruit_cutter_3 >= Const.ACHIEVEMENT_CONDITION[5]){
					ShowAchievement(5);
				}
			}
		}
	}

	/**
	 * Same three tiers, counted once per tap that hits with sinker type 0, for achievements 6 to
	 * 8.
	 */
	private void checkAchievementHand(){
		if(level == 0){
			if(mPropInfoTable.warrior < Const.ACHIEVEMENT_CONDITION[6]){
				mPropInfoTable.warrior ++;
				if(mPropInfoTable.warrior >= Const.ACHIEVEMENT_CONDITION[6]){
					ShowAchievement(6);
				}
			}else if(mPropInfoTable.fighter < Const.ACHIEVEMENT_CONDITION[7]){
				mPropInfoTable.fighter ++;
				if(mPropInfoTable.fighter >= Const.ACHIEVEMENT_CONDITION[7]){
					ShowAchievement(7);
				}
			}else if(mPropInfoTable.rambo < Const.ACHIEVEMENT_CONDITION[8]){
				mPropInfoTable.rambo ++;
				if(mPropInfoTable.rambo >= Const.ACHIEVEMENT_CONDITION[8]){
					ShowAchievement(8);
				}
			}
		}
	}

	/**
	 * Same three tiers for sinker type 1 hits, achievements 9 to 11.
	 */
	private void checkAchievementHammer(){
		if(level == 0){
			if(mPropInfoTable.hammer_apprentice < Const.ACHIEVEMENT_CONDITION[9]){
				mPropInfoTable.hammer_apprentice ++;
				if(mPropInfoTable.hammer_apprentice >= Const.ACHIEVEMENT_CONDITION[9]){
					ShowAchievement(9);
				}
			}else if(mPropInfoTable.hammer_engineer < Const.ACHIEVEMENT_CONDITION[10]){
				mPropInfoTable.hammer_engineer ++;
				if(mPropInfoTable.hammer_engineer >= Const.ACHIEVEMENT_CONDITION[10]){
					ShowAchievement(10);
				}
			}else if(mPropInfoTable.hammer_expert < Const.ACHIEVEMENT_CONDITION[11]){
				mPropInfoTable.hammer_expert ++;
				if(mPropInfoTable.hammer_expert >= Const.ACHIEVEMENT_CONDITION[11]){
					ShowAchievement(11);
				}
			}
		}
	}

	/**
	 * Same three tiers for sinker type 2 hits, achievements 12 to 14.
	 */
	private void checkAchievementCast(){
		if(level == 0){
			if(mPropInfoTable.cast_apprentice < Const.ACHIEVEMENT_CONDITION[12]){
				mPropInfoTable.cast_apprentice ++;
				if(mPropInfoTable.cast_apprentice >= Const.ACHIEVEMENT_CONDITION[12]){
					ShowAchievement(12);
				}
			}else if(mPropInfoTable.cast_engineer < Const.ACHIEVEMENT_CONDITION[13]){
				mPropInfoTable.cast_engineer ++;
				if(mPropInfoTable.cast_engineer >= Const.ACHIEVEMENT_CONDITION[13]){
					ShowAchievement(13);
				}
			}else if(mPropInfoTable.cast_expert < Const.ACHIEVEMENT_CONDITION[14]){
				mPropInfoTable.cast_expert ++;
				if(mPropInfoTable.cast_expert >= Const.ACHIEVEMENT_CONDITION[14]){
					ShowAchievement(14);
				}
			}
		}
	}

	/**
	 * Same three tiers for sinker type 3 hits, achievements 15 to 17.
	 */
	private void checkAchievementElectric(){
		if(level == 0){
			if(mPropInfoTable.electric_apprentice < Const.ACHIEVEMENT_CONDITION[15]){
				mPropInfoTable.electric_apprentice ++;
				if(mPropInfoTable.electric_apprentice >= Const.ACHIEVEMENT_CONDITION[15]){
					ShowAchievement(15);
				}
			}else if(mPropInfoTable.electric_enginner < Const.ACHIEVEMENT_CONDITION[16]){
				mPropInfoTable.electric_enginner ++;
				if(mPropInfoTable.electric_enginner >= Const.ACHIEVEMENT_CONDITION[16]){
					ShowAchievement(16);
				}
			}else if(mPropInfoTable.electric_expert < Const.ACHIEVEMENT_CONDITION[17]){
				mPropInfoTable.electric_expert ++;
				if(mPropInfoTable.electric_expert >= Const.ACHIEVEMENT_CONDITION[17]){
					ShowAchievement(17);
				}
			}
		}
	}

	/**
	 * Same three tiers, counted per dog released, for achievements 18 to 20.
	 */
	private void checkAchievementDog(){
		if(level == 0){
			if(mPropInfoTable.normal_dog_keeper < Const.ACHIEVEMENT_CONDITION[18]){
				mPropInfoTable.normal_dog_keeper ++;
				if(mPropInfoTable.normal_dog_keeper >= Const.ACHIEVEMENT_CONDITION[18]){
					ShowAchievement(18);
				}
			}else if(mPropInfoTable.senior_dog_keeper < Const.ACHIEVEMENT_CONDITION[19]){
				mPropInfoTable.senior_dog_keeper ++;
				if(mPropInfoTable.senior_dog_keeper >= Const.ACHIEVEMENT_CONDITION[19]){
					ShowAchievement(19);
				}
			}else if(mPropInfoTable.supper_dog_keeper < Const.ACHIEVEMENT_CONDITION[20]){
				mPropInfoTable.supper_dog_keeper ++;
				if(mPropInfoTable.supper_dog_keeper >= Const.ACHIEVEMENT_CONDITION[20]){
					ShowAchievement(20);
				}
			}
		}
	}

	/**
	 * Same three tiers, counted per energy water used, for achievements 21 to 23.
	 */
	private void checkAchievementWater(){
		if(level == 0){
			if(mPropInfoTable.energy_water_1 < Const.ACHIEVEMENT_CONDITION[21]){
				mPropInfoTable.energy_water_1 ++;
				if(mPropInfoTable.energy_water_1 >= Const.ACHIEVEMENT_CONDITION[21]){
					ShowAchievement(21);
				}
			}else if(mPropInfoTable.energy_water_2 < Const.ACHIEVEMENT_CONDITION[22]){
				mPropInfoTable.energy_water_2 ++;
				if(mPropInfoTable.energy_water_2 >= Const.ACHIEVEMENT_CONDITION[22]){
					ShowAchievement(22);
				}
			}else if(mPropInfoTable.energy_water_3 < Const.ACHIEVEMENT_CONDITION[23]){
				mPropInfoTable.energy_water_3 ++;
				if(mPropInfoTable.energy_water_3 >= Const.ACHIEVEMENT_CONDITION[23]){
					ShowAchievement(23);
				}
			}
		}
	}

	/**
	 * Same three tiers, counted per shield used, for achievements 24 to 26.
	 */
	private void checkAchievementShield(){
		if(level == 0){
			if(mPropInfoTable.normal_defender < Const.ACHIEVEMENT_CONDITION[24]){
				mPropInfoTable.normal_defender ++;
				if(mPropInfoTable.normal_defender >= Const.ACHIEVEMENT_CONDITION[24]){
					ShowAchievement(24);
				}
			}else if(mPropInfoTable.senior_defender < Const.ACHIEVEMENT_CONDITION[25]){
				mPropInfoTable.senior_defender ++;
				if(mPropInfoTable.senior_defender >= Const.ACHIEVEMENT_CONDITION[25]){
					ShowAchievement(25);
				}
			}else if(mPropInfoTable.supper_defender < Const.ACHIEVEMENT_CONDITION[26]){
				mPropInfoTable.supper_defender ++;
				if(mPropInfoTable.supper_defender >= Const.ACHIEVEMENT_CONDITION[26]){
					ShowAchievement(26);
				}
			}
		}
	}

	/**
	 * Each table is written in its own try, so a failure in one still lets the other be written.
	 */
	private void savePropInformation() {
		try {
			mPropInfoTable.write(mContext);
		} catch (Exception ex) {
			Log.e("write prop information error!", ex.toString());
		}
		try {
			mF2FShareTable.write(mContext);
		} catch (Exception ex) {
			Log.e("write f2f share error!", ex.toString());
		}
	}

	/**
	 * Clears every shown monkey the dog can beat: type 0 always, type n from 1 to 3 when mDogType
	 * is at least n; uncles stay.
	 */
	private void freeDog(){
		MonkeyGroup group;
		int i;
		for(i = 0; i < mMonkeyGroups.size(); i++){
			group = mMonkeyGroups.get(i);
			if(group != null && group.isShowMonkey()){	
				int type = group.getShowMonkeyType();
				switch(type){
				case 0:
					group.removeShowMonkey();
					break;
				case 1:
					if(mDogType >= 1){
						group.removeShowMonkey();
					}
					break;
				case 2:
					if(mDogType >= 2){
						group.removeShowMonkey();
					}
					break;
				case 3:
					if(mDogType >= 3){
						group.removeShowMonkey();
					}
					break;
				}
			}
		}
	}

	/**
	 * Runs each tick; freeDog is called once per release while the dog is loose.
	 */
	private void doCheckPropDog(){
		if(mFreeDog){
			if(mFirstCheckDog){
				freeDog();
				mFirstCheckDog = false;
			}
		}
	}

	/**
	 * Plays the dog fight at the monkey's top-left, reusing a hidden sprite or adding one, at 200
	 * ms a frame with loop count 2, then hides it.
	 */
	private void setDogFightAnimation(final float x, final float y){
		AnimatedSprite mDogFight = null;
		boolean isFind = false;
		for(int i = 0; i < mDogFights.size(); i++){
			mDogFight = mDogFights.get(i);
			if(mDogFight != null){
				if(!mDogFight.isVisible()){
					mDogFight.setPosition(x, y);
					mDogFight.setVisible(true);
					isFind = true;
					break;
				}
			}
		}
		
		if(!isFind){
			TiledTextureRegion ttr = mContext.mResource.getTiledTextureRegionByKey(Resource.TILEDTURE.GAME_DOG_FIGHT.mKey);
			float width = mMapScale_Width * ttr.getTileWidth();
			float height = mMapScale_Height * ttr.getTileHeight();
			mDogFight = new AnimatedSprite(x, y, width, height, ttr.clone());
			this.getTopLayer().addEntity(mDogFight);
			mDogFights.add(mDogFight);
		}
		
		mDogFight.animate(200, 2, new AnimatedSprite.IAnimationListener() {
			@Override
			public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				if(pAnimatedSprite != null)
					pAnimatedSprite.setVisible(false);
			}
		});
		
	}

	/**
	 * Handles a prop button press. Types 4-7 are the dog variants, 8-10 the shield variants and 11
	 * energy water. A refused use plays the prohibit sound when music is on and flashes the
	 * button; an accepted one pulses it, spends one and logs an analytics event.
	 */
	private void doCreateProp(int type){
		
		if(type >= 4 && type <= 7){
			// The dog needs stock and no level-up banner showing.
			if(mPropDog.mPropCount > 0 && !isLevelUp){
				// Refused while a released dog is still running.
				if(mDogSprite == null || !mFreeDog){
					mPropDog.mSpriteProp.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.5f, 1.0f, Const.BUTTON_BIG_VALUE), new ScaleModifier(0.5f, Const.BUTTON_BIG_VALUE, 1.0f)));
					mPropDog.mTextPropCount.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.5f, 1.0f, Const.BUTTON_BIG_VALUE), new ScaleModifier(0.5f, Const.BUTTON_BIG_VALUE, 1.0f)));
					// The dog sprite is built on first use on scene layer 4 and reused after that.
					if(mDogSprite == null){
						TiledTextureRegion ttr = mContext.mResource.getTiledTextureRegionByKey(Resource.TILEDTURE.DOG.mKey);
						float width = mMapScale_Width * ttr.getTileWidth();
						float height = mMapScale_Height * ttr.getTileHeight();
						mDogSprite = new Dog(0, 0, width, height, ttr.clone());
						mDogSprite.initialize(mDogType);
						this.getLayer(4).addEntity(mDogSprite);
					}
					mPropDog.reducePropCount();
					mDogSprite.doFree();
					mFreeDog = true;
					// mFirstCheckDog lets the next tick's doCheckPropDog clear matching monkeys
					// once.
					mFirstCheckDog = true;
					StringBuffer sb = new StringBuffer();
					switch(type){
					case 4:
						sb.append("/prop_use/dog/small");
						break;
					case 5:
						sb.append("/prop_use/dog/middle");
						break;
					case 6:
						sb.append("/prop_use/dog/large");
						break;
					case 7:
						sb.append("/prop_use/dog/hunt");
						break;
					}
					GoogleAnalyticsUtils.setTracker(mContext, "prop", sb.toString());
				}else{
					if(CommonConst.GAME_MUSIC_ON){
						if(mContext.mResource != null){
							mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_PROHIBIT);
						}
					}	
					mPropDog.mSpriteProp.addShapeModifier(new SequenceShapeModifier(new AlphaModifier(0.3f, 1.0f, 0.8f), new AlphaModifier(0.3f, 0.8f, 1.0f)));
					mPropDog.mTextPropCount.addShapeModifier(new SequenceShapeModifier(new AlphaModifier(0.3f, 1.0f, 0.8f), new AlphaModifier(0.3f, 0.8f, 1.0f)));
				}
			}else{
				if(CommonConst.GAME_MUSIC_ON){
					if(mContext.mResource != null){
						mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_PROHIBIT);
					}
				}	
				mPropDog.mSpriteProp.addShapeModifier(new SequenceShapeModifier(new AlphaModifier(0.3f, 1.0f, 0.8f), new AlphaModifier(0.3f, 0.8f, 1.0f)));
				mPropDog.mTextPropCount.addShapeModifier(new SequenceShapeModifier(new AlphaModifier(0.3f, 1.0f, 0.8f), new AlphaModifier(0.3f, 0.8f, 1.0f)));
			}
		}else if(type >= 8 && type <= 10){
			// The shield needs stock and none in use; a reused shield has its defence restored by
			// resetShield.
			if(mPropShield.mPropCount > 0 && !mUseShield){
				mPropShield.mSpriteProp.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.5f, 1.0f, Const.BUTTON_BIG_VALUE), new ScaleModifier(0.5f, Const.BUTTON_BIG_VALUE, 1.0f)));
				mPropShield.mTextPropCount.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.5f, 1.0f, Const.BUTTON_BIG_VALUE), new ScaleModifier(0.5f, Const.BUTTON_BIG_VALUE, 1.0f)));
				if(mShieldSprite == null){
					TiledTextureRegion ttr = mContext.mResource.getTiledTextureRegionByKey(Resource.TILEDTURE.SHIELD.mKey);
					float width = mMapScale_Width * ttr.getTileWidth();
					float height = mMapScale_Height * ttr.getTileHeight();
					mShieldSprite = new Shield((CommonConst.CAMERA_WIDTH - width) / 2, CommonConst.CAMERA_HEIGHT - height * 1.2f, width, height, ttr.clone());
					mShieldSprite.initialize(mShieldType);
					// Its percentage label goes on the same layer 5.
					this.getLayer(5).addEntity(mShieldSprite);
					this.getLayer(5).addEntity(mShieldSprite.mTextDefense);
				}else{
					mShieldSprite.resetShield();
				}
				mUseShield = true;
				mPropShield.reducePropCount();
				mShieldSprite.doUse();
				StringBuffer sb = new StringBuffer();
				switch(type){
				case 8:
					sb.append("/prop_use/shield/bamboo");
					break;
				case 9:
					sb.append("/prop_use/shield/wood");
					break;
				case 10:
					sb.append("/prop_use/shield/iron");
					break;
				}
				GoogleAnalyticsUtils.setTracker(mContext, "prop", sb.toString());
			}else{
				if(CommonConst.GAME_MUSIC_ON){
					if(mContext.mResource != null){
						mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_PROHIBIT);
					}
				}
				mPropShield.mSpriteProp.addShapeModifier(new SequenceShapeModifier(new AlphaModifier(0.3f, 1.0f, 0.8f), new AlphaModifier(0.3f, 0.8f, 1.0f)));
				mPropShield.mTextPropCount.addShapeModifier(new SequenceShapeModifier(new AlphaModifier(0.3f, 1.0f, 0.8f), new AlphaModifier(0.3f, 0.8f, 1.0f)));
			}
		}else if(type == 11){
			// Energy water needs stock, energy below full, and no fill animation still running.
			if(mPropEnergyWater.mPropCount > 0 && mJackEnergy < mTotalEnery && !isEnergyWaterAnimation){
				mPropEnergyWater.mSpriteProp.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.5f, 1.0f, Const.BUTTON_BIG_VALUE), new ScaleModifier(0.5f, Const.BUTTON_BIG_VALUE, 1.0f)));
				mPropEnergyWater.mTextPropCount.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.5f, 1.0f, Const.BUTTON_BIG_VALUE), new ScaleModifier(0.5f, Const.BUTTON_BIG_VALUE, 1.0f)));
				addJackEnergy();
				mPropEnergyWater.reducePropCount();
				GoogleAnalyticsUtils.setTracker(mContext, "prop", "/prop_use/water");
			}else{
				if(CommonConst.GAME_MUSIC_ON){
					if(mContext.mResource != null){
						mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_PROHIBIT);
					}
				}
				mPropEnergyWater.mSpriteProp.addShapeModifier(new SequenceShapeModifier(new AlphaModifier(0.3f, 1.0f, 0.8f), new AlphaModifier(0.3f, 0.8f, 1.0f)));
				mPropEnergyWater.mTextPropCount.addShapeModifier(new SequenceShapeModifier(new AlphaModifier(0.3f, 1.0f, 0.8f), new AlphaModifier(0.3f, 0.8f, 1.0f)));
			}
		}
	}

	private void showAddEnergyWaterAnimation(){
		isEnergyWaterAnimation = true;
		mSpriteEnergyAnimation.setVisible(true);
		mSpriteEnergyAnimation.animate(200, 2, new AnimatedSprite.IAnimationListener() {
			@Override
			public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				mSpriteEnergyAnimation.setVisible(false);
				isEnergyWaterAnimation = false;
			}
		});
	}

	/**
	 * Copied from Const before the HUD and props are built, since both read these values.
	 */
	public void initializePropType(){
		mSinkerType = Const.mSinkerType;
		mDogType = Const.mDogType;
		mShieldType = Const.mShieldType;
	}

	/**
	 * While a shield is up, fruit damage goes only to its defence; at 0 or below it vanishes and
	 * the leftover damage is not carried to energy.
	 */
	private void updateJackEnergy(int value){
		if(mUseShield){
			mShieldSprite.mDefense -= value;
			mShieldSprite.updateDefenseValue();
			if(mShieldSprite.mDefense <= 0){
				mShieldSprite.disappear();
				mUseShield = false;
			}
		}else{
			// Energy at 0 or below ends the round as a fail for checkFail to handle, with a 400 ms
			// vibration; other hits vibrate 200 ms.
			mJackEnergy -= value;
			if(mJackEnergy <= 0){
				isGameOver = true;
				isUpdate = true;
				mFail = 1;
				mJackEnergy = 0;
				mContext.getEngine().vibrate(400);
			}else{
				mContext.getEngine().vibrate(200);
			}
			updateEnergy();
		}
	}

	/**
	 * Same energy loss and fail rule as updateJackEnergy but ignores the shield; used for uncle
	 * kills.
	 */
	private void reduceJackEnergy(int value){
		mJackEnergy -= value;
		if(mJackEnergy <= 0){
			isGameOver = true;
			isUpdate = true;
			mFail = 1;
			mJackEnergy = 0;
			mContext.getEngine().vibrate(400);
		}else{
			mContext.getEngine().vibrate(200);
		}
		updateEnergy();
	}

	/**
	 * Plays the fill animation and adds the energy-water bonus for type 0, capped at mTotalEnery.
	 */
	private void addJackEnergy()
	{
		showAddEnergyWaterAnimation();
		mJackEnergy += Type.EnergyWaterType.getEnergyBonus(0);
		if(mJackEnergy > mTotalEnery)
		{
			mJackEnergy = mTotalEnery;
		}
		updateEnergy();
	}

	/**
	 * One monkey in a group. When shown it moves from its start to its target, stays mShowDuration
	 * plus any hit time, may throw or drop fruit which lengthens its stay, then moves back and
	 * hides. mStatus 0 means idle in place with the stay timer active; 1 means moving or
	 * animating.
	 */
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
		/**
		 * Hits left before it dies; refilled from Type.MonkeyType each time it is shown.
		 */
		public int mDefense = 1;
		/**
		 * mEnableThrowFruit comes from the type, mHasThrown limits a throw to once per showing,
		 * and canDropFruit is armed only for type 3 when shown.
		 */
		public boolean mEnableThrowFruit = false;
		public boolean mHasThrown = false;
		public boolean canDropFruit = false;
		private MonkeyGroup 	mMonkeyGroup              = null;

		public Monkey(float pX, float pY, float width, float height, TiledTextureRegion res, MonkeyGroup monkeyGroup)
		{
			super(pX, pY, width, height, res);
			// On the left half of the camera, which picks the mirrored frames for types 0 and 1.
			isLeft = pX <= CommonConst.CAMERA_WIDTH / 2;
			mMonkeyGroup = monkeyGroup;
		}

		/**
		 * The constructor's coordinates become the start position and x,y the target.
		 */
		public void initialize(int type, float x, float y, float rotation)
		{
			mType = type;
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

		/**
		 * Set on a kill so checkCollide skips the monkey during its exit, and read by
		 * checkLostMonkeyToDead.
		 */
		private boolean beKilled = false;

		// return
		// 0: attack type not fit
		// 1: monkey killed
		// 2: attack ok
		public int doBeatMonkey()
		{
			int nRet = 0;

			// Types other than 3 take the sinker's attack here and lose any running move or
			// animation, becoming idle.
			if(mType != 3)
			{
				mDefense -= mSpriteSinker.mAttack;
				stopAnimation();
				clearShapeModifiers();
				mStatus = 0;
			}

			// Sinker type 3 plays a shock animation; other sinkers show a hurt tile, or the down
			// tile once defence is gone.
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
					// Type 3 can only be hurt while on tile 3, where its drop animation rests, or
					// by sinker types 2 and 3; otherwise the hit returns 0 before any sound or
					// effect.
					if((getCurrentTileIndex() == 3) || (mSinkerType == 2 || mSinkerType == 3))
					{
						mDefense -= mSpriteSinker.mAttack;
						if(mSinkerType == 3)
						{
							// This replaces a throw's listener and the move-in is cleared below, so
							// neither can set status 0 again; it is set here.
							animate(new long[]{mAnimationTime, mAnimationTime}, 8, 9, 0);
							mStatus = 0;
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

			// The hit flash is centred on the monkey, and every modifier, including a move-in
			// still running, is cleared.
			float px = this.getX() + this.getWidth() / 2;
			float py = this.getY() + this.getHeight() / 2;
			setFightingAnimation(px, py);
			clearShapeModifiers();

			// A killed monkey is marked, counts toward the monkey achievements unless it is the
			// uncle, and after a 0.2-second hold slides back to its start in 0.1 seconds before
			// disappearProcess hides it.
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
				// A survivor stays longer by a random extra time added to its stay.
				mDurationBeat = Const.getRandomTime(mVelocityType, 0);
				nRet = 2;
			}
			return nRet;
		}

		/**
		 * A dog kill uses the same exit as a sinker kill, with the down tile for its type and a
		 * score label; the uncle is immune.
		 */
		public void setDogKillMonkey()
		{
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

		/**
		 * Normal exit: moves back to the start over 0.15-0.3 s in mode 1, or a map-timed duration
		 * otherwise, then disappearProcess hides it.
		 */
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

		/**
		 * Ends a showing: hides, turns idle, clears the hit time, frees the uncle slot, lowers the
		 * mode 0 on-screen count and restarts the group's wait.
		 */
		private void disappearProcess()
		{
			setVisible(false);
			mStatus = 0;
			mDurationBeat = 0;
			if(mType == 4)
			{
				mHasShownUncle = false;
			}

			if(mGameMode == 0)
			{
				mCurrentMonkeyCount--;
			}

			// random update time
			mMonkeyGroup.mRandomTime = MathUtils.random(500, 1000);
			mMonkeyGroup.mTimeUpdate = System.currentTimeMillis();
			checkLostMonkeyToDead();
		}
		
		/**
		 * At level 0 every non-uncle showing counts toward the target and refreshes the
		 * percentage; reaching the target flags a pass, and monkeys already out keep running until
		 * checkPass sees them clear.
		 */
		public void doShowMonkey()
		{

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

			// Status 1 during the move-in; the move's listener sets 0, so the stay timer is only
			// checked after the move ends, although it is measured from this call.
			mStatus = 1;
			mDefense = Type.MonkeyType.getDefense(mType);
			beKilled = false;
			float time;

			clearShapeModifiers();
	        stopAnimation();
	        setVisible(true);
        
	        // Mode 1 uses fixed ranges in ms per type; mode 0 uses Const.getRandomTime with a type
	        // offset, mBaseTime or minus twice mBaseTime for types 1 and 3.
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
					// Stamps the time showMonkey compares against mUncleFrequency before allowing
					// the next uncle.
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

		/**
		 * At level 1, a non-uncle monkey that leaves without being killed breaks the combo.
		 */
		private void checkLostMonkeyToDead()
		{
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

		/**
		 * Extra stay added by hits that did not kill; cleared when the monkey leaves.
		 */
		private long mDurationBeat = 0;
		private long mBaseTime = 200;
		@Override
		protected void onManagedUpdate(float pSecondsElapsed) {
			// A hidden monkey returns before the base update, so none of its modifiers or
			// animations advance while hidden.
			if(!isVisible())return;
			
			if(mStatus == 0)
			{			
				if(System.currentTimeMillis() - mShowTime > mShowDuration + mDurationBeat)
				{
					// Once idle past its stay, a monkey first throws if its type can and it has
					// not yet, else drops fruit if armed, else leaves; throwing and dropping
					// lengthen mShowDuration, so each step comes on a later tick.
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
		
		
		
		
		/**
		 * Type 3 plays frames 0-3 and rests on tile 3, the tile doBeatMonkey accepts from every
		 * sinker.
		 */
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
			
			// Level 0 passes 300-600 ms through Const.getRandomTime; other levels add it directly
			// plus four frame times.
			if(level == 0)
			{				
				mShowDuration += Const.getRandomTime(mVelocityType, MathUtils.random(300, 600));
			}
			else
				mShowDuration += MathUtils.random(300, 600) + 4 * mAnimationTime;
			
		}

		/**
		 * Status 1 stops the stay timer while the throw animation plays; its end restores tile 0
		 * and status 0 and launches fruit from the monkey's top-left.
		 */
		private void doThrowFruit()
		{
			if(mType == 3)
			{
				// Type 3 throws two fruit, 30 scaled pixels above and below, each of a random
				// allowed type.
				mStatus = 1;
				this.animate(new long[]{mAnimationTime, mAnimationTime, mAnimationTime}, 4, 6, 0, new AnimatedSprite.IAnimationListener(){
					public void onAnimationEnd(AnimatedSprite pAnimatedSprite)
					{
						pAnimatedSprite.setCurrentTileIndex(0);
						mStatus = 0;
						int index = MathUtils.random(0, mThrowFruitType.length -1);
						int type = mThrowFruitType[index];
						throwFruit(pAnimatedSprite.getX(), pAnimatedSprite.getY() - mMapScale_Height * 30, type);
						index = MathUtils.random(0, mThrowFruitType.length -1);
						type = mThrowFruitType[index];
						throwFruit(pAnimatedSprite.getX(), pAnimatedSprite.getY() + mMapScale_Height * 30, type);
					}
				});		
				// The stay is lengthened to cover the throw.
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

	// 定义水果数据
	public class Fruit extends Sprite {
		public int mType = 0;
		/**
		 * Damage dealt on arrival to the shield or energy, from Type.FruitType.
		 */
		public int mAttack = 1;
		/**
		 * True while falling off a shield; such fruit cannot be sliced, and the flag clears when
		 * it leaves the screen.
		 */
		public boolean dropOnShield = false;
		public float dropSpeedy = 0;
		public float dropSpeedx = 0;
		
		public Fruit(float pX, float pY, float pTileWidth, float pTileHeight, TextureRegion pTiledTextureRegion) {
			super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
			// Fall speed of 200-250 scaled px/s, chosen once per fruit.
			dropSpeedy = MathUtils.random(200, 250) * mMapScale_Height;
		}
		
		/**
		 * Builds two hidden lines through the centre, one vertical and one horizontal, that
		 * collidesWithLine uses as the fruit's cut shape.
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
		
		/**
		 * Spins forever, shrinks to 0.8 and falls with a random sideways speed from -100 to 100
		 * scaled px/s.
		 */
		private void dropFruitByShield() {
			dropOnShield = true;
			if (CommonConst.GAME_MUSIC_ON) {
				mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_CRASH_SHIELD);
			}
			this.addShapeModifier(new LoopShapeModifier(new RotationModifier(2.5f, 0, 720)));
			setScale(0.8f);
			dropSpeedx = MathUtils.random(0, 200) - 100;
			dropSpeedx *= mMapScale_Width;
			setVelocity(dropSpeedx, dropSpeedy);
		}
		
		@Override
		protected void onManagedUpdate(float pSecondsElapsed) {
			// Once below the screen it stops, drops its spin, hides and is free for reuse; a
			// hidden fruit skips the base update, so its velocity no longer moves it.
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
		 * The cross lines are moved to the fruit's current place first; a segment counts as a cut
		 * only if it crosses one of them.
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
		/**
		 * Selects the start tile and two-frame run loop, from 0 to 3.
		 */
		public int mType = 0;

		public Dog(float pX, float pY, float pTileWidth, float pTileHeight, TiledTextureRegion pTiledTextureRegion) {
			super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
		}
		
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
		
		/**
		 * Starts at the left edge at a random height, at least one dog height from the top and two
		 * from the bottom, and runs right at 300 scaled px/s with its type's loop.
		 */
		public void doFree() {
			float y = MathUtils.random(getHeight(), CommonConst.CAMERA_HEIGHT - getHeight() * 2);
			mDogSprite.setPosition(0, y);

			mDogSprite.setVisible(true);
			mDogSprite.setVelocityX(300 * mMapScale_Width);
			switch(mType) {
			case 0:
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
			// Past the right edge it stops and hides and clears mFreeDog, which lets spawning
			// resume.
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

	/**
	 * An energy-water sprite that, in doUse, centres itself, plays its animation once, adds energy
	 * when it ends and hides.
	 */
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
			float x = (CommonConst.CAMERA_WIDTH - getWidth()) / 2;
			float y = (CommonConst.CAMERA_HEIGHT - getHeight()) /2;
			this.setPosition(x, y);

			this.setVisible(true);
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
		/**
		 * Selects the start tile: 0, 1 or 2.
		 */
		public int mType = 0;
		public int mDefense = 1;
		public boolean isAnimation = false;
		/**
		 * Full defence, the divisor of the percentage label.
		 */
		public int mDefenseTotal = 1;
		private ChangeableText mTextDefense = null;
		
		public Shield(float pX, float pY, float pTileWidth, float pTileHeight, TiledTextureRegion pTiledTextureRegion) {
			super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
		}
		
		public void initialize(int pType) {
			mType = pType;
			// Example: defence 3 of 3 shows 100%; after one point of damage 2*100/3 = 66%.
			mDefenseTotal = mDefense = Type.ShieldType.getDefense(pType);
			String str = String.valueOf(mDefense*100/mDefenseTotal) + "%";
			mTextDefense = new ChangeableText(0, 0, mFont, str, 100);
			float px = getX() + getWidth()/2 - mTextDefense.getWidth()/2 + 10*mMapScale_Width;
			float py = getY() + getHeight()/2;
			mTextDefense.setPosition(px, py);
        	mTextDefense.setColor(1.0f, 1.0f, 0.0f);
        	mTextDefense.setScale(1.8f);
        	mTextDefense.clearShapeModifiers();
        	// Pulses once, 1.0 to 1.5 to 1.0 over a second, then hides the label.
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
		 * Restores full defence and the label text; the label stays hidden until doUse shows it.
		 */
		public void resetShield() {
			 mDefense = Type.ShieldType.getDefense(mType);
			 String str = String.valueOf(mDefense*100/mDefenseTotal) + "%";
			 mTextDefense.setText(str);
		}
		
		/**
		 * Shows the new percentage and restarts the single pulse that hides it again.
		 */
		private void updateDefenseValue() {
			mTextDefense.setVisible(true);
			String str = String.valueOf(mDefense*100/mDefenseTotal) + "%";
			mTextDefense.setText(str);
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
		
		/**
		 * Hides the shield and its label; the sprite stays attached for reuse on the next use.
		 */
		private void disappear() {
			this.clearShapeModifiers();
			this.setVisible(false);
			mTextDefense.clearShapeModifiers();
			mTextDefense.setVisible(false);
		}
		
		/**
		 * Places the shield at the bottom centre and loops a slight shrink and grow while it is
		 * up.
		 */
		public void doUse() {
			float px = (CommonConst.CAMERA_WIDTH - getWidth()) / 2;
			float py = CommonConst.CAMERA_HEIGHT - getHeight();
			this.setPosition(px, py);
			this.setVisible(true);
			mTextDefense.setVisible(true);
			this.addShapeModifier(new LoopShapeModifier(
					new SequenceShapeModifier(
							new ScaleModifier(0.5f, 1.0f, 0.8f),
							new ScaleModifier(0.5f, 0.8f, 1.0f)
					)
			));
		}
	}

	/**
	 * One pair of half sprites for a fruit type; cut splits them apart and lets each fall away.
	 */
	public class FruitCut {
		private FruitAnimation left;
		private FruitAnimation right;
		private int mType = 0;
		private float dropSpeedy = 0;
		private float dropSpeedx = 0;
		
		public FruitCut(int pType) {
			mType = pType;
		}
		
		/**
		 * Stops moving and animating and hides once below the screen.
		 */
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
			        	accelerate(0, 0);
			        	this.stopAnimation();
			        	this.setVisible(false);
			        }
			        super.onManagedUpdate(pSecondsElapsed);
				}
			}
		}
		
		public boolean isVisible() {
			return left != null && left.isVisible() && right != null && right.isVisible();
		}
		
		/**
		 * Shows both halves again where they are.
		 */
		public void reset() {
			if (left != null && right != null) {
				left.setVisible(true);
				right.setVisible(true);
			}
		}
		
		/**
		 * The halves are built on the first cut. The left half sits one width left of the cut
		 * point and the right at it, both vertically centred; they spread 10-30% of a width in 0.2
		 * s, then fall at 150-250 scaled px/s, drifting 0-15 px/s outward.
		 */
		public void cut(float pX, float pY, float pScale) {
			float px, py, width = 0, height = 0;
			float px1 = 0;
			float px2 = 0;
			float py1 = 0;
			float py2 = 0;
			dropSpeedy = MathUtils.random(150, 250) * mMapScale_Height;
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
			// Each type has its own frame ranges for the left and right halves, looped at 100 ms a
			// frame.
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
			px1 = pX - width;
			px2 = pX;
			py1 = py2 = pY - height/2;
			left.setPosition(px1, py1);
			left.setVisible(true);
			right.setPosition(px2, py2);
			right.setVisible(true);
			left.setScale(pScale);
			right.setScale(pScale);
			
			float spread = MathUtils.random(0.1f*width, 0.3f*width);
			final float targetx1 = px1 - spread;
			final float targetx2 = px2 + spread;
			final float targety1 = py1;
			final float targety2 = py2;
			dropSpeedx = MathUtils.random(0, 15) * mMapScale_Width;
			final float moveTime = 0.2f;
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

	/**
	 * A prop button on the HUD with its remaining count, read from and written to the prop table.
	 */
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
			// Base types 4, 5 and 6 (dog, shield, water) become the equipped variant: dog 4-7,
			// shield 8-10, water 11. The result indexes both the button tile and the prop table.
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
			// Count comes from the loaded prop table entry for that variant.
			mPropCount = mPropInfoTable.mPropInformations.get(mType).getCount();
		}
		
		/**
		 * The button is a touch area on the HUD, with its count drawn one layer above in the
		 * bottom-right corner.
		 */
		public void create() {
			float width = mTextureRegion.getTileWidth() * mMapScale_Width;
			float height = mTextureRegion.getTileHeight() * mMapScale_Height;
			mSpriteProp = new AnimatedSprite(mX, mY, width, height, mTextureRegion.clone()) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// Only touch-down uses the prop; every touch raises isChildSceneClick so the
					// scene skips it as play.
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
						doCreateProp(Prop.this.mType);
					}
					isChildSceneClick = true; 
					return false;
				}
			};
			String str = String.valueOf(mPropCount);
			// Room for two characters in the count label.
			mTextPropCount = new ChangeableText(0, 0, mFont, str, 2);
			float px = mSpriteProp.getX() + mSpriteProp.getWidth() - mTextPropCount.getWidth() - 10*mMapScale_Width;
			float py = mSpriteProp.getY() + mSpriteProp.getHeight() - mTextPropCount.getHeight() - 5*mMapScale_Height;
			mTextPropCount.setPosition(px, py);
		    mTextPropCount.setColor(0.9255f, 0.3961f, 0.1451f);
		    mTextPropCount.setScale(1.1f);
			mSpriteProp.setCurrentTileIndex(mType);
			mHud.getLayer(mLayer).addEntity(mSpriteProp);
			mHud.registerTouchArea(mSpriteProp);
			mHud.getLayer(mLayer+1).addEntity(mTextPropCount);
		}
		
		/**
		 * Counts the use toward the prop's achievement track, lowers the count and updates the
		 * label and table; the table is written out in back().
		 */
		private void reducePropCount() {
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
		
		/**
		 * Removes the touch area, hides the button and its count, and parks the sprite at 0,0.
		 */
		public void destroy() {
			mHud.unregisterTouchArea(mSpriteProp);
			mSpriteProp.setVisible(false);
			mSpriteProp.clearShapeModifiers();
			mSpriteProp.setPosition(0f, 0f);
			mTextPropCount.setVisible(false);
		}
	}

	/**
	 * Pooled combo badge: a sprite with an X-count label below it, both shown 0.5 s and faded over
	 * 0.2 s; isShow marks it busy until the sprite's fade ends.
	 */
	private class Bonus {
		private Sprite mSpriteBonus = null;
		private ChangeableText mTextBonus = null;
		private boolean isShow = false;

		private Bonus() {
			Font comboFont = mContext.mResource.getBaseFontByKey(Resource.FONT.COMBO.mKey);
			TextureRegion mTRBonus = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.GAME_BONUS.mKey);

			float width = mTRBonus.getWidth() * mMapScale_Width;
			float height = mTRBonus.getHeight() * mMapScale_Height;
			mSpriteBonus = new Sprite(0, 0, width, height, mTRBonus);
			getTopLayer().addEntity(mSpriteBonus);
			mSpriteBonus.setVisible(false);
			// Created with X999 so the label has room for badges up to three digits.
			mTextBonus = new ChangeableText(0, 0, comboFont, "X999");
			mTextBonus.setScale(0.9f);
			mTextBonus.setColor(0, 0, 0);
			getTopLayer().addEntity(mTextBonus);
			mTextBonus.setVisible(false);
		}

		/**
		 * Resets alpha, places the badge, centres the label under it and starts both fades; the
		 * sprite's listener hides both and frees the badge.
		 */
		private void show(float px, float py, String pStr) {
			isShow = true;
			mSpriteBonus.setAlpha(1.0f);
			mTextBonus.setAlpha(1.0f);
			mSpriteBonus.setPosition(px, py);
			mTextBonus.setText(pStr);
			mTextBonus.setPosition(mSpriteBonus.getX() + (mSpriteBonus.getWidth() - mTextBonus.getWidth()) / 2,
					mSpriteBonus.getY() + mSpriteBonus.getHeight());
			mSpriteBonus.addShapeModifier(new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener() {
				@Override
				public void onModifierFinished(IModifier<IShape> pModifier, IShape pShape) {
					mSpriteBonus.setVisible(false);
					mTextBonus.setVisible(false);
					isShow = false;
				}
			}, new AlphaModifier(0.5f, 1.0f, 1.0f), new AlphaModifier(0.2f, 1.0f, 0.0f)));
			mTextBonus.addShapeModifier(new SequenceShapeModifier(new AlphaModifier(0.5f, 1.0f, 1.0f),
					new AlphaModifier(0.2f, 1.0f, 0.0f)));
			mSpriteBonus.setVisible(true);
			mTextBonus.setVisible(true);
		}
	}

	/**
	 * One spawn point: five monkeys, one per type, sharing a target, layer, rotation and scale;
	 * showType records the type shown last.
	 */
	public class MonkeyGroup {
		public int mIndex = 0;
		public Monkey mMonkeys[] = new Monkey[5];
		public int mEnableMonkeyType[] = { 0, 1, 2, 3, 4 };
		/**
		 * Percent weights per type used by getRandomType at level 1.
		 */
		public int mMonkeyFrequence[] = Const.NORMAL_MONKEY_FREQUENCE;
		private int mLayer = 0;
		private float mMonkeyScale = 1.0f;
		private int mRotation;
		private int mMoveDirection;
		private float mTargetX, mTargetY;
		/**
		 * mTimeUpdate is when the group last showed or cleared a monkey, and mRandomTime the extra
		 * wait, 500-1000 ms, set on each disappearance.
		 */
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

		/**
		 * Arena layout: row pIndex of NORMAL_MODE_SETTINGS for scene 0 or of Map_Settings[scene-1]
		 * otherwise, scaled to the camera.
		 */
		public MonkeyGroup(int pIndex) {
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

		/**
		 * Mode 0 only: shows a monkey when the group has none out and its wait, mRandomTime plus a
		 * mapped base of 200 ms, has passed since mTimeUpdate.
		 */
		private void update() {
			if (mGameMode == 0) {
				if (!isShowMonkey()) {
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

		/**
		 * Level 1 draws 1-100 against cumulative weights: with weights 40, 30, 20, 5, 5 a draw of
		 * 55 is below 70, giving type 1. Level 0 uses getRandomMonkey; other levels get type 0.
		 */
		private int getRandomType() {
			int index = 0;
			if (level == 1) {
				int weightSum = 0;
				int number = MathUtils.random(1, 100);
				for (int i = 0; i < mEnableMonkeyType.length; i++) {
					if (number < (weightSum + mMonkeyFrequence[i])) {
						return i;
					} else {
						weightSum += mMonkeyFrequence[i];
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
			int index = 0, weightSum = 0;
			int total = 0;
			for (int i = 0; i < 4; i++) {
				total += mCount4Monkeys[i];
			}
			// Weighted draw: weights 12, 9, 6, 3 give type 0 for 1-11, type 1 for 12-20, type 2
			// for 21-26 and type 3 for 27-29, and 30 falls through to type 0.
			if (total > 0) {
				int number = MathUtils.random(1, total);
				for (int i = 0; i < 4; i++) {
					if (number < (weightSum + mCount4Monkeys[i])) {
						return i;
					} else {
						weightSum += mCount4Monkeys[i];
					}
				}
			}
			return index;
		}

		/**
		 * Up to four random draws; a draw whose monkey is busy or visible, or an uncle while one
		 * is out, tries again. A dog-blocked type, an uncle before its interval, or a full screen
		 * in mode 0 ends the attempt with false.
		 */
		public boolean showMonkey() {
			int temp = 0;
			do {
				int index = getRandomType();
				if (index >= 0) {
					int pType = mEnableMonkeyType[index];
					Monkey pMonkey = mMonkeys[pType];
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
							// Mode 0 counts the monkey here; in mode 1 the caller counts it in
							// doUpdateMonkey.
							if (mGameMode == 0) {
								if (mCurrentMonkeyCount < mShowMonkeyCount) {
									mCurrentMonkeyCount++;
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

		/**
		 * Only the last shown type is checked; an earlier monkey of another type still moving out
		 * is not seen here.
		 */
		public boolean isShowMonkey() {
			Monkey pMonkey = mMonkeys[showType];
			return (pMonkey != null && pMonkey.isVisible());
		}

		public void removeShowMonkey() {
			Monkey pMonkey = mMonkeys[showType];
			if (pMonkey != null && pMonkey.isVisible()) {
				pMonkey.setDogKillMonkey();
				setDogFightAnimation(pMonkey.getX(), pMonkey.getY());
			}
		}

		/**
		 * Type of the monkey shown last, read by freeDog.
		 */
		public int getShowMonkeyType() {
			return mMonkeys[showType].mType;
		}

		public void removeAllMonkey() {
			for (int i = 0; i < 5; i++) {
				Monkey pMonkey = mMonkeys[i];
				if (pMonkey != null && pMonkey.isVisible()) {
					pMonkey.doRemoveMonkey();
				}
			}
		}

		/**
		 * Returns the first visible, not yet killed monkey within the sinker's range, checked in
		 * type order 0 to 4.
		 */
		public Monkey checkCollide() {
			Monkey pMonkey = null;
			for (int i = 0; i < 5; i++) {
				pMonkey = mMonkeys[i];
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

		/**
		 * Builds one monkey per type at this group's scale, centred on the target, hidden, and
		 * added to the group's layer.
		 */
		public void initialize() {
			for (int i = 0; i < mEnableMonkeyType.length; i++) {
				int type = mEnableMonkeyType[i];
				TiledTextureRegion ttr = mContext.mResource.getArrayTiledTextureRegionByKey(Resource.TILEDTURE.MONKEY.mKey)[type];
				float width = ttr.getTileWidth() * mMapScale_Width * mMonkeyScale;
				float height = ttr.getTileHeight() * mMapScale_Height * mMonkeyScale;
				float orignalx = mTargetX;
				float orignaly = mTargetY;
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
				// Built at the offset start position; initialize receives the centred target and
				// the group's rotation.
				Monkey monkey = new Monkey(orignalx, orignaly, width, height, ttr.clone(), this);
				monkey.initialize(type, px, py, mRotation);
				monkey.setVisible(false);
				getLayer(mLayer).addEntity(monkey);
				mMonkeys[type] = monkey;
			}
		}
	}
}
