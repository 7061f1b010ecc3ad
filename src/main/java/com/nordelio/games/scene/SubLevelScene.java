/*
 * Runs one of two screens, chosen at construction from the global Const.GAME_MODEID. In mode 0 it
 * loads saved progress and the gold total, draws a map of sub-level points, lets the player buy a
 * locked point through a confirmation dialog, then walks the mSpriteJack marker along the map to
 * the chosen point and starts the game. In handbook mode it builds three switchable frames:
 * illustration icons with a caption detail view, a paged achievement list, and an embedded
 * RankingScene. showFrame toggles these frames. Latching flags (isButtonClick, isBottonClick,
 * isClickPoint) block repeat input while animations run, and modifier-finished listeners trigger
 * each next step.
 */
package com.nordelio.games.scene;

import android.content.res.Resources;
import android.util.Log;

import com.f2fgames.games.toughmonkey.R;
import com.nordelio.games.common.CommonAnimatedSprite;
import com.nordelio.games.common.CommonConst;
import com.nordelio.games.common.GoogleAnalyticsUtils;
import com.nordelio.games.common.ShopButton;
import com.nordelio.games.common.Utils;
import com.nordelio.games.common.activity.F2FGameActivity;
import com.nordelio.games.common.ranking.HighScoreRecord;
import com.nordelio.games.common.ranking.HighScoreRecords;
import com.nordelio.games.common.res.CommonResource;
import com.nordelio.games.common.scene.F2FScene;
import com.nordelio.games.common.scene.RankingScene;
import com.nordelio.games.common.scene.dialog.TextDialog;
import com.nordelio.games.common.store.data.AllGameShareTable;
import com.nordelio.games.common.store.data.LevelEntity;
import com.nordelio.games.entity.FloatDownParticle;
import com.nordelio.games.propdata.PropInformationTable;
import com.nordelio.games.res.Const;
import com.nordelio.games.res.PortConst;
import com.nordelio.games.res.Resource;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.PathModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.TickerText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.Path;
import org.anddev.andengine.util.modifier.IModifier;

public class SubLevelScene extends F2FScene {

	/**
	 * Second index into PortConst.LevelInfo and the value handed to setMSubLevelIndex; this class
	 * only reads it, so it stays 0 here.
	 */
	private int sublevel = 0;
	/**
	 * Number of points on the map, read in LoadExtras; it bounds the loops over levelList and
	 * mSpriteSubLevels, so levelList must hold at least this many entries.
	 */
	private int insideLevelCount = 0;
	private ArrayList<LevelEntity> levelList = new ArrayList<LevelEntity>();
	/**
	 * One Point per map position, indexed the same way as levelList and Const.SubLevelSettings;
	 * filled in initializeBackGroud.
	 */
	private Point[] mSpriteSubLevels;
	/**
	 * Marker drawn centred on the point at mLastOpenIndex; doMoveJackToOpenPoint animates it
	 * before a game starts.
	 */
	private Sprite mSpriteJack;
	
	/**
	 * Copied from Const.GAME_MODEID in the constructor. It decides which content is built, where
	 * backToMenu goes and whether scene touches are forwarded to the ranking scene.
	 */
	private int mLevelIndex = 1;   //0:Main GAME ; 2:Hand Book
	
	/** Frame Index */
	private final int FRAME_HAND_BOOK = 0;
	private final int FRAME_ACHIEVEMENT = 1;
	private final int FRAME_RANKING_LIST = 2;
	private final int FRAME_CAPTION = 3;
	/**
	 * Current handbook frame. showFrame sets it before calling the show helpers because
	 * showMainFrame reads it to pick the highlighted tile. HandBookIcon ignores touches unless it
	 * equals FRAME_HAND_BOOK, and backToMenu checks it for FRAME_CAPTION.
	 */
	private int mFrameIndex = FRAME_HAND_BOOK; 
	
	/**
	 * These two fields keep the Back button locked after creation: isButtonClick starts true and
	 * onDrawFinsh releases it only once drawCount has reached 2.
	 */
	private boolean isFirstDraw = true;
	private int drawCount = 0;
	/**
	 * Ratios of the real camera size to the design size, set by loadSceneSize; every design
	 * coordinate and texture size below is multiplied by them.
	 */
	private float mMapScale_Width = 1.0f;
	private float mMapScale_Height = 1.0f;
	CommonAnimatedSprite mSpriteBack;
	
	//HandBook Menu Buttons
	private AnimatedSprite mSpriteIllustration; //插图
	private AnimatedSprite mSpriteAchievement;  //成就
	private AnimatedSprite mSpriteRankinglist;  //排行榜
	
	//Buttons Text
	private ChangeableText mTextIllustration;
	private ChangeableText mTextAchievement;
	private ChangeableText mTextRankingList;
	
	/**
	 * Latch for the Back button: it starts true, is set on the first ACTION_DOWN so the start
	 * sound plays once per press, and is cleared by onDrawFinsh and by backToMenu.
	 */
	private boolean isButtonClick = true;
	private Sprite mSpriteHandBookBg = null;
	private Sprite mSpriteCaptionBg = null;
	
	//插图
	private final int TYPE_ALL_COUNT = 9;
	private final int TYPE_MONKEY1 = 0;   //猴子—提子
	private final int TYPE_MONKEY2 = 1;   //猴子—呆子
	private final int TYPE_MONKEY3 = 2;   //猴子—憨子
	private final int TYPE_MONKEY4 = 3;   //猴子—痴子
	private final int TYPE_UNCLE = 4;     //大伯
	private final int TYPE_FRUIT1 = 5;   //菠萝
	private final int TYPE_FRUIT2 = 6;   //香蕉
	private final int TYPE_FRUIT3 = 7;   //西瓜
	private final int TYPE_FRUIT4 = 8;   //椰子

	/**
	 * Two detail panels built by loadCaptionDetail, one for figure types and one for fruit types;
	 * only one is shown at a time.
	 */
	private CaptionEntity mSpriteFigure = null;
	private CaptionEntity mSpriteFruit = null;
	private HandBookIcon[] mIcons = new HandBookIcon[TYPE_ALL_COUNT]; //插图
	/**
	 * Every HandBookIcon sprite adds itself here, so setBtnScale can reset all icons except the
	 * one being touched.
	 */
	ArrayList<AnimatedSprite> btnList = new ArrayList<AnimatedSprite>();

	//成就
	private ChangeableText mAchievementTextTitle;
	private AnimatedSprite mAchievementButtonUp;  //上翻
	private AnimatedSprite mAchievementButtonNext;  //下翻
	/**
	 * One achievement card per entry of Const.ACHIEVEMENT_CONDITION; the same count bounds the
	 * card loops in updateAchievementStatus and showAchievement.
	 */
	private int mAchievementTotalCount = Const.ACHIEVEMENT_CONDITION.length;
	private int mAchievementsPerPage = 3;
	private ArrayList<AchievementInfo> mAchievement = new ArrayList<AchievementInfo>();
	/**
	 * Zero-based page number, not a card index; the cards shown run from page*mAchievementsPerPage
	 * up to but not including the next page's start.
	 */
	private int mAchievementCurrentIndex = 0;
	/**
	 * Computed in loadAchievement as the ceiling of card count over cards per page.
	 */
	private int mPageCount = 0;
	
    /**
     * Created only in handbook mode by loadRankingList, so it stays null in map mode;
     * updateRanking, showRankingList and onSceneTouchEvent all check for null.
     */
    private RankingScene mRandkingScene;
	//排行榜
	private boolean isGetNameFromInput = false;
	
	private ArrayList<RankingInfo> mRankingInfo = new ArrayList<RankingInfo>();
	
	//Button Postion
	private float mButtonPosition1_x = 669.0f;
	private float mButtonPosition1_y = 148.0f;
	private float mButtonPosition2_x = 670.0f;
	private float mButtonPosition2_y = 246.0f;
	private float mButtonPosition3_x = 678.0f;
	private float mButtonPosition3_y = 321.0f;
    
	/**
	 * Shared busy latch for the handbook: navigation buttons, achievement paging and icons all
	 * ignore input while it is true. showFrame clears it, and so does the paging animation's
	 * finish listener.
	 */
	private boolean isBottonClick = false;
	
	/**
	 * Type index of the icon last tapped; showIllustration uses it to choose the panel and its
	 * content.
	 */
	private int mSelectedCaptionIndex = 0;
	
    /**
     * Point index where the marker stands. It is loaded from mPropInfo.mLastOpenSublevelIndex and
     * written back in doMoveJackToOpenPoint when the marker moves.
     */
    private int mLastOpenIndex = 0;
    /**
     * Which purchase dialog is open, set by showDialog; the dialog button callbacks branch on it.
     */
    private EnableLevelStatus mBuyStatus = EnableLevelStatus.UNDIFINE;
    /**
     * The share table carries the gold total mTotalScore; the prop table carries achievement
     * counters and mLastOpenSublevelIndex. Both are loaded from and written to storage through
     * mContext.
     */
    public AllGameShareTable mF2FShareTable = new AllGameShareTable();
    public PropInformationTable mPropInfo = new PropInformationTable();
    private ChangeableText mTotalGold;
    /**
     * Index of the last tapped map point, -1 until the first tap; showDialog, enableLevel,
     * cancelEnableLevel and the marker path all read it.
     */
    private int mEnableLevelIndex = -1;
    private enum EnableLevelStatus {
    	UNDIFINE,
    	BUY_MONEY_NOT_ENOUGH,
    	BUY_SUCCESS
    }
    
    /**
     * Set by a point's ACTION_DOWN so that further point taps are dropped while one is processed;
     * cleared when a tap is refused or a purchase is cancelled.
     */
    private boolean isClickPoint = false;
	
	public SubLevelScene(F2FGameActivity pContext) {
		super(3, pContext);
		
		// The mode is read from the global before loadSceneSize, and the scale is computed before
		// any loader runs, since every loader multiplies by it.
		this.mLevelIndex = Const.GAME_MODEID;
		//得到屏幕与标准尺寸比例
		loadSceneSize();
		
		// loadResource must run before initializeBackGroud: it fills mPropInfo, insideLevelCount
		// and levelList, which the map layout reads.
		if(mLevelIndex == 0) {   //Main Mode
			loadResource();
			initializeBackGroud();
		} else if(mLevelIndex == Const.GAME_MODE.HANDBOOK) {  //HandBook 
			// Builds every handbook frame up front; showFrame later only toggles visibility and
			// touch registration.
			initializeHandBook();
			
			enableSceneTouch();
			// Each engine update is forwarded to the ranking scene; updateRanking does nothing if
			// it is absent.
			registerUpdateHandler(new IUpdateHandler() {
				/**
				 * Reset Scene
				 */
				public void reset() { }
				/**
				 * Update Rank Information
				 */
				public void onUpdate(float pSecondsElapsed) {
					updateRanking();
				}
			});
		}
		// Built in both modes after the mode content, so the Back button is added to the top layer
		// after that content.
		initializeButton();
		
		//Shop Button
		ShopButton shopButton = new ShopButton();
		// Attaches the shop button to this scene through ShopButton.showShop, passing the context
		// and a scene label string.
		shopButton.showShop(mContext, this, 1, "SubLevelScene");
	}

	@Override
	public void onDrawFinsh() {
		if(isFirstDraw) {
			if(drawCount >= 2) {  //画完2次才可以
				isButtonClick = false;
				isFirstDraw = false;
			} else {
				drawCount++;
			}
		}
	}
	
