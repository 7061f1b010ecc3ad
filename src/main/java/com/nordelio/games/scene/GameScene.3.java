package com.nordelio.games.scene;

import android.content.res.Resources;

import com.f2fgames.games.toughmonkey.R;
import com.nordelio.games.common.CommonAnimatedSprite;
import com.nordelio.games.common.CommonConst;
import com.nordelio.games.common.GoogleAnalyticsUtils;
import com.nordelio.games.common.activity.F2FGameActivity;
import com.nordelio.games.common.base.BaseStrokeFont;
import com.nordelio.games.common.res.CommonResource;
import com.nordelio.games.common.scene.ContextMenuScene;
import com.nordelio.games.common.scene.F2FScene;
import com.nordelio.games.common.scene.dialog.ImageDialog;
import com.nordelio.games.common.scene.dialog.TextDialog;
import com.nordelio.games.res.Const;
import com.nordelio.games.res.Resource;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class GameScene extends F2FScene {
	public boolean isGameOver = false;// 是否游戏已经结束
	public HUD mHud;// 界面抬头显示
	private ContextMenuScene mContextMenuScene;
	CommonAnimatedSprite mSpritePause;// 按钮：暂停
	private ChangeableText mTextScore;// 信息：得分
	private ChangeableText remainTimeText;// 信息：剩余时间
	private Font mFont;
	private Font mFontCaption;
	Sprite mSpriteScoreBlank;// 图片：得分背景
	private int mPassLevelMonkeyCount;// 完成过关的猴子数量
	private int mShowMonkeyCount;// 在屏幕总显示的猴子数量
	private int mTimeLimitedRecord;// 一次完成过关的时间限制
	private int mJackEnergy;// 体力值
	public int mTotalEnery;// 总体力值
	private float mEnergyWidht;// 体力值，图片的长度，用于体力值滚动条的图片长度
	private Sprite mEnergyProcess;
	private float mMapScale_Width;
	private float mMapScale_Height;
	public long mUncleFrequency;// 贪官出现的频率
	public long mAnimationTime;// 疯猴出现动画的时间
	public int[] mThrowFruitType;
	private Prop mPropShield;
	private Prop mPropDog;
	private Prop mPropEnergyWater;
	private ArrayList<Line> mLines;
	private TextureRegion mDialogBtn1;
	private TextureRegion mDialogBtn2;
	private String mTitle;
	private String[] mText;
	private Font mTitleFont;
	private Font[] mTextFont;
	public int[] mCount4Monkeys;// 屏幕上最多出现的4种类型猴子的数量
	private int level = 0;// 0:Story, 1:Arena
	private int insideIndex = 0;// 所处关卡的索引
	public int mStory_Add4LevelUp;// 当前关卡升一级，需要增加的fans人数
	private int remainTime = 0;// 当前游戏剩余时间
	private int mScore = 0;
	private int mGameMode = 0;
	public boolean isFirstPlayGame = true;
	private boolean isFinish;
	private ArrayList<Bonus> mBonus;
	public boolean isUpdate;
	private boolean isFirstCheckPass;
	boolean isReplay;
	private boolean mMenuBackToUp;
	private ArrayList<ChangeableText> mTextAddScore;
	private int mBonusTotal;
	private ArrayList<AnimatedSprite> mSpriteFighting;
	private ArrayList<SpriteBreaking> mSpriteFruitBreaking;
	private ArrayList<SpriteCutBreaking> mSpriteCutBreaking;
	private ArrayList<FruitCut> mFruitCut;
	private boolean isChildSceneClick;
	private ArrayList<MonkeyGroup> mMonkeyGroups;
	private ArrayList<Fruit> mFruit;
	private int mVelocityType;
	private ArrayList<AnimatedSprite> mDogFights;
	private int mFail;

	public enum ChildSceneStatus {
		UNDIFINE,
		GAME_HELP_DIALOG,
		GAME_START_DIALOG,
		GAME_OVER_FAIL,
		GAME_OVER_OK,
		GAME_NEXLLEVEL,
		GAME_PASSALLLEVEL,
		GAME_PASSALLLEVEL_LITE
	}

	private void updateEnergy() {
		// Cast before dividing so the ratio is fractional rather than integer 0 or 1. E.g. 30 of
		// 60 energy on a 200-wide bar gives 100. mTotalEnery must not be 0.
		float criticalWidth = (float) mJackEnergy / mTotalEnery;
		float newWidth = mEnergyWidht;
		float currentWidth = newWidth * criticalWidth;
		mEnergyProcess.setWidth(currentWidth);
	}

	
	/**
	 * 初始化地图
	 */
	private void initializeMapSettings() {
		// Row [0] of the level entry holds the time limit, then the pass percentage of that limit
		// (80 with a limit of 60 gives 48; multiplying first keeps the truncation to the end), the
		// starting energy, the uncle interval in seconds (turned into milliseconds), the starting
		// group count and the level-up increment.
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
			// mCount4Monkeys must already have at least four slots. Each share is a percentage of
			// the time limit, e.g. 25 with a limit of 60 gives 15.
			int count = Const.Map_Game_Settings[insideIndex][1][i];
			mCount4Monkeys[i] = mTimeLimitedRecord * count / 100;
		}
		// 猴子可以丢出的水果
		mThrowFruitType = Const.Map_Game_Settings[insideIndex][3];
		// mThrowFruitType above refers to the same array as the Const row, so writing to its
		// elements changes the table.
		mVelocityType = Const.Map_Monkey_Velocity[insideIndex];
		mAnimationTime = Const.getRandomAnimationTime(mVelocityType);
		int index = insideIndex / 5;
		// Five consecutive sub-levels share one map layout, e.g. insideIndex 7 uses layout 1.
		for (int i = 0; i < Const.Map_Settings[index].length; i++) {
			float x = Const.Map_Settings[index][i][0] * mMapScale_Width;
			float y = Const.Map_Settings[index][i][1] * mMapScale_Height;
			int layer = Const.Map_Settings[index][i][2];
			int size = Const.Map_Settings[index][i][3];
			int movedirection = Const.Map_Settings[index][i][4];
			// Scale is stored as a whole percentage, so 80 becomes 0.8f.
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
		// Only sets flags. The teardown in back() runs wherever isUpdate is checked.
		isGameOver = true;
		mMenuBackToUp = true;
		isUpdate = true;
	}

	/**
	 * Flag the scene to replay the game
	 */
	@Override
	public void rePlayGame() {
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
		if (CommonConst.GAME_MUSIC_ON) {
			mContext.mResource.playMusic(Resource.MUSICTURE.BACKGROUD_MUSIC);
		}
		// The tracker records the indices before the increment below, hence "previous_level".
		GoogleAnalyticsUtils.setTracker("play_start_"+String.valueOf(mContext.getMGameInfo().getMLevelIndex())+"_"+String.valueOf(mContext.getMGameInfo().getMInsideIndex())+"/previous_level");
		// Advances from this scene's own insideIndex, not from the stored game info.
		mContext.getMGameInfo().setMInsideIndex(insideIndex+1);
		mContext.startNextLevel();
	}

	/**
	 * To show Hint in the level
	 */
	public void showStartHint() {
		// Both buttons are null and are passed as is to TextDialog.
		TextureRegion mDialogBtn_OK = null;
		TextureRegion mDialogBtn_Cancel = null;
		Font mTitleFont = mContext.mResource.getBaseFontByKey(Resource.FONT.DIALOG_TITLE.mKey);
		Font mTextFont = mContext.mResource.getBaseFontByKey(Resource.FONT.DIALOG_CONTEXT.mKey);
		Resources res = mContext.getResources();
		// 游戏状态:1或0
		String mTitle = "";
		String mText = "";
		// Only mode 0 formats in the pass count. Modes other than 0 and 1 leave the title and text
		// empty.
		if (mGameMode == 0) {
			mTitle = res.getString(R.string.str_rankinglist_name);
			mText = res.getString(R.string.str_storymode_pass2);
			mText = String.format(mText, mPassLevelMonkeyCount);
		} else if (mGameMode == 1) {
			mTitle = res.getString(R.string.str_rankinglist_score);
			mText = res.getString(R.string.str_storymode_pass1);
		}
		String[] textString = {mText};
		Font[] textFont = {mTextFont};
		setDialogInfo(mDialogBtn_OK, mDialogBtn_Cancel, mTitle, textString, mTitleFont, textFont);
		// The status must be set before the dialog opens so its OK handler starts the round.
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
		disableHud();
		// Any mFail other than 1 keeps the "lost too many" variant, including on success.
		boolean isLoseTooMany = true;
		if (pIsSuccess == false) {
			if (mFail == 1) {
				isLoseTooMany = false;
			} else if (mFail == 2) {
				isLoseTooMany = true;
			}
		} else {
			if (level == 1) {
				// Rounds the arena bonus up to whole combo units. If COMBO_SCALE were 5, 11 would
				// give 3 and 10 would give 2.
				mBonusTotal = mBonusTotal % Const.COMBO_SCALE == 0 ? (mBonusTotal / Const.COMBO_SCALE) : (mBonusTotal / Const.COMBO_SCALE + 1);
			}
		}
		GameOverDialog itemDialog = new GameOverDialog(mContext.getEngine().getCamera(), mContext, this, pIsSuccess, mMapScale_Width, mMapScale_Height,
				isLoseTooMany, mScore, level, mBonusTotal);
		setChildScene(itemDialog, false, true, true);
		// Both outcomes use GAME_OVER_FAIL, so OK replays and cancel returns to the menu.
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

	private ChildSceneStatus mStatus;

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
		for (int i = 0; i < mTextAddScore.size(); i++) {
			ChangeableText mGetScore = mTextAddScore.get(i);
			if (mGetScore != null) {
				// Only visible entries can still be animating, so only those are stopped and
				// hidden before the lists are emptied.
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
		// Next on the result dialog only returns to the menu. setNextLevel is reached through
		// GAME_NEXLLEVEL.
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
		// after.
		if (isFirstPlayGame) {
			showStartHint();
			isFirstPlayGame = false;
		}
	}

	/**
	 * Called when you click the ok button in dialog
	 */
	@Override
	public void onTextDialogOKBtn() {
		isChildSceneClick = true;
		switch (mStatus) {
		case GAME_START_DIALOG:
			// Restarts every group's clock from the moment the player confirms.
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
		// The three props exist only in story mode, so they are destroyed only there.
		if (mGameMode == 0) {
			mPropShield.destroy();
			mPropDog.destroy();
			mPropEnergyWater.destroy();
		}
		// A non-null pause sprite implies mHud is set.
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
		// After the first creation the menu is reused, so the achievement text keeps the level
		// number from that first time (insideIndex + 1, counted from 1).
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
		// Leaving the game always resets the shared pass counter.
		CommonConst.PASS_LEVEL_NUM = 0;
		if (CommonConst.GAME_MUSIC_ON) {
			mContext.mResource.pauseMusic(Resource.MUSICTURE.BACKGROUD_MUSIC);
		}
		Const.enableBackgroundMusic = false;
		disableHud();
		unregisterTouchArea();
		if(level == 1){
			int index = Const.mCurrentModeScene;
			index = (index + 1) % 5;
			// Steps cyclically through the five fast-mode scenes to the next enabled one. E.g.
			// from 3 with only 0 and 2 enabled, it lands on 0. At least one entry must be 1, or
			// this never ends.
			while (Const.mFastModeEnable[index] != 1) {
				index = (index + 1) % 5;
			}
			Const.mCurrentModeScene = index;
		}else if(level == 0 && isFinish){
			// Story props are collected only when the level was finished, and before the save
			// below.
			collectPropInformation();
		}
		savePropInformation();
		// rePlayGame also sets the back-to-menu flag, so a replay passes through here and is told
		// apart only by isReplay.
		if(isReplay){
			mContext.setStatus(F2FGameActivity.Status.GAME_STORAGE);	
		}else if(mGameMode != 1){
			mContext.resetSubLevelScene();
			mContext.setStatus(F2FGameActivity.Status.SUBLEVEL_OPTION);
		}else if(Const.mFromArenaToRanking){
			Const.GAME_MODEID = 2;
			mContext.setStatus(F2FGameActivity.Status.SUBLEVEL_OPTION);			
		}else{
			mContext.setStatus(F2FGameActivity.Status.LEVEL_OPTION);
		}
		// Resources are dropped only after touch areas are unregistered and the next status is
		// chosen.
		unloadGameResource();
		mContext.resetGameScene();
	}
	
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
		mScore += pScore;
		// Clamped to 0..9999999 so the text never exceeds the seven characters reserved for it.
		if (mScore < 0) {
			mScore = 0;
		} else if (mScore > 9999999) {
			mScore = 9999999;
		}
		mTextScore.setText(String.valueOf(mScore));
		// Clearing first keeps rapid hits from stacking pulses. Each pulse grows to 1.2 and back
		// over 0.4 s.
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
		int index;
		if (mGameMode == 0) {
			// Story backgrounds are one past the map-layout index, e.g. insideIndex 7 uses entry
			// 2. Other modes take the fast-mode scene directly.
			index = insideIndex / 5 + 1;
		} else {
			index = Const.mFastModeScene;
		}
		int count = Const.Map_Layer_Settings[index].length;
		for (int i = 0; i < count; i++) {
			// GAME_BG must hold at least as many regions as the layer list for this index. Each
			// layer fills the whole camera.
			TextureRegion tr_bg = mContext.mResource.getArrayTextureRegionByKey(Resource.TEXTURE.GAME_BG.mKey)[i];
			Sprite bg = new Sprite(0.0f, 0.0f, CommonConst.CAMERA_WIDTH, CommonConst.CAMERA_HEIGHT, tr_bg);
			getLayer(Const.Map_Layer_Settings[index][i]).addEntity(bg);
		}
		// 添加动画素材	
		if (index == 4) {
			TiledTextureRegion ttr_bg = mContext.mResource.getTiledTextureRegionByKey(Resource.TILEDTURE.GAME_BG_ANIMATION.mKey);
			float x = Const.Animation_Position[0] * mMapScale_Width;
			float y = Const.Animation_Position[1] * mMapScale_Height;
			float w = ttr_bg.getTileWidth() * mMapScale_Width;
			float h = ttr_bg.getTileHeight() * mMapScale_Height;
			// Cloned so this sprite's frame state is separate. It loops at 200 ms per frame on
			// layer 0.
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
		TextureRegion mTRScoreBG = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.MENU_SCORE.mKey);
		float w = (mTRScoreBG.getWidth() * mMapScale_Width);
		float h = (mTRScoreBG.getHeight() * mMapScale_Height);
		// Right-aligned against the camera edge.
		float px = CommonConst.CAMERA_WIDTH - w;
		mSpriteScoreBlank = new Sprite(px, py, w, h, mTRScoreBG);
		// Capacity is the length of "9999999", seven characters. setText must stay within it.
		mTextScore = new ChangeableText(0, 0, mFont, String.valueOf(mScore), String.valueOf(9999999).length());
		// The score sits 56 scaled units into its frame, centred vertically.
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
		// The arena text starts at 35% of the frame width. The story branch places it by fixed
		// offsets instead, so 0.42f is never used.
		float position_scale = 0;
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
		// Whatever getTimeFormart returns must fit in five characters.
		remainTimeText = new ChangeableText(0, 0, mFont, getTimeFormart(remainTime), 5);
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

}