	@Override
	public void loadScene() { }
	
	/**
	 * The float cast avoids integer division. Example: a camera 400 wide against a maximum width
	 * of 800 gives 0.5, so design x 669 lands at 334.5.
	 */
	private void loadSceneSize(){
		mMapScale_Width = (float)CommonConst.CAMERA_WIDTH / CommonConst.CAMERA_MAX_WIDTH;
		mMapScale_Height = (float)CommonConst.CAMERA_HEIGHT / CommonConst.CAMERA_MAX_HEIGHT;
	}
	
	private void initializeButton() {
		//Back Button
		TiledTextureRegion mTRBack = mContext.mResource.getTiledTextureRegionByKey(Resource.TILEDTURE.BUTTON_LEFT.mKey);
		// The tile size is scaled, then the button is placed one fifth of its width from the left
		// edge, with its bottom 0.2 of its height above the screen bottom. Example: height 60
		// gives y = CAMERA_HEIGHT - 72.
		float width = mTRBack.getTileWidth() * mMapScale_Width;
		float height = mTRBack.getTileHeight() * mMapScale_Height;
		float back_original_x = width * 0.2f;
		float back_original_y = CommonConst.CAMERA_HEIGHT - height * 1.2f;
		
		// Overrides doAction to route to backToMenu; the touch override only adds the sound and
		// latch, then defers to CommonAnimatedSprite.
		mSpriteBack = new CommonAnimatedSprite(back_original_x, back_original_y, width, height, mTRBack.clone()){
			@Override
			public void doAction() {
				backToMenu();
			}
			
		    @Override
		    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		    	// Only the first ACTION_DOWN after a release plays the sound; every event still
		    	// reaches super so the sprite's own touch animation keeps working.
		    	if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {  //MENU DOWN ANIMATION
		    		if(!isButtonClick) {
		    			isButtonClick = true;
	    				
			    		if(CommonConst.GAME_MUSIC_ON) {
			    			mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_START);
			    		}
		    		}
		    	}
		    	return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
		    }
		};
		
		// The idle animation loops over the normal-left frame range; the click range from
		// commonResource is handed to setTouchAnimationParameter for presses.
		int startIndex = mContext.commonResource.mNormal_Left_Start_Index;
		int endIndex = mContext.commonResource.mNormal_Left_End_Index;
		mSpriteBack.animate(CommonConst.ANIMATION_DURATION_NORMAL, startIndex, endIndex, true);
		
		startIndex = mContext.commonResource.mClick_Left_Start_Index;
		endIndex = mContext.commonResource.mClick_Left_End_Index;
		mSpriteBack.setTouchAnimationParameter(CommonConst.ANIMATION_DURATION_CLICK, startIndex, endIndex, 0);
	
		registerTouchArea(mSpriteBack);
		getTopLayer().addEntity(mSpriteBack);
	}
	
	public void setBtnScale(AnimatedSprite pTouchSprite) {
		// Any icon other than pTouchSprite is reset to scale 1, so only the icon under the finger
		// can stay enlarged.
		for(int i = 0; i < btnList.size(); i++) {
			if(!btnList.get(i).equals(pTouchSprite)) {
				btnList.get(i).setScale(1.0f);				
			}
		}
	}
	
	private void loadHandBookBg() {
		TextureRegion mTRHandBookBG = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.HANDBOOK_BG.mKey);
		// Full-screen background on the bottom layer, shown and hidden by showMainFrame.
		mSpriteHandBookBg = new Sprite(0, 0, CommonConst.CAMERA_WIDTH, CommonConst.CAMERA_HEIGHT, mTRHandBookBG);
		this.getBottomLayer().addEntity(mSpriteHandBookBg);
	}
	
	private void initializeHandBook() {
		//加载道具信息
		loadPropTableInfo();
		//加载背景
		loadHandBookBg();
		//加载插图
		loadFitureCaption();
		//加载插图详细信息
		loadCaptionDetail();
		//加载成就列表
		loadAchievement();
		
		//是否由Arena转向排行榜
		if(Const.mFromArenaToRanking && Const.LAST_ARENA_HIGHSCORE_NO >= 0) {
			// A rank below RANKINGLIST_TOP10 also gets the particle effect, and any rank below
			// RANKINGLIST_COUNT turns on name input. Example: rank 3 gets both; a negative rank
			// gets neither.
			int no = Const.LAST_ARENA_HIGHSCORE_NO;
			if(no >= 0 && no < Const.RANKINGLIST_COUNT) {
				if(no >= 0 && no < Const.RANKINGLIST_TOP10) {
					//加载功能排名粒子效果
					loadRankingParticle();
				}
				
				isGetNameFromInput = true;
			}
		}
		
		//加载排行榜
		loadRankingList();
		
		//加载导航按钮
		loadButtons();
		
		if(Const.mFromArenaToRanking) { //如果是从ARENA转入，显示排行榜，且默认是局部排名，然后返回值置为FALSE
			// The global flag is cleared here so the next handbook entry opens on the icon frame
			// instead of the ranking list.
			Const.mFromArenaToRanking = false;
			showFrame(FRAME_RANKING_LIST);
		} else {
			showFrame(FRAME_HAND_BOOK);   //显示功能列表
		}
	}
	
	private void loadRankingParticle() {
		// Builds a FloatDownParticle on this scene from the particle texture and the tiled region,
		// and starts it right away.
		TextureRegion pParticleRegion = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.HANDBOOK_RANK_EFFECT_PARTICLE1.mKey);
		TiledTextureRegion pBreakRegion = mContext.mResource.getTiledTextureRegionByKey(Resource.TEXTURE.HANDBOOK_RANK_ANIMATE_TIME.mKey);
		FloatDownParticle mParticle = new FloatDownParticle(this, pParticleRegion, pBreakRegion, 2, 5);
		mParticle.showParticle(true);
	}

	/**
	 * pIndex is the zero-based page. Example: 27 cards at 3 per page give 9 pages, so page 8 is
	 * last; with no cards mPageCount is 0 and page 0 already counts as last, hiding Next.
	 */
	private boolean checkIsLastPage(int pIndex){
		if(pIndex+1 >= mPageCount){
			return true;
		} else {
			return false;
		}
	}

	private void updateAchievementStatus() {
		// Each paging button is both hidden and unregistered at its end of the range, so it cannot
		// be tapped while invisible. Cards are then shown for the current page only: page 2 shows
		// cards 6, 7 and 8.
		mAchievementTextTitle.setVisible(true);
		
		if(mAchievementCurrentIndex == 0) {  //首页,往上翻页要隐藏
			//Hide Button
			mAchievementButtonUp.setVisible(false);
			unregisterTouchArea(mAchievementButtonUp);
		} else {
			//Show Button
			mAchievementButtonUp.setVisible(true);
			registerTouchArea(mAchievementButtonUp);
		}

		if(checkIsLastPage(mAchievementCurrentIndex)){
			//Hide Button
			mAchievementButtonNext.setVisible(false);
			unregisterTouchArea(mAchievementButtonNext);
		}else{
			//Show Button
			mAchievementButtonNext.setVisible(true);
			registerTouchArea(mAchievementButtonNext);
		}
		
		for(int i=0;i < mAchievementTotalCount;i++){
			AchievementInfo achifo = mAchievement.get(i);
			if(i>=(mAchievementCurrentIndex)*mAchievementsPerPage
					&& i<(mAchievementCurrentIndex+1)*mAchievementsPerPage) {
				achifo.setVisible(true);
			} else {
				achifo.setVisible(false);
			}
		}
	}
	
	private void buttonClick(boolean isLeft) {
		// Latches isBottonClick, so the paging handlers return early until the bounce ends; the
		// page index changes only in the finish listener, so one press moves exactly one page.
		isBottonClick = true; 
		
		if(CommonConst.GAME_MUSIC_ON && mContext.mResource != null) {
			mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_START);
		}

		if(isLeft) {
			//设置动画
			mAchievementButtonUp.addShapeModifier(new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener() {
				// Runs after the 0.2s grow and 0.2s shrink; it releases the latch, steps the page
				// and refreshes which cards and buttons are visible.
				public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
					isBottonClick = false;   //1人可以多次点击，先按事件完成为

					mAchievementCurrentIndex--;
					updateAchievementStatus();
				}
			}, new ScaleModifier(0.2f, 1.0f, Const.BUTTON_BIG_VALUE), new ScaleModifier(0.2f, Const.BUTTON_BIG_VALUE, 1.0f)));   //放大再恢复
		} else {
			//设置动画
			mAchievementButtonNext.addShapeModifier(new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener() {
				public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
					isBottonClick = false;   //1人可以多次点击，先按事件完成为准

					mAchievementCurrentIndex++;
					updateAchievementStatus();
				}
			}, new ScaleModifier(0.2f, 1.0f, Const.BUTTON_BIG_VALUE), new ScaleModifier(0.2f, Const.BUTTON_BIG_VALUE, 1.0f)));   //放大再恢复
		}
	}

	/** Load Achievement List */
	private void loadAchievement() {
		//先计算页数
		mPageCount = (mAchievementTotalCount%mAchievementsPerPage)!=0?mAchievementTotalCount/mAchievementsPerPage+1:mAchievementTotalCount/mAchievementsPerPage ;
		
		// The page count set above is a ceiling division: 27 cards give 9 pages and 28 give 10.
		// Both paging buttons share this tiled texture and differ only in tile index.
		TiledTextureRegion mTRPageButton = mContext.mResource.getTiledTextureRegionByKey(Resource.TILEDTURE.HANDBOOK_ACHIEVEMENT_BUTTON.mKey);
		float width = mTRPageButton.getTileWidth() * mMapScale_Width;
		float height = mTRPageButton.getTileHeight() * mMapScale_Height;
		//Up
		float px = 120.0f * mMapScale_Width;
		// Up sits at design x 120 and Next at design x 600, both centred vertically on the camera.
		float py = (CommonConst.CAMERA_HEIGHT - height)/2.0f;
		mAchievementButtonUp = new AnimatedSprite(px, py, width, height, mTRPageButton.clone()) {
		    @Override
		    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					// Returns true without reaching super when hidden or busy, so the touch is
					// consumed and no second bounce starts.
					if(!isVisible() || isBottonClick){
						return true;
					} 
					buttonClick(true);
				}
		    	return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
		    }
		};
		// Tile 0 gives the Up arrow and tile 1 the Next arrow from the same texture.
		mAchievementButtonUp.setCurrentTileIndex(0);
		registerTouchArea(mAchievementButtonUp);
		getTopLayer().addEntity(mAchievementButtonUp);
		
		//Next
		px = 600.0f * mMapScale_Width;
		py = (CommonConst.CAMERA_HEIGHT - height)/2.0f;
		mAchievementButtonNext = new AnimatedSprite(px, py, width, height, mTRPageButton.clone()) {
		    @Override
		    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					if(!isVisible() || isBottonClick){
						return true;
					}					
					buttonClick(false);
				}
		    	return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
		    }
		};
		mAchievementButtonNext.setCurrentTileIndex(1);
		registerTouchArea(mAchievementButtonNext);
		getTopLayer().addEntity(mAchievementButtonNext);
		
		//Title
		Font mTitleFont = mContext.commonResource.getBaseFontByKey(CommonResource.FONT.DIALOG_TITLE.mKey);
		String title  = mContext.getResources().getString(R.string.achievement_monkey_hunter3_caption);
		// Text capacity equals the title length, so this ChangeableText cannot later hold longer
		// text; the width measured here centres it horizontally.
		mAchievementTextTitle = new ChangeableText(0, 0, mTitleFont, title, title.length());   //横向居中
		px = (CommonConst.CAMERA_WIDTH - mAchievementTextTitle.getWidth())/2.0f;
		py = 70.0f * mMapScale_Height;
		mAchievementTextTitle.setPosition(px, py);
		getTopLayer().addEntity(mAchievementTextTitle);
		mAchievementTextTitle.setColor(0.2431f, 0.3882f, 0.1882f);
		
		
		TextureRegion mTRSubLevelEnable = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.HANDBOOK_ACHIEVEMENT_CARD_ENABLE.mKey);
		TextureRegion mTRSubLevelDisable = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.HANDBOOK_ACHIEVEMENT_CARD_DISABLE.mKey);
		// Card height taken from the enabled texture; it is the vertical step between cards on a
		// page.
		height = mTRSubLevelEnable.getHeight() * mMapScale_Height;

		px = 165.0f * mMapScale_Width;   //初始X,Y
		py = 125.0f * mMapScale_Height;
		int percentage = 0;
		String str_percentage = null;
		String name = "";
		String caption = "";
		boolean isEnable = false;

		TextureRegion region = null;
		
		Resources res = mContext.getResources();
		for(int i=0; i < mAchievementTotalCount;i++)
		{
			isEnable = false;
			//第一页/第二页//第三页重新设置坐标
			if(i%mAchievementsPerPage == 0){
				px = 165.0f * mMapScale_Width;   
				py = 106.0f * mMapScale_Height;   //125.0f - 19.0f;
			}
			// Each case compares one counter in mPropInfo with its target. Below the target,
			// percentage is the integer counter*100/target, truncated: 7 of 20 gives 35 and 3 of 7
			// gives 42. The caption is formatted with the target.
			int target = Const.ACHIEVEMENT_CONDITION[i];
			
			switch(i){
			case 0:
				if(mPropInfo.monkey_hunter_1 >= target){
					isEnable = true;
					percentage = 100;
				} else {
					percentage = mPropInfo.monkey_hunter_1*100/target;
				}
				name = res.getString(R.string.achievement_fruit_cutter1_name);
				caption = res.getString(R.string.achievement_fruit_cutter1_caption);
				caption = String.format(caption, target);
				break;
			case 1:
				if(mPropInfo.monkey_hunter_2 >= target){
					isEnable = true;
					percentage = 100;
				} else {
					percentage = mPropInfo.monkey_hunter_2*100/target;
				}
				name = res.getString(R.string.achievement_fruit_cutter2_name);
				caption = res.getString(R.string.achievement_fruit_cutter2_caption);
				caption = String.format(caption, target);
				break;
			case 2:
				if(mPropInfo.monkey_hunter_3 >= target){
					isEnable = true;
					percentage = 100;
				} else {
					percentage = mPropInfo.monkey_hunter_3*100/target;
				}
				name = res.getString(R.string.achievement_fruit_cutter3_name);
				caption = res.getString(R.string.achievement_fruit_cutter3_caption);
				caption = String.format(caption, target);
				break;
			case 3:
				if(mPropInfo.fruit_cutter_1 >= target){
					isEnable = true;
					percentage = 100;
				} else {
					percentage = mPropInfo.fruit_cutter_1*100/target;
				}
				name = res.getString(R.string.achievement_warrior_name);
				caption = res.getString(R.string.achievement_warrior_caption);
				caption = String.format(caption, target);
				break;
			case 4:
				if(mPropInfo.fruit_cutter_2 >= target){
					isEnable = true;
					percentage = 100;
				} else {
					percentage = mPropInfo.fruit_cutter_2*100/target;
				}
				name = res.getString(R.string.achievement_fighter_name);
				caption = res.getString(R.string.achievement_fighter_caption);
				caption = String.format(caption, target);
				break;
			case 5:
				if(mPropInfo.fruit_cutter_3 >= target){
					isEnable = true;
					percentage = 100;
				} else {
					percentage = mPropInfo.fruit_cutter_3*100/target;
				}
				name = res.getString(R.string.achievement_rambo_name);
				caption = res.getString(R.string.achievement_rambo_caption);
				caption = String.format(caption, target);
				break;
			case 6:
				if(mPropInfo.warrior >= target){
					isEnable = true;
					percentage = 100;
				} else {
					percentage = mPropInfo.warrior*100/target;
				}
				name = res.getString(R.string.achievement_hammer_apprentice_name);
				caption = res.getString(R.string.achievement_hammer_apprentice_caption);
				caption = String.format(caption, target);
				break;
			case 7:
				if(mPropInfo.fighter >= target){
					isEnable = true;
					percentage = 100;
				} else {
					percentage = mPropInfo.fighter*100/target;
				}
				name = res.getString(R.string.achievement_hammer_enginner_name);
				caption = res.getString(R.string.achievement_hammer_enginner_caption);
				caption = String.format(caption, target);
				break;
			case 8:
				if(mPropInfo.rambo >= target){
					isEnable = true;
					percentage = 100;
				} else {
					percentage = mPropInfo.rambo*100/target;
				}
				name = res.getString(R.string.achievement_hammer_expert_name);
				caption = res.getString(R.string.achievement_hammer_expert_caption);
				caption = String.format(caption, target);
				break;
			case 9:
				if(mPropInfo.hammer_apprentice >= target){
					isEnable = true;
					percentage = 100;
				} else {
					percentage = mPropInfo.hammer_apprentice*100/target;
				}
				name = res.getString(R.string.achievement_cast_apprentice_name);
				caption = res.getString(R.string.achievement_cast_apprentice_caption);
				caption = String.format(caption, target);
				break;
			case 10:
				if(mPropInfo.hammer_engineer >= target){
					isEnable = true;
					percentage = 100;
				} else {
					percentage = mPropInfo.hammer_engineer*100/target;
				}
				name = res.getString(R.string.achievement_cast_enginner_name);
				caption = res.getString(R.string.achievement_cast_enginner_caption);
				caption = String.format(caption, target);
				break;
			case 11:
				if(mPropInfo.hammer_expert >= target){
					isEnable = true;
					percentage = 100;
				} else {
					percentage = mPropInfo.hammer_expert*100/target;
				}
				name = res.getString(R.string.achievement_cast_expert_name);
				caption = res.getString(R.string.achievement_cast_expert_caption);
				caption = String.format(caption, target);
				break;
			case 12:
				if(mPropInfo.cast_apprentice >= target){
					isEnable = true;
					percentage = 100;
				} else {
					percentage = mPropInfo.cast_apprentice*100/target;
				}
				name = res.getString(R.string.achievement_electric_apprentice_name);
				caption = res.getString(R.string.achievement_electric_apprentice_caption);
				caption = String.format(caption, target);
				break;
			case 13:
				if(mPropInfo.cast_engineer >= target){
					isEnable = true;
					percentage = 100;
				} else {
					percentage = mPropInfo.cast_engineer*100/target;
				}
				name = res.getString(R.string.achievement_electric_enginner_name);
				caption = res.getString(R.string.achievement_electric_enginner_caption);
				caption = String.format(caption, target);
				break;
			case 14:
				if(mPropInfo.cast_expert >= target){
					isEnable = true;
					percentage = 100;
				} else {
					percentage = mPropInfo.cast_expert*100/target;
				}
				name = res.getString(R.string.achievement_electric_expert_name);
				caption = res.getString(R.string.achievement_electric_expert_caption);
				caption = String.format(caption, target);
				break;
			case 15:
				if(mPropInfo.electric_apprentice >= target){
					isEnable = true;
					percentage = 100;
				} else {
					percentage = mPropInfo.electric_apprentice*100/target;
				}
				name = res.getString(R.string.achievement_normal_dog_keeper_name);
				caption = res.getString(R.string.achievement_normal_dog_keeper_caption);
				caption = String.format(caption, target);
				break;
			case 16:
				if(mPropInfo.electric_enginner >= target){
					isEnable = true;
					percentage = 100;
				} else {
					percentage = mPropInfo.electric_enginner*100/target;
				}
				name = res.getString(R.string.achievement_senior_dog_keeper_name);
				caption = res.getString(R.string.achievement_senior_dog_keeper_caption);
				caption = String.format(caption, target);
				break;
			case 17:
				if(mPropInfo.electric_expert >= target){
					isEnable = true;
					percentage = 100;
				} else {
					percentage = mPropInfo.electric_expert*100/target;
				}
				name = res.getString(R.string.achievement_supper_dog_keeper_name);
				caption = res.getString(R.string.achievement_supper_dog_keeper_caption);
				caption = String.format(caption, target);
				break;
			case 18:
				if(mPropInfo.normal_dog_keeper >= target){
					isEnable = true;
					percentage = 100;
				} else {
					percentage = mPropInfo.normal_dog_keeper*100/target;
				}
				name = res.getString(R.string.achievement_energy_water1_name);
				caption = res.getString(R.string.achievement_energy_water1_caption);
				caption = String.format(caption, target);
				break;
			case 19:
				if(mPropInfo.senior_dog_keeper >= target){
					isEnable = true;
					percentage = 100;
				} else {
					percentage = mPropInfo.senior_dog_keeper*100/target;
				}
				name = res.getString(R.string.achievement_energy_water2_name);
				caption = res.getString(R.string.achievement_energy_water2_caption);
				caption = String.format(caption, target);
				break;
			case 20:
				if(mPropInfo.supper_dog_keeper >= target){
					isEnable = true;
					percentage = 100;
				} else {
					percentage = mPropInfo.supper_dog_keeper*100/target;
				}
				name = res.getString(R.string.achievement_energy_water3_name);
				caption = res.getString(R.string.achievement_energy_water3_caption);
				caption = String.format(caption, target);
				break;
			case 21:
				if(mPropInfo.energy_water_1 >= target){
					isEnable = true;
					percentage = 100;
				} else {
					percentage = mPropInfo.energy_water_1*100/target;
				}
				name = res.getString(R.string.achievement_normal_defender_name);
				caption = res.getString(R.string.achievement_normal_defender_caption);
				caption = String.format(caption, target);
				break;
			case 22:
				if(mPropInfo.energy_water_2 >= target){
					isEnable = true;
					percentage = 100;
				} else {
					percentage = mPropInfo.energy_water_2*100/target;
				}
				name = res.getString(R.string.achievement_senior_defender_name);
				caption = res.getString(R.string.achievement_senior_defender_caption);
				caption = String.format(caption, target);
				break;
			case 23:
				if(mPropInfo.energy_water_3 >= target){
					isEnable = true;
					percentage = 100;
				} else {
					percentage = mPropInfo.energy_water_3*100/target;
				}
				name = res.getString(R.string.achievement_supper_defender_name);
				caption = res.getString(R.string.achievement_supper_defender_caption);
				caption = String.format(caption, target);
				break;
			case 24:
				if(mPropInfo.normal_defender >= target){
					isEnable = true;
					percentage = 100;
				} else {
					percentage = mPropInfo.normal_defender*100/target;
				}
				name = res.getString(R.string.handbook_banana);
				caption = res.getString(R.string.handbook_banana_caption);
				caption = String.format(caption, target);
				break;
			case 25:
				if(mPropInfo.senior_defender >= target){
					isEnable = true;
					percentage = 100;
				} else {
					percentage = mPropInfo.senior_defender*100/target;
				}
				name = res.getString(R.string.handbook_watermelon);
				caption = res.getString(R.string.handbook_watermelon_caption);
				caption = String.format(caption, target);
				break;
			case 26:
				if(mPropInfo.supper_defender >= target){
					isEnable = true;
					percentage = 100;
				} else {
					percentage = mPropInfo.supper_defender*100/target;
				}
				name = res.getString(R.string.handbook_coconut);
				caption = res.getString(R.string.handbook_coconut_caption);
				caption = String.format(caption, target);
				break;
			}  //switch

			// Turns the percentage into display text, such as "35%"; achieved cards use the
			// enabled texture.
			str_percentage = String.valueOf(percentage) + "%";
			//BG
			region = isEnable? mTRSubLevelEnable:mTRSubLevelDisable;
			
			// The constructor adds the card's sprites to the layers itself; the list position
			// equals i, which updateAchievementStatus and showAchievement rely on.
			AchievementInfo achinfo = new AchievementInfo(px, py, str_percentage, name, caption, region, isEnable);
			mAchievement.add(achinfo);
			  
			//重置坐标	
			py = py + height;
		}
	}

	private void updateRanking() {
		if(mRandkingScene != null)
    		mRandkingScene.update();
	}
    
	private void loadRankingList() {
		// The ranking scene receives fonts, titles and textures from this class and is positioned
		// through the loader calls below; both background regions come from the same texture key.
		Font mTitleFont = mContext.mResource.getBaseFontByKey(Resource.FONT.DIALOG_TITLE.mKey);
		Font mContentFont = mContext.mResource.getBaseFontByKey(Resource.FONT.DIALOG_CONTEXT.mKey);
		String localTitle  = mContext.getResources().getString(R.string.achievement_monkey_hunter2_caption);
		String globalTitle  = mContext.getResources().getString(R.string.achievement_monkey_hunter3_name);
		//Background
		TextureRegion mTRLocalBg = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.HANDBOOK_RANK_LOCAL_GLOBAL_BG.mKey);
		TextureRegion mTRGlobalBg = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.HANDBOOK_RANK_LOCAL_GLOBAL_BG.mKey);
		//Frame
		TextureRegion mTRFrameOut = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.HANDBOOK_RANK_BG.mKey);
		//Buttons'Textures
		TiledTextureRegion mTRButtonLocal = mContext.mResource.getTiledTextureRegionByKey(Resource.TEXTURE.HANDBOOK_RANK_LOCAL_BUTTON.mKey);
		TiledTextureRegion mTRButtonGlobal = mContext.mResource.getTiledTextureRegionByKey(Resource.TEXTURE.HANDBOOK_RANK_GLOBAL_BUTTON.mKey);
		TiledTextureRegion mTRButtonUpdate = mContext.mResource.getTiledTextureRegionByKey(Resource.TEXTURE.HANDBOOK_RANK_UPDATE_BUTTON.mKey);
		//初始化排行榜场景
		mRandkingScene = new RankingScene(mContext, this, 0, 1, mTitleFont, mContentFont, 
				localTitle, globalTitle, mTRLocalBg, mTRGlobalBg, mTRFrameOut, 
				mTRButtonLocal,mTRButtonGlobal , mTRButtonUpdate, 2);
		// Copied right after construction, before any content loads, so the ranking scene sees
		// whether name input is expected.
		mRandkingScene.isGetNameFromInput = isGetNameFromInput;
		//求出缩放以后的绘制坐标
		float px = 0;
		float py = 0;
		// Row spacing for the ranking list, passed to loadRankingList at the end.
		float distanceY = Utils.getHeight(70);
		//加载Frame
		mRandkingScene.loadBackGroundInside(px, py);
		mRandkingScene.loadBackGroundOutSide(px, py);
		//加载标题词条
		px = Utils.getWidth(160);
		py = Utils.getHeight(70);
		mRandkingScene.loadRecordTitle(px, py, new HighScoreRecord());
		//加载标题
		px = Utils.getWidth(140);
		py = Utils.getHeight(5);
		mRandkingScene.loadLocalTitle(px, py, true);
		mRandkingScene.loadGlobalTitle(px, py, true);
		//加载按钮
		px = Utils.getWidth(2);
		py = Utils.getHeight(200);
		mRandkingScene.loadLocalButton(px, py);
		mRandkingScene.loadGlobalButton(px, py);
		//加载更新按钮
		px = Utils.getWidth(540);
		py = Utils.getHeight(402);
		mRandkingScene.loadUpdateButton(px, py);
		
		px = Utils.getWidth(262);
		py = Utils.getHeight(320);
		HighScoreRecord hsrlocal = new HighScoreRecord();
		// The local and global last-record rows get identical column offsets.
		hsrlocal.DISTANCE_WIDTH = new int[] {0,70,160,80,-50};
		HighScoreRecord hsrglobal = new HighScoreRecord();
		hsrglobal.DISTANCE_WIDTH = new int[] {0,70,160,80,-50};
		mRandkingScene.loadLocalLastRecord(px, py, hsrlocal);
		mRandkingScene.loadGlobalLastRecord(px, py, hsrglobal);
		// These two hints are positioned with raw values rather than through Utils, unlike the
		// other elements.
		mRandkingScene.mTextLocalLastHint.setPosition(100, 345);
		mRandkingScene.mTextGlobalLastHint.setPosition(100, 345);
		//加载排行榜
		px = Utils.getWidth(165);
		py = Utils.getHeight(120);
		// Both record sets start as fresh HighScoreRecords objects and are handed straight to the
		// ranking scene.
		mRandkingScene.loadRankingList(px, py, distanceY, 3, 
				new HighScoreRecords(), new HighScoreRecords());
	}

	private void loadCaptionDetail() {
		TextureRegion mTRCaptionBG = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.HANDBOOK_CAPTION_BG.mKey);
		// The caption background covers the screen on the bottom layer; showIllustration shows it
		// only on FRAME_CAPTION.
		mSpriteCaptionBg = new Sprite(0, 0, CommonConst.CAMERA_WIDTH, CommonConst.CAMERA_HEIGHT, mTRCaptionBG);
		this.getBottomLayer().addEntity(mSpriteCaptionBg);
		
		mSpriteFigure = new CaptionEntity();
		// Passing true builds the figure panel; false builds the fruit panel on the other side.
		mSpriteFigure.initialize(true);
		
		mSpriteFruit = new CaptionEntity();
		mSpriteFruit.initialize(false);
	}
	
	private void loadFitureCaption() {
		// Lays out a grid with a running cursor px, py. Figures: type 0 at design (155, 64), type
		// 1 one icon width plus 20 to its right, type 2 starts a new row, type 3 to its right.
		// Type 4 only moves down a row, so it stays in the second column. Fruits restart at design
		// (434, 114) as a two-by-two grid.
		TiledTextureRegion icon = mContext.mResource.getTiledTextureRegionByKey(Resource.TILEDTURE.HANDBOOK_ICON.mKey);
		float width = icon.getTileWidth() * mMapScale_Width;
		float height = icon.getTileHeight() * mMapScale_Height;
		float distanceX =  20.0f * mMapScale_Width;
		float distanceY =  5.0f * mMapScale_Height;
		float initializeFigureX = 155.0f * mMapScale_Width;
		float initializeFigureY = 64.0f * mMapScale_Height;
		float initializeFruitX = 434.0f * mMapScale_Width;
		float initializeFruitY = 114.0f * mMapScale_Height;
		float px = initializeFigureX;
		float py = initializeFigureY;
		for(int i = 0; i < TYPE_ALL_COUNT; i++) {
			switch(i) {
			case TYPE_MONKEY1:
				px = initializeFigureX;
				py = initializeFigureY;
				break;
			case TYPE_MONKEY2:
				px = px + width + distanceX;
				break;
			case TYPE_MONKEY3:
				px = initializeFigureX;
				py = py + height + distanceY;
				break;
			case TYPE_MONKEY4:
				px = px + width + distanceX;
				break;
			case TYPE_UNCLE:  //大伯
				py = py + height + distanceY;
				break;
			case TYPE_FRUIT1:  //菠萝
				px = initializeFruitX;
				py = initializeFruitY;
				break;
			case TYPE_FRUIT2:  //香蕉
				px = px + width + distanceX;
				break;
			case TYPE_FRUIT3:  //西瓜
				px = initializeFruitX;
				py = py + height + distanceY;
				break;
			case TYPE_FRUIT4:   //椰子
				px = px + width + distanceX; 
				break;
			}
			// Each icon uses the shared tiled texture and shows the tile whose index equals its
			// type.
			mIcons[i] = new HandBookIcon(i, px, py, width, height, icon);
		}
	}
	
	/** Load Navigation Buttons*/
	private void loadButtons() {
		// Three navigation buttons with labels. Each handler acts on ACTION_DOWN only while the
		// button is visible and isBottonClick is clear; it latches the flag and calls showFrame,
		// which clears it again. The handlers always return true, so the touch is consumed.
		TiledTextureRegion mTRIllustration = mContext.mResource.getTiledTextureRegionByKey(Resource.TILEDTURE.HANDBOOK_ILLUSTRATION.mKey);
		TiledTextureRegion mTRAchievement = mContext.mResource.getTiledTextureRegionByKey(Resource.TILEDTURE.HANDBOOK_ACHIEVEMENT.mKey);
		TiledTextureRegion mTRRankingList = mContext.mResource.getTiledTextureRegionByKey(Resource.TILEDTURE.HANDBOOK_RANKINGLIST.mKey);
		float width = mTRIllustration.getTileWidth() * mMapScale_Width;   //初始图片
		float height = mTRIllustration.getTileHeight() * mMapScale_Height;
		float px = mButtonPosition1_x * mMapScale_Width;   //初始X,Y
		float py = mButtonPosition1_y * mMapScale_Height;
		
		mSpriteIllustration = new AnimatedSprite(px, py, width, height, mTRIllustration) {
		    @Override
		    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN && isVisible() && !isBottonClick){
					isBottonClick = true; 
					
					if(CommonConst.GAME_MUSIC_ON && mContext.mResource != null) {
						mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_SELECTED);
					}

					showFrame(FRAME_HAND_BOOK); 
				}
		    	return true;
		    }
		};
		getTopLayer().addEntity(mSpriteIllustration);
		getTopLayer().registerTouchArea(mSpriteIllustration);

		Font mTitleFont = mContext.commonResource.getBaseFontByKey(CommonResource.FONT.HUD_CONTEXT.mKey);
		String text  = mContext.getResources().getString(R.string.achievement_monkey_hunter1_name);
		mTextIllustration = new ChangeableText(0, 0, mTitleFont, text, text.length());
	    // The label sits 30 design units in from the button's left edge and is centred vertically
	    // on the button.
	    px = mSpriteIllustration.getX() + 30.0f * mMapScale_Width;   //与上frame左距离
	    py = mSpriteIllustration.getY() + (mSpriteIllustration.getHeight() - mTextIllustration.getHeight())/2.0f;  //与左frame左上距离
		mTextIllustration.setPosition(px, py);
		getTopLayer().addEntity(mTextIllustration);
		mTextIllustration.setColor(0.2431f,0.3882f, 0.1882f);
		
		/**   ############## 分割线   ##############   */
		width = mTRAchievement.getTileWidth() * mMapScale_Width;   //初始图片
		height = mTRAchievement.getTileHeight() * mMapScale_Height;
		float px2 = mButtonPosition2_x * mMapScale_Width;   //初始X,Y
		float py2 = mButtonPosition2_y * mMapScale_Height;
		
		mSpriteAchievement = new AnimatedSprite(px2, py2, width, height, mTRAchievement) {
		    @Override
		    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN && isVisible() && !isBottonClick){
					isBottonClick = true; 
					
					if(CommonConst.GAME_MUSIC_ON && mContext.mResource != null) {
						mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_SELECTED);
					}

					showFrame(FRAME_ACHIEVEMENT); 
				}
		    	return true;
		    }
		};
		getTopLayer().addEntity(mSpriteAchievement);
		getTopLayer().registerTouchArea(mSpriteAchievement);
		//FRAME_ACHIEVEMENT
		text  = mContext.getResources().getString(R.string.achievement_monkey_hunter1_caption);
		mTextAchievement = new ChangeableText(0, 0, mTitleFont, text, text.length());
	    px2 = mSpriteAchievement.getX() + 30.0f * mMapScale_Width;   //与上frame左距离
	    py2 = mSpriteAchievement.getY() + (mSpriteAchievement.getHeight() - mTextAchievement.getHeight())/2.0f;  //与左frame左上距离
		mTextAchievement.setPosition(px2, py2);
		getTopLayer().addEntity(mTextAchievement);
		mTextAchievement.setColor(0.2431f,0.3882f, 0.1882f);
		
		/**   ############## 分割线   ##############   */
		width = mTRRankingList.getTileWidth() * mMapScale_Width;   //初始图片
		height = mTRRankingList.getTileHeight() * mMapScale_Height;
		float px3 = mButtonPosition3_x * mMapScale_Width;   //初始X,Y
		float py3 = mButtonPosition3_y * mMapScale_Height;
		
		mSpriteRankinglist = new AnimatedSprite(px3, py3, width, height, mTRRankingList) {
		    @Override
		    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN && isVisible() && !isBottonClick){
					isBottonClick = true; 
					
					if(CommonConst.GAME_MUSIC_ON && mContext.mResource != null) {
						mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_SELECTED);
					}

					showFrame(FRAME_RANKING_LIST);
				}
		    	return true;
		    }
		};
		getTopLayer().addEntity(mSpriteRankinglist);
		getTopLayer().registerTouchArea(mSpriteRankinglist);
		text  = mContext.getResources().getString(R.string.achievement_monkey_hunter2_name);
		mTextRankingList = new ChangeableText(0, 0, mTitleFont, text, text.length());
	    px3 = mSpriteRankinglist.getX() + 30.0f * mMapScale_Width;   //与Panel左距离
	    py3 = mSpriteRankinglist.getY() + (mSpriteRankinglist.getHeight() - mTextRankingList.getHeight())/2.0f;  //与Panel左上距离
		mTextRankingList.setPosition(px3, py3);
		getTopLayer().addEntity(mTextRankingList);
		mTextRankingList.setColor(0.2431f,0.3882f, 0.1882f);
	}

	/**
	 * Show Frame Interface: Include Hand book、Achievement、Ranking list 
	 * @param pFrameIndex
	 */
	private void showFrame(int pFrameIndex) {
		// Stored before the helpers run because showMainFrame reads mFrameIndex to pick which
		// button is highlighted.
		mFrameIndex = pFrameIndex;
		
		switch(mFrameIndex) {
		case FRAME_HAND_BOOK:   //图鉴
			showMainFrame(true);
			showHandBook(true);
			showIllustration(false);
			showAchievement(false);
			showRankingList(false);
			break;
		case FRAME_ACHIEVEMENT:   //成就
			showMainFrame(true);
			showHandBook(false);
			showIllustration(false);
			showAchievement(true);
			showRankingList(false);
			break;
		case FRAME_RANKING_LIST:   //排行榜
			// The ranking frame hides the handbook background, then forces the navigation buttons
			// and labels visible again, so they stay usable above the ranking list.
			showMainFrame(false);
			showHandBook(false);
			showIllustration(false);
			showAchievement(false);
			showRankingList(true);
			
			//强制显示
			mSpriteIllustration.setVisible(true);
			mSpriteAchievement.setVisible(true);
			mSpriteRankinglist.setVisible(true);
			
			mTextIllustration.setVisible(true);
			mTextAchievement.setVisible(true);
			mTextRankingList.setVisible(true);
			break;
		case FRAME_CAPTION:  //插图详情
			// In the caption frame the navigation buttons are hidden, so their isVisible checks
			// block them; only Back returns to the icon frame.
			showMainFrame(false);
			showHandBook(false);
			showIllustration(true);
			showAchievement(false);
			showRankingList(false);
			break;
		}
		
		//默认FALSE
		isBottonClick = false;
	}
	
	private void showMainFrame(boolean isVisible) {
		mSpriteHandBookBg.setVisible(isVisible);
		mSpriteIllustration.setVisible(isVisible);
		mSpriteAchievement.setVisible(isVisible);
		mSpriteRankinglist.setVisible(isVisible);
		
		mTextIllustration.setVisible(isVisible);
		mTextAchievement.setVisible(isVisible);
		mTextRankingList.setVisible(isVisible);

		// Tile 1 marks the active button and tile 0 the others. There is no FRAME_CAPTION case, so
		// the caption frame leaves the tiles as they were.
		switch(mFrameIndex) {
		case FRAME_HAND_BOOK:   //图鉴
			mSpriteIllustration.setCurrentTileIndex(1);
			mSpriteAchievement.setCurrentTileIndex(0);
			mSpriteRankinglist.setCurrentTileIndex(0);
			break;
		case FRAME_ACHIEVEMENT:   //成就
			mSpriteIllustration.setCurrentTileIndex(0);
			mSpriteAchievement.setCurrentTileIndex(1);
			mSpriteRankinglist.setCurrentTileIndex(0);
			break;
		case FRAME_RANKING_LIST:   //排行榜
			mSpriteIllustration.setCurrentTileIndex(0);
			mSpriteAchievement.setCurrentTileIndex(0);
			mSpriteRankinglist.setCurrentTileIndex(1);
			break;
		}
	}
	
	private void showHandBook(boolean isVisible){
		// Icons are unregistered as well as hidden, so they cannot be tapped outside the icon
		// frame; null slots are skipped.
		for(int i = 0;i < TYPE_ALL_COUNT; i++) {
			if(mIcons[i] != null){
				mIcons[i].mSpriteIcon.setVisible(isVisible);
				if(isVisible){
					registerTouchArea(mIcons[i].mSpriteIcon);
				} else {
					unregisterTouchArea(mIcons[i].mSpriteIcon);
				}
			}
		}
	}
	
	private void showIllustration(boolean isVisible) {
		mSpriteCaptionBg.setVisible(isVisible);
		
		// When hiding, both panels are hidden whatever the selected type; when showing, types up
		// to TYPE_UNCLE go to the figure panel and the rest to the fruit panel.
		if(!isVisible) {  //FALSE
			mSpriteFigure.setVisible(mSelectedCaptionIndex, isVisible);
			mSpriteFruit.setVisible(mSelectedCaptionIndex, isVisible);
		} else {
			if(mSelectedCaptionIndex <= TYPE_UNCLE) {
				mSpriteFigure.setVisible(mSelectedCaptionIndex, isVisible);
			} else {
				mSpriteFruit.setVisible(mSelectedCaptionIndex, isVisible);
			}
		}
	}
	
	private void showAchievement(boolean isVisible) {
		if(isVisible) {   //Show Achievement List
			// Showing hands off to updateAchievementStatus, which decides per page which cards and
			// arrows appear; hiding clears them all and unregisters both arrows.
			updateAchievementStatus();
		}else {
			//隐藏头部，首尾
			mAchievementTextTitle.setVisible(false);
			mAchievementButtonUp.setVisible(false);
			mAchievementButtonNext.setVisible(false);
		
			unregisterTouchArea(mAchievementButtonUp);
			unregisterTouchArea(mAchievementButtonNext);
			
			//隐藏全部成就列表
			for(int i = 0;i < mAchievementTotalCount; i++) {
				AchievementInfo achievement = mAchievement.get(i);
				if(achievement != null) {
					achievement.setVisible(false);		
				}
			}	
		}
	}
	
	private void showRankingList(boolean isVisible) {
		if(mRandkingScene != null) {
			// Visibility is forwarded to the embedded ranking scene when it exists.
			mRandkingScene.setVisible(isVisible);
		}
	}

	
	private void LoadExtras()
	{
		//得到内部关卡数目
		insideLevelCount = PortConst.LevelInfo[Const.GAME_MODEID][sublevel];
		//初始化点
		mSpriteSubLevels = new Point[insideLevelCount];
		//Get Level Infomation
		levelList = mContext.getMGameInfo().getLevelInfoByModeID(Const.GAME_MODEID);
	}
	
	private void loadResource()
	{
		// The share table must load before loadShareInfo prints mTotalScore, and the prop table
		// before initializeBackGroud reads mLastOpenSublevelIndex.
		loadShareTableInfo();
		
		loadPropTableInfo();
		
		LoadExtras();    //加载点信息
		
		loadShareInfo();
	}
	private void loadShareTableInfo()
	{
    	// A load failure is only logged, and construction continues with whatever the table holds.
    	try{  
    		//Global Share
    		 mF2FShareTable.load(mContext);
    	} catch(Exception e) {
    		Log.e("load f2f share error!", e.toString());
    	}
	}
	
	private void loadPropTableInfo()
	{
    	// Same pattern as the share table: failures are logged and not rethrown.
    	try{
    		 mPropInfo.load(mContext);
    	} catch(Exception e) {
    		Log.e("load prop info error!", e.toString());
    	}
	}
	
	private void initializeBackGroud() {
		//最后开启的点
		mLastOpenIndex = mPropInfo.mLastOpenSublevelIndex;
		
		float px = 0.0f; 
		float py = 0.0f;
		
		/******************* 设置背景 **********************/
		TextureRegion mTRBG = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.SUBLEVEL_BG.mKey);
		Sprite bg = new Sprite(0.0f, 0.0f, CommonConst.CAMERA_WIDTH, CommonConst.CAMERA_HEIGHT, mTRBG);
		// The background goes on layer 0, points on layer 1 (added by Point) and the marker on the
		// top layer, which sets the drawing order.
		this.getLayer(0).addEntity(bg);	
		/********************** 设置Jack ******************************/
		TextureRegion mTRJack = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.SUBLEVEL_JACK.mKey);
		float width = mTRJack.getWidth() * mMapScale_Width;
		float height = mTRJack.getHeight() * mMapScale_Height;
		mSpriteJack = new Sprite(px, py, width, height, mTRJack.clone());
		/*********************  设置点 *********************************/
		boolean lastEnable = true;
		boolean isFirst = true;
		for(int i=0; i < insideLevelCount;i++)
		{
			TextureRegion point = null;
			boolean isEnable = levelList.get(i).getIsEnable();
			if(isEnable) 
			{
				// Every fifth point (indices 4, 9, 14 and so on) is a head point. Unlocked, it
				// uses the head texture array at i/5: index 4 takes entry 0 and index 9 entry 1.
				// Locked, it uses lock entry 1 while ordinary points use entry 0.
				if((i+1)% 5 == 0) {
                    int headindex = i/5;
					point = mContext.mResource.getArrayTextureRegionByKey(Resource.TEXTURE.SUBLEVEL_HEAD.mKey)[headindex]; 
				}else {
					point = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.SUBLEVEL_ENABLE.mKey);
				}
			}else {
				if((i+1)% 5 == 0) {
					point = mContext.mResource.getArrayTextureRegionByKey(Resource.TEXTURE.SUBLEVEL_LOCK.mKey)[1]; 
				}else {
					point = mContext.mResource.getArrayTextureRegionByKey(Resource.TEXTURE.SUBLEVEL_LOCK.mKey)[0];
				}
			}
			
			width = point.getWidth() * mMapScale_Width;
			height = point.getHeight() * mMapScale_Height;
			// SubLevelSettings holds point centres in design units, so half the scaled size is
			// subtracted to get the top-left. Example: centre x 200 with width 40 at scale 1 gives
			// px 180.
			px = Const.SubLevelSettings[i][0]*mMapScale_Width - width/2; 
			py = Const.SubLevelSettings[i][1]*mMapScale_Height - height/2; 
			
			//Initialize Sprite Point
			mSpriteSubLevels[i] = new Point(i);
			mSpriteSubLevels[i].initializeSprite(px, py, width, height, point, true);
			
			// Only the first locked point that follows an unlocked one gets the endless 1.0 to 1.4
			// to 1.0 pulse. Example: unlocked, unlocked, locked, locked pulses index 2; if index 0
			// is locked, it pulses, since lastEnable starts true.
			if(isFirst && lastEnable && !isEnable) {
				//Add First Modifier
				//没有解锁，设置第一个可开启的点的动画
				mSpriteSubLevels[i].mSpritePoint.addShapeModifier(new LoopShapeModifier(
						new SequenceShapeModifier(new ScaleModifier(1.0f, 1.0f, 1.4f), new ScaleModifier(1.0f, 1.4f, 1.0f)))); 
				// Remembered so cancelEnableLevel can restart the pulse after a tap has cleared
				// it.
				mSpriteSubLevels[i].isLoopModifier = true;
				isFirst = false;
			}
			
			lastEnable = isEnable;
			
			//放Jack
			if(i == mLastOpenIndex) {
				// Centres the marker over the point; it uses the point's size, not its centre
				// coordinate directly.
				mSpriteJack.setPosition((width - mSpriteJack.getWidth()) / 2 + px, (height - mSpriteJack.getHeight()) / 2 + py);
			}
		}
		
		this.getTopLayer().addEntity(mSpriteJack);
	}
	@Override
	public void back()
	{
		// The back key goes through mSpriteBack.setAreaTouchecdAnimation instead of calling
		// backToMenu directly.
		mSpriteBack.setAreaTouchecdAnimation();
	}
	
	public void backToMenu()
	{  
		// Releases the Back latch so the button works again if the scene stays open.
		isButtonClick = false;
		
		if(mLevelIndex == 0) {  //Main Game
			mContext.setStatus(F2FGameActivity.Status.LEVEL_OPTION);
		} else if(mLevelIndex == Const.GAME_MODE.HANDBOOK) {  //HandBook
			// Back from the caption detail returns to the icon frame; from any other handbook
			// frame it leaves the scene.
			if(mFrameIndex != FRAME_CAPTION) {   //除插图详情以外直接返回，否则切换到图鉴
				mContext.setStatus(F2FGameActivity.Status.LEVEL_OPTION);
			} else {
				isBottonClick = false;
				mFrameIndex = FRAME_HAND_BOOK;
				showFrame(FRAME_HAND_BOOK);				
			}
		}
	}
	
	/**
	 * 触摸到点，一个点内部
	 */
	private void onAreaTouch(int i)
	{
	   // Stored first because the dialog, purchase, cancel and marker steps all read
	   // mEnableLevelIndex later instead of taking a parameter.
	   mEnableLevelIndex = i;
	   if(!levelList.get(i).getIsEnable())
	   {
			Point p = mSpriteSubLevels[i];
			//上一个点亮了
			if(i != 0 && levelList.get(i-1).getIsEnable()) {   //可以点亮
				if(CommonConst.GAME_MUSIC_ON) {
					mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_START);
				}
				
				// Clearing removes the waiting pulse so the 0.2s grow and shrink plays cleanly;
				// the dialog opens only after it ends.
				p.mSpritePoint.clearShapeModifiers();   //点亮时候，先取消自己循环动画
				//Add Modifier
				p.mSpritePoint.addShapeModifier(new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener() {
				    public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
				    	showDialog();
				    }
				}, new ScaleModifier(0.2f, 1.0f, 1.5f), new ScaleModifier(0.2f, 1.5f, 1.0f)));   //放大再恢复
			} else {  //无法点亮，先把闪耀取消
				// A refused tap releases the point latch at once, plays the prohibit sound and
				// briefly fades the point to 0.6 alpha and back.
				isClickPoint = false;
				
	    		if(CommonConst.GAME_MUSIC_ON && mContext.mResource != null) {
	    			mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_PROHIBIT);
	    		}
				p.mSpritePoint.clearShapeModifiers();
				p.mSpritePoint.addShapeModifier(new SequenceShapeModifier(new AlphaModifier(0.2f, 1.0f, 0.6f), new AlphaModifier(0.2f, 0.6f, 1.0f)));   //变淡再恢复
			}
	   } else {   //点亮后点击事件
			if(CommonConst.GAME_MUSIC_ON) {
				mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_START);
			}
			
			// An unlocked point other than the marker's gets a one-second 1 to 2 to 1 bounce
			// before the marker moves; tapping the marker's own point skips straight to the move
			// step.
			if(mLastOpenIndex != mEnableLevelIndex) {
				Point p = mSpriteSubLevels[i];
				p.mSpritePoint.clearShapeModifiers();   //点亮时候，先取消自己循环动画
				
				p.mSpritePoint.addShapeModifier(new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener() {
				    public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
				    	doMoveJackToOpenPoint();
				    }
				}, new ScaleModifier(0.5f, 1.0f, 2.0f), new ScaleModifier(0.5f, 2.0f, 1.0f)));
			} else {
				doMoveJackToOpenPoint();
			}
	   }
	}

	private void showDialog() {
		// The price comes from Const.sublevelGoldInfo for the current mode and tapped point.
		// Example: total 500 against price 300 opens the yes/cancel purchase dialog; total 200
		// opens the single-button not-enough dialog. Both texts are formatted with the price.
		int gold = Const.sublevelGoldInfo[Const.GAME_MODEID][mEnableLevelIndex];
		
		if(mF2FShareTable.mTotalScore >= gold) {
			//购买支付对话框
			String str = mContext.getResources().getString(R.string.service_app_name);   
			str = String.format(str, gold);
			
			mBuyStatus = EnableLevelStatus.BUY_SUCCESS;
			showGetLevelDialog(str, true);
		} else {
			String str = mContext.getResources().getString(R.string.game_version_tip);   
			str = String.format(str, gold);
			
			mBuyStatus = EnableLevelStatus.BUY_MONEY_NOT_ENOUGH; 
			showGetLevelDialog(str, false); 
		}
		
	} 
	
	private void startGame(int pTouchIndex) {
		// Stores the sublevel and the tapped point in the shared game info before the activity
		// switches to GAME_STORAGE.
		mContext.getMGameInfo().setMSubLevelIndex(sublevel);
		mContext.getMGameInfo().setMInsideIndex(pTouchIndex);
		
		mContext.setStatus(F2FGameActivity.Status.GAME_STORAGE);
	}
	
	/**
	 * Load Total Gold Information 
	 */
	private void loadShareInfo() {
    	//字体xml
		Font mTitleFont = mContext.commonResource.getBaseFontByKey(CommonResource.FONT.HUD_CONTEXT.mKey);
		
		//Total Gold
	    TextureRegion pTRGold = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.MENU_SCORE.mKey);
		// The gold icon sits at the top right, 30 design units in from the right edge and 10 down.
		float width = pTRGold.getWidth() * mMapScale_Width;
		float height = pTRGold.getHeight() * mMapScale_Height;
		float px = CommonConst.CAMERA_WIDTH - width - 30.0f * mMapScale_Width;
		float py = 10.0f * mMapScale_Height;
	    Sprite mSpriteGold = new Sprite(px, py, width, height, pTRGold.clone());
        getTopLayer().addEntity(mSpriteGold);
        
		String str = String.valueOf(mF2FShareTable.mTotalScore);
		// Capacity is the digit count of Const.MAX_GOLD, so the later setText in enableLevel fits
		// any total up to that maximum.
		mTotalGold = new ChangeableText(0, 0, mTitleFont, str, String.valueOf(Const.MAX_GOLD).length());
		px = mSpriteGold.getX() + 56.0f * mMapScale_Width;
		py = mSpriteGold.getY() + (mSpriteGold.getHeight() - mTotalGold.getHeight())/2.0f;
		mTotalGold.setPosition(px, py);
		mTotalGold.setColor(0.2431f,0.3882f, 0.1882f);
		// Scale centre x 0 anchors the text's scaling at its left edge, next to the icon.
		mTotalGold.setScaleCenterX(0);
		getTopLayer().addEntity(mTotalGold);
	}
	
	private void writeShareInfo()
	{
    	// Called right after the gold is deducted; failures are only logged.
    	try{  
    		mF2FShareTable.write(mContext);
    	} catch(Exception e) {
    		Log.e("write f2f share error!", e.toString());
    	}
	}
	
	private void writePropinfo() {
		try {
    		 // Persists the marker position set in doMoveJackToOpenPoint; failures are only
    		 // logged.
    		 mPropInfo.write(mContext);
    	} catch(Exception e) {
    		Log.e("write prop info error!", e.toString());
    	}
	}
	
	private void cancelEnableLevel() {
		Point p = mSpriteSubLevels[mEnableLevelIndex];
		// The tap cleared this point's modifiers, so a point that had the waiting pulse gets it
		// back; then further point taps are allowed again.
		if(p.isLoopModifier) {   //如果本来有循环动画，则恢复
			p.mSpritePoint.addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(new ScaleModifier(1.0f, 1.0f, 1.4f), new ScaleModifier(1.0f, 1.4f, 1.0f)))); 
		}
		
		isClickPoint = false;
	}
	
	private void enableLevel() {
		int level = Const.GAME_MODEID;
		//设置已经解锁
		levelList.get(mEnableLevelIndex).setIsEnable(true);
		
		// Group number is the point index divided by five, plus one: point 7 sets entry 2 and
		// point 4 sets entry 1.
		int index = (mEnableLevelIndex / 5) + 1;
		if(Const.mFastModeEnable[index] == 0) {   //如果第一次解锁，开启快速模式界面
			Const.mFastModeEnable[index] = 1;
		}
		//减少金额
		mF2FShareTable.mTotalScore = mF2FShareTable.mTotalScore - Const.sublevelGoldInfo[level][mEnableLevelIndex];
		mTotalGold.setText(String.valueOf(mF2FShareTable.mTotalScore));
		//保存金额
		writeShareInfo();
		mContext.setGameInfo();
	
		//Add Animation
		Point p = mSpriteSubLevels[mEnableLevelIndex];
		// Over one second the point grows to 1.5 while fading to 0.5 alpha; the listener then
		// hides the point sprite and starts the marker move that leads into the game.
		p.mSpritePoint.addShapeModifier(new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener() {
			public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
				Sprite sprite = (Sprite)pItem;
				if(sprite != null) {
	    	    	sprite.setVisible(false);
	    	    	
	    	    	//移动亮灯,然后游戏开始
	    			doMoveJackToOpenPoint();
				}
			}
		}, new ParallelShapeModifier(new ScaleModifier(1.0f, 1.0f, 1.5f), new AlphaModifier(1.0f, 1.0f, 0.5f))));   //放大并变淡
		
		//TAG
		GoogleAnalyticsUtils.setTracker(mContext, "unlocklevel", "level/unlock/Level_" + String.valueOf(mEnableLevelIndex + 1) + "&GoldAfterUnlock_" + String.valueOf(mF2FShareTable.mTotalScore));
	}
	
	/**
	 * 解锁完成后，移动点亮点到当前点，然后进入游戏
	 */
	private void doMoveJackToOpenPoint() {
		// If the marker already stands on the target, it only bounces 1 to 1.2 to 1 before the
		// game starts.
		if(mLastOpenIndex == mEnableLevelIndex) {   //Simply Test Open Status
			mSpriteJack.addShapeModifier(new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener() {
			    public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
			    	startGame(mEnableLevelIndex);
			    }
			}, new ScaleModifier(0.2f, 1.0f, 1.2f), new ScaleModifier(0.2f, 1.2f, 1.0f)));
		} else {
			// The path must be built before mLastOpenIndex is overwritten, because getJackMovePath
			// starts from the old index.
			Path path = getJackMovePath();
			
			mLastOpenIndex = mEnableLevelIndex;
			mPropInfo.mLastOpenSublevelIndex = mLastOpenIndex;
			// 0.2 seconds per path entry: moving from point 2 to point 5 builds 4 entries, giving
			// 0.8 seconds.
			float moveTime  = path.getSize() * 0.2f;   //Move Time
			
			//Move Animation
			mSpriteJack.addShapeModifier(new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener() {
			    public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
			    	startGame(mEnableLevelIndex);
			    }
			}, new PathModifier(moveTime, path), new ScaleModifier(0.5f, 1.0f, 1.0f)));
			
			//写入信息
			writePropinfo();
		}
	}
	
	private Path getJackMovePath() {
		// Capacity is the index distance plus one. The marker steps through every point in between
		// instead of jumping straight there. Example: from 5 to 2 the path visits 5, 4, 3, 2. Each
		// entry is the point centre minus half the marker size, which is the marker's top-left.
		int length = Math.abs(mLastOpenIndex - mEnableLevelIndex);
		Path path = new Path(length + 1);
		//First Point
		float px = Const.SubLevelSettings[mLastOpenIndex][0] * mMapScale_Width - mSpriteJack.getWidth() / 2.0f;
		float py = Const.SubLevelSettings[mLastOpenIndex][1] * mMapScale_Height - mSpriteJack.getHeight() / 2.0f;
		path.to(px, py);
		
		int index = mLastOpenIndex;
		while(index != mEnableLevelIndex) {
			if(mLastOpenIndex < mEnableLevelIndex) {  //从右读
				index++;
			} else if(mLastOpenIndex > mEnableLevelIndex) {   //从左读
				index--;
			}
			
			px = Const.SubLevelSettings[index][0] * mMapScale_Width - mSpriteJack.getWidth() / 2.0f;
			py = Const.SubLevelSettings[index][1] * mMapScale_Height - mSpriteJack.getHeight() / 2.0f;
			path.to(px, py);
		}
		
		return path;
	}
	
	
	/**
	 * Show Level Dialog （依次显示）
	 */
	private void showGetLevelDialog(String pCaption, boolean pSuccess) 
	{
		//字体xml	
		Font mTitleFont = mContext.commonResource.getBaseFontByKey(CommonResource.FONT.DIALOG_TITLE.mKey);
		// A successful check gets yes and cancel buttons. The not-enough dialog passes an empty
		// left label, then hides and unregisters its OK sprite, so only the right button remains.
		Font mFontCaption = mContext.commonResource.getBaseFontByKey(CommonResource.FONT.DIALOG_CONTEXT.mKey);
		//菜单字符
		String mTitle = mContext.getResources().getString(R.string.str_tips);
		String[] mText = new String[1];
		mText[0] = pCaption;

		Font[] mTextFont = new Font[1];
		mTextFont[0] = mFontCaption;

		TextDialog dialog = null;
		
		if(pSuccess) {
			// Buttons
			String yes = mContext.getResources().getString(R.string.str_button_yes);
			String cancel = mContext.getResources().getString(R.string.str_button_cancel);
			
			Camera camera = mContext.getEngine().getCamera();
			dialog = new TextDialog(camera, mTitle, mText, mTitleFont, mTextFont, yes, cancel, mContext, this);
		} else {
			String ok = mContext.getResources().getString(R.string.str_button_ok);
			
			Camera camera = mContext.getEngine().getCamera();
			dialog = new TextDialog(camera, mTitle, mText, mTitleFont, mTextFont, "", ok, mContext, this);
			
			//去掉保存按钮，使其居中
			dialog.unregisterTouchArea(dialog.mSpriteOK);
			dialog.mSpriteOK.setVisible(false);
		}
	    
		//添加现有弹出窗口
		setChildScene(dialog, false, true, true);
	}

	/**
	 * 队列式执行后者前，比如先弹出关闭后者再弹出等等
	 */
	@Override
	public void onTextDialogOKBtn() {   //左边按钮
		// The left button buys when the price check passed; UNDIFINE has no case, so nothing
		// happens before any dialog.
		switch(mBuyStatus) {
		case BUY_MONEY_NOT_ENOUGH:  //金额不够，取消亮灯
			cancelEnableLevel();
			break;
		case BUY_SUCCESS:
			enableLevel();
			break;
		}
	}

	@Override
	public void onTextDialogCancelBtn() {   //右边按钮
		// The right button declines in either state, restoring the point's pulse and releasing the
		// point latch.
		switch(mBuyStatus) {
		case BUY_MONEY_NOT_ENOUGH:  //金额不够，取消亮灯
			cancelEnableLevel();
			break;
		case BUY_SUCCESS:
			cancelEnableLevel();
			break;
		}
	}

	
    /**
     * Wraps one map point sprite with its index and whether it carries the waiting pulse.
     */
    private class Point {
    	private Sprite mSpritePoint; 
    	private int index = 0;
    	private boolean isLoopModifier = false;   //是否开启了Loop动画
    	
        public Point(int pIndex) {
        	index = pIndex;
        }
        
		public void initializeSprite(final float pX, final float pY, final float pWidth, final float pHeight, final TextureRegion pTextureRegion, boolean pEnableTouch)
		{
			// A touchable point acts only on ACTION_DOWN and only while isClickPoint is clear,
			// latching it before calling onAreaTouch. It always returns true. A non-touchable
			// point is neither registered nor given a cloned region.
			if(pEnableTouch) {
				mSpritePoint = new Sprite(pX, pY, pWidth, pHeight, pTextureRegion.clone()) {
				    @Override
				    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
						if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
							if(!isClickPoint) {
								isClickPoint = true;
			    				onAreaTouch(index);
							}
						}
				    	return true;
				    }
				};
				
				registerTouchArea(mSpritePoint);
			} else {
				mSpritePoint = new Sprite(pX, pY, pWidth, pHeight, pTextureRegion);
			}
			
            // Every point sits on layer 1, above the layer-0 background and below the marker on
            // the top layer.
            getLayer(1).addEntity(mSpritePoint);
		}
    }
    
    /** 
     * Inner Class：HandBookIcon
     */
    private class HandBookIcon {
    	private AnimatedSprite mSpriteIcon = null;
    	private int mType = 0;   //图标类别
    	
        public HandBookIcon(int pType, float pX, float pY, float pTileWidth, float pTileHeight, TiledTextureRegion pTiledTextureRegion)
        {
        	this.mType = pType;

        	mSpriteIcon = new AnimatedSprite(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion.clone()) {
			    @Override
			    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
			    	// Ignores touches outside the icon frame. Down and move enlarge the icon,
			    	// while up, cancel and outside restore it; only ACTION_DOWN starts the open
			    	// sequence.
			    	if(mFrameIndex == FRAME_HAND_BOOK) {
			    		setBtnScale(this);
			    		//Scale Animation
			    		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
			    			this.setScale(Const.BUTTON_BIG_VALUE);
			    			onAreaTouchDown();
			            } else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE){
			            	this.setScale(Const.BUTTON_BIG_VALUE);
	    				}else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
	    				    this.setScale(1.0f);
	    				}else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_CANCEL) {
	    				    this.setScale(1.0f);
	    				}else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_OUTSIDE) {
	    				    this.setScale(1.0f);
	    				}
					}
			    	return true;
			    }
			};
			
            getTopLayer().addEntity(mSpriteIcon);
			btnList.add(mSpriteIcon);
            mSpriteIcon.setCurrentTileIndex(mType);
        }
        
        private void onAreaTouchDown() {
        	// Guarded by the shared latch so that only one icon can start opening. After the
        	// bounce, the listener records the type and switches to FRAME_CAPTION, whose showFrame
        	// clears the latch.
        	if(!isBottonClick) {
        		isBottonClick = true;
        		
        		//Play Music
	    		if(CommonConst.GAME_MUSIC_ON && mContext.mResource != null) {
	    			mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_SELECTED);
	    		}
	    		
        		mSpriteIcon.addShapeModifier(new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener() {
				    public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
				    	mSpriteIcon.setScale(1.0f);
				    	
				    	mSelectedCaptionIndex = mType;
				    	showFrame(FRAME_CAPTION);
				    }
        		}, new ScaleModifier(0.2f, 1.0f, Const.BUTTON_BIG_VALUE), new ScaleModifier(0.2f, Const.BUTTON_BIG_VALUE, 1.0f)));   //放大再恢复
        	}
        }
    }
    /**
     * One detail panel with its picture, title and scrolling caption; the figure and fruit
     * instances differ in textures and positions.
     */
    private class CaptionEntity {
    	private AnimatedSprite mSpriteEntity;
    	private TickerText mTextCaption;
    	private ChangeableText mTextTitle;
    	
    	private void setVisible(int pType, boolean pEnable) {
        	if(pEnable) {
            	// The tile index restarts at 0 for fruits because each panel has its own texture:
            	// figure types use tiles 0 to 4 and fruit types tiles 0 to 3.
            	int index = 0;
            	String title = null;
            	String caption = null;
            	
	    		switch(pType) {
	    		case TYPE_MONKEY1:  //猴子剪水果—提子
	    			index = 0;
	    			title = mContext.getResources().getString(R.string.handbook_monkey4);
	    			caption = mContext.getResources().getString(R.string.handbook_monkey4_caption);
	    			break;
	    		case TYPE_MONKEY2:  //猴子剪水果—呆子
	    			index = 1;
	    			title = mContext.getResources().getString(R.string.handbook_uncle);
	    			caption = mContext.getResources().getString(R.string.handbook_uncle_caption);
	    			break;
	    		case TYPE_MONKEY3:  //猴子剪水果—憨子
	    			index = 2;
	    			title = mContext.getResources().getString(R.string.str_shop_caption);
	    			caption = mContext.getResources().getString(R.string.str_shop_back);
	    			break;
	    		case TYPE_MONKEY4:  //猴子剪水果—痴子
	    			index = 3;
	    			title = mContext.getResources().getString(R.string.str_shop_skip);
	    			caption = mContext.getResources().getString(R.string.str_shop_start);
	    			break;
	    		case TYPE_UNCLE:  //大伯
	    			index = 4;
	    			title = mContext.getResources().getString(R.string.str_shop_update);
	    			caption = mContext.getResources().getString(R.string.str_shop_buy);
	    			break;
	    		case TYPE_FRUIT1:  //水果—菠萝
	    			index = 0;
	    			title = mContext.getResources().getString(R.string.handbook_pineapple);
	    			caption = mContext.getResources().getString(R.string.handbook_pineapple_caption);
	    			break;
	    		case TYPE_FRUIT2:  //水果—香蕉
	    			index = 1;
	    			title = mContext.getResources().getString(R.string.handbook_monkey1);
	    			caption = mContext.getResources().getString(R.string.handbook_monkey1_caption);
	    			break;
	    		case TYPE_FRUIT3:  //水果—西瓜
	    			index = 2;
	    			title = mContext.getResources().getString(R.string.handbook_monkey2);
	    			caption = mContext.getResources().getString(R.string.handbook_monkey2_caption);
	    			break;
	    		case TYPE_FRUIT4:  //水果—椰子
	    			index = 3;
	    			title = mContext.getResources().getString(R.string.handbook_monkey3);
	    			caption = mContext.getResources().getString(R.string.handbook_monkey3_caption);
	    			break;
				}
	    		//Title
	    		mTextTitle.setText(title);
	    		mTextTitle.setVisible(true);
	    		
	    		//设置描述Scroll Mereqe
	    		float px = 95.0f * mMapScale_Width;
	    		float py = 155.0f * mMapScale_Height;
	    		if(pType >= TYPE_FRUIT1) {   //另一边为水果
	    			px = 350.0f * mMapScale_Width;
	    			py = 155.0f * mMapScale_Height;
	    		}
	    		
				Font mTitleFont = mContext.commonResource.getBaseFontByKey(CommonResource.FONT.DIALOG_CONTEXT.mKey);
				// A new TickerText is built at each show with the selected caption, left aligned,
				// and added to the top layer; the hide branch hides the one stored last.
				mTextCaption = new TickerText(px, py, mTitleFont, caption, HorizontalAlign.LEFT,  20.0f);
				getTopLayer().addEntity(mTextCaption);
				mTextCaption.setColor(0.0f, 0.0f, 0.0f);
				
	    		mSpriteEntity.setCurrentTileIndex(index);
	    		mSpriteEntity.setVisible(true);
        	} else {
            	// The caption exists only after a first show, hence the null check; title and
            	// picture are built in initialize.
            	if(mTextCaption != null) {
            		mTextCaption.setVisible(false);
            	}
            	
            	mTextTitle.setVisible(false);
        		mSpriteEntity.setVisible(false);
        	}
    	}
    	
    	private void initialize(boolean isFigure) {
    		if(isFigure) {
	    		TiledTextureRegion mTTRFigure = mContext.mResource.getTiledTextureRegionByKey(Resource.TILEDTURE.HANDBOOK_CAPTION_FIGURE.mKey);
	    		float width = mTTRFigure.getTileWidth() * mMapScale_Width;
	    		float height = mTTRFigure.getTileHeight() * mMapScale_Height;
	    		// The figure picture is placed so its bottom-right corner sits at design (772,
	    		// 458), which keeps it inside the screen.
	    		float px = 772.0f * mMapScale_Width;
	    		float py = 458.0f * mMapScale_Height;
	    		px = px - width;  //Line Out Of Bound
	    		py = py - height;
	    		
	    		mSpriteEntity = new AnimatedSprite(px, py, width, height, mTTRFigure.clone());
	    		getTopLayer().addEntity(mSpriteEntity);
	    		
	    		//Title
	    		Font mTitleFont = mContext.commonResource.getBaseFontByKey(CommonResource.FONT.DIALOG_TITLE.mKey);
	    		px = 95.0f * mMapScale_Width;
	    		py = 56.0f * mMapScale_Height; 
				// Titles start empty with room for 20 characters; setVisible fills them.
				mTextTitle = new ChangeableText(px, py, mTitleFont, "", 20);
				getTopLayer().addEntity(mTextTitle);
				mTextTitle.setColor(0.0f, 0.0f, 0.0f);				
    		} else {
    			TiledTextureRegion mTTRFruit = mContext.mResource.getTiledTextureRegionByKey(Resource.TILEDTURE.HANDBOOK_CAPTION_FRUIT.mKey);
	    		float width = mTTRFruit.getTileWidth() * mMapScale_Width;
	    		float height = mTTRFruit.getTileHeight() * mMapScale_Height;
	    		float px = 27.0f * mMapScale_Width;
	    		float py = 458.0f * mMapScale_Height;
	    		// The fruit picture starts 0.2 of its width right of design x 27, with its bottom
	    		// edge 0.2 of its height above design y 458.
	    		px = px + 0.2f * width;
	    		py = py - 1.2f * height;
	    		
	    		mSpriteEntity = new AnimatedSprite(px, py, width, height, mTTRFruit.clone());
	    		getTopLayer().addEntity(mSpriteEntity);
	    		
	    		//Title
	    		Font mTitleFont = mContext.commonResource.getBaseFontByKey(CommonResource.FONT.DIALOG_TITLE.mKey);
	    		px = 350.0f * mMapScale_Width;
	    		py = 56.0f * mMapScale_Height;
				mTextTitle = new ChangeableText(px, py, mTitleFont, "", 20);
				getTopLayer().addEntity(mTextTitle);
				mTextTitle.setColor(0.0f, 0.0f, 0.0f);				
    		}
    	}
    	
    }
    /**
     * Inner Class: Achievement
     */
    private class AchievementInfo {
    	/**
    	 * The card background goes on the bottom layer and its three texts on the top layer;
    	 * setVisible toggles all four together.
    	 */
    	Sprite mSpriteBg;
    	ChangeableText mTextPercentage;
    	ChangeableText mTextName;
    	ChangeableText mTextCaption;
    	
    	public void setVisible(boolean isVisible){
    		mSpriteBg.setVisible(isVisible);
    		mTextPercentage.setVisible(isVisible);
    		mTextName.setVisible(isVisible);
    		mTextCaption.setVisible(isVisible);    		
    	}

		public AchievementInfo(float px, float py, String pPercentage, String pName, String pCaption, TextureRegion bg, boolean isGet) {
			
			//Bg
			float width = bg.getWidth() * mMapScale_Width;
			float height = bg.getHeight() * mMapScale_Height;
			mSpriteBg = new Sprite(px, py, width, height, bg.clone());
			getBottomLayer().addEntity(mSpriteBg);
			
			//Percentage
			Font mTitleFont = mContext.commonResource.getBaseFontByKey(CommonResource.FONT.DIALOG_CONTEXT.mKey);
			mTextPercentage = new ChangeableText(0, 0, mTitleFont, pPercentage, pPercentage.length());
			
			// The percentage sits 25 by 10 design units into the card; achieved cards colour it
			// red and the rest green.
			px = mSpriteBg.getX() + 25.0f * mMapScale_Width;   //与Panel左距离
			py = mSpriteBg.getY() + 10.0f * mMapScale_Height;  //与Panel左上距离
			mTextPercentage.setPosition(px, py);
			getTopLayer().addEntity(mTextPercentage);
			
			if(isGet)   //颜色区分
				mTextPercentage.setColor(1.0f, 0,0);
			else
				mTextPercentage.setColor(0,1.0f,0);
			

			// statistics
			mTextName = new ChangeableText(0, 0, mTitleFont, pName, pName.length());
			// The name is scaled 1.2 from its left edge, 98 design units in. The caption sits just
			// under it, 2 pixels up, and is scaled 0.8 from its top-left corner.
			px = mSpriteBg.getX() + 98.0f * mMapScale_Width;   //与Panel左上距离
			py = mSpriteBg.getY() + 20.0f * mMapScale_Height;  //与Panels左上距离
			mTextName.setPosition(px, py);
			getTopLayer().addEntity(mTextName);
			mTextName.setColor(1.0f, 1.0f, 0);
			mTextName.setScaleCenterX(0);
			mTextName.setScale(1.2f);
			
			//Caption
			mTextCaption = new ChangeableText(0, 0, mTitleFont, pCaption, pCaption.length());
			px = mSpriteBg.getX() + 80.0f * mMapScale_Width;   //与Panel左上距离
			py = mTextName.getY() + mTextName.getHeight() - 2;  //紧贴名字下方
			mTextCaption.setPosition(px, py);
			getTopLayer().addEntity(mTextCaption);
			mTextCaption.setColor(1.0f, 1.0f, 0);
			mTextCaption.setScaleCenter(0, 0);
			mTextCaption.setScale(0.8f);
			
			
		}
    }
    /**
     * Inner Class: Ranking Info
     */
    private class RankingInfo {
    	/**
    	 * One ranking row of three texts: number, name and score. The name starts 60 units right
    	 * of the number and the score 80 units right of the name.
    	 */
    	ChangeableText mTextNo;
    	ChangeableText mTextName;
    	ChangeableText mTextScore;
    	
    	public void setVisible(boolean isVisible){
    		mTextNo.setVisible(isVisible);
    		mTextName.setVisible(isVisible);
    		mTextScore.setVisible(isVisible);
    	}
    	//pIndex:1,2,.......
		public RankingInfo(float px, float py, String pIndex, String pName, String pScore) {
			float distanceX1 = 60.0f * mMapScale_Width;
			float distanceX2 = 80.0f * mMapScale_Height;
			
			Font mTitleFont = mContext.commonResource.getBaseFontByKey(CommonResource.FONT.DIALOG_CONTEXT.mKey);
			mTextNo = new ChangeableText(0, 0, mTitleFont, pIndex, pIndex.length());
			mTextNo.setPosition(px, py);
			getTopLayer().addEntity(mTextNo);
			mTextNo.setColor(0.2431f,0.3882f, 0.1882f);
			
			mTextName = new ChangeableText(0, 0, mTitleFont, pName, pName.length());
			px = px + distanceX1;
			mTextName.setPosition(px, py);
			getTopLayer().addEntity(mTextName);
			mTextName.setColor(0.2431f,0.3882f, 0.1882f);
			
			mTextScore = new ChangeableText(0, 0, mTitleFont, pScore, pScore.length());
			px = px + distanceX2;
			mTextScore.setPosition(px, py);
			getTopLayer().addEntity(mTextScore);
			mTextScore.setColor(0.2431f,0.3882f, 0.1882f);
		}
    }
    
	  @Override
	  public boolean onSceneTouchEvent( TouchEvent pSceneTouchEvent )
	  {	
		  // In handbook mode every scene touch is passed to the embedded ranking scene first, with
		  // its result ignored; normal scene handling then runs in both modes.
		  if(mLevelIndex == Const.GAME_MODE.HANDBOOK) {   //HandBook
			  if(mRandkingScene != null) {
				  mRandkingScene.onSceneTouchEvent(pSceneTouchEvent);
			  }
		  }
		  
		  return super.onSceneTouchEvent(pSceneTouchEvent);
	  }
    
}
