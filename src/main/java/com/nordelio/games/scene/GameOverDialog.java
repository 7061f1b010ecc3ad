/*
 * Builds the end-of-level dialog as a three-layer child scene, showing either a success frame
 * (score, bonus and next-level button) or a failure frame (message plus menu and replay buttons),
 * and reports the outcome to Google Analytics. The constructor stores every setting before calling
 * loadScene, which reads them to pick textures, texts and positions; all layout coordinates are
 * design values multiplied by the scale factors. Buttons ignore touches until onDrawFinsh has run
 * three times, which also starts the falling particles. A click then removes the dialog from the
 * engine's current scene and calls the matching handler on the owning F2FScene.
 */
package com.nordelio.games.scene;

import android.content.res.Resources;

import com.f2fgames.games.toughmonkey.R;
import com.nordelio.games.common.CommonAnimatedSprite;
import com.nordelio.games.common.CommonConst;
import com.nordelio.games.common.Utils;
import com.nordelio.games.common.activity.F2FGameActivity;
import com.nordelio.games.common.ranking.HighScoreLocalList;
import com.nordelio.games.common.res.CommonResource;
import com.nordelio.games.common.scene.F2FScene;
import com.nordelio.games.entity.FloatDownParticle;
import com.nordelio.games.res.Resource;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.CameraScene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class GameOverDialog extends CameraScene {

	/**
	 * Identifies which button was pressed so closeBtn can route to the matching F2FScene handler.
	 */
	private enum BtnType {
		MENU_BTN, REPLAY_BTN, NEXTLEVEL_BTN;
	}
	
	private F2FGameActivity mContext;
	private F2FScene mF2FScene;
	/**
	 * Chooses the success or failure layout and analytics event; also gates the particle effect.
	 */
	private boolean isSuccess = true;
	
	private float mScaleX = 1.0f;
	private float mScaleY = 1.0f;
	
	/**
	 * Only read on failure, to choose which explanatory caption is shown.
	 */
	private boolean isLoseTooMany = true;
	private int mScore = 0;
	/**
	 * Mode 0 gets the detailed score/bonus/total layout; any other mode shows a single total with
	 * a ranking message, and mode 1 also gets menu and replay buttons.
	 */
	private int mGameMode = 0;
	private int mBonus = 0;
	
	private boolean isFirstDraw = true;
	private int drawCount = 0;
	/**
	 * While true, closeBtn does nothing, so presses during the first frames are ignored;
	 * onDrawFinsh clears it.
	 */
	private boolean isButtonClick = true; 
	public GameOverDialog(Camera camera, F2FGameActivity pContext, F2FScene pF2FScene, boolean pisSuccess,float pScaleX, float pScaleY, boolean pisLoseTooMany, int pScore, int pMode, int pBonus) {
		// Three layers: 0 holds the dimming rectangle, 1 the frame, and the top layer the texts
		// and buttons drawn over it.
		super(3,camera);
		mContext = pContext;
		mF2FScene = pF2FScene;
		isSuccess = pisSuccess;
		mScaleX = pScaleX;
		mScaleY = pScaleY;
		isLoseTooMany = pisLoseTooMany;
		mScore = pScore;
		mGameMode = pMode;
		mBonus = pBonus;
		// Must run after all fields are assigned, because loadScene reads them to build the
		// layout.
		loadScene();
		
		
		// The analytics value is the raw score, without the bonus that the dialog adds to the
		// displayed total.
		if(isSuccess)
		{
			/*
			 * for googleanalytics
			 */
			Utils.setGoogleAnalytics(mContext, 2, mScore, 0l);
			
		}
		else
		{
			/*
			 * for googleanalytics
			 */			
			Utils.setGoogleAnalytics(mContext, 3, mScore, 0l);
		}
		// With the background disabled, the scene underneath still shows through the
		// semi-transparent gray rectangle.
		setBackgroundEnabled(false);
	}
	
	/**
	 * Drops celebratory particles over this scene only for a success with a positive score.
	 */
	private void loadRankingParticle()
	{
		if(isSuccess)
		{
			if(mScore > 0)
			{
				TextureRegion pParticleRegion = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.HANDBOOK_RANK_EFFECT_PARTICLE1.mKey);
				TiledTextureRegion pBreakRegion = mContext.mResource.getTiledTextureRegionByKey(Resource.TEXTURE.HANDBOOK_RANK_ANIMATE_TIME.mKey);
				new FloatDownParticle(this, pParticleRegion, pBreakRegion, 2, 5).showParticle(true);				
			}

		}
	}
	
	@Override
	public void onDrawFinsh()
	{
		// Calls one and two only advance drawCount from 0 to 2; the third call unlocks the buttons
		// and starts the particles, and isFirstDraw then blocks any repeat.
		if(isFirstDraw)
		{
			if(drawCount >= 2)
			{
				isButtonClick = false;
				isFirstDraw = false;
				loadRankingParticle();
				
			}
			else
			{
				drawCount++;
			}
		}		
	}
	
	private void loadScene()
	{
		float width;
		float height;
		float px;
		float py;
		
		width = CommonConst.CAMERA_WIDTH;
		height = CommonConst.CAMERA_HEIGHT;
		px = 0;
		py = 0;
				
		// Covers the whole camera to dim the game behind the dialog.
		Rectangle mRectBg = new Rectangle(px, py, width, height);
		mRectBg.setColor(CommonConst.GrayColor.red, CommonConst.GrayColor.green, CommonConst.GrayColor.blue, CommonConst.GrayColor.alpha);
		TextureRegion mTRBg = null;
		// Loaded only on success and read only in the mode 0 branch, so it stays null where it is
		// never used.
		TextureRegion mTRGold = null;
		
		if(isSuccess)
		{
			mTRBg = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.DIALOG_SUCCESS.mKey);
			mTRGold = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.DIALOG_GOLD.mKey);
		}
		else
		{
			mTRBg = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.DIALOG_FAIL.mKey);
		}
		
		// Centers the scaled frame on the camera, e.g. a 600-wide region at scale 1 on an 800-wide
		// camera gets px = (800 - 600) / 2 = 100.
		width = mTRBg.getWidth() * mScaleX;
		height = mTRBg.getHeight() * mScaleY;		
		px = (CommonConst.CAMERA_WIDTH - width)/2;
		py = (CommonConst.CAMERA_HEIGHT - height)/2;
		
		Sprite mFrameBg = new Sprite(px, py, width, height, mTRBg);
		
		getLayer(0).addEntity(mRectBg);
		getLayer(1).addEntity(mFrameBg);
		
		Font mTitleFont = mContext.mResource.getBaseFontByKey(Resource.FONT.DIALOG_TITLE.mKey);
		Font mContentFont = mContext.mResource.getBaseFontByKey(Resource.FONT.DIALOG_CONTEXT.mKey);   
		Resources res = mContext.getResources();

		// Each button receives its own clone of this region so frame changes on one sprite do not
		// show on the others.
		TiledTextureRegion buttons = 
				mContext.commonResource.getTiledTextureRegionByKey(CommonResource.TILEDTURE.BUTTON_NORMAL.mKey);
		
		String title = "";
		String content1 = "";
		String content2 = "";
		
		if(isSuccess)
		{
			

			if(mGameMode == 0)
			{
				title = res.getString(R.string.str_fastmode_pass2_addtorankinglist);
				content1 = res.getString(R.string.game_mode_03);
				content2 = res.getString(R.string.str_profile_caption);

				// Gold icon at the scaled design point (455, 160), level with the score line to
				// its right.
				px = 455 * mScaleX;
				py = 160 * mScaleY;
				
				width = mTRGold.getWidth() * mScaleX;
				height = mTRGold.getHeight() * mScaleY;
				
				Sprite mSpriteGold = new Sprite(px, py, width, height, mTRGold.clone());
				getTopLayer().addEntity(mSpriteGold);
				
				//get score
				px = 575 * mScaleX;
				py = 160 * mScaleY;				
				String score = ": " + String.valueOf(mScore);	
				// Capacity equals the initial text length, so this text can never later hold a
				// longer string.
				ChangeableText mTextScore = new ChangeableText(px, py, mTitleFont, score, score.length());
				mTextScore.setColor(1f, 0f, 0f);	
				getTopLayer().addEntity(mTextScore);

				//gold bonus
				px = 575 * mScaleX;
				py = 195 * mScaleY;				
				score = ": " + String.valueOf(mBonus);	
				ChangeableText mTextBonus = new ChangeableText(px, py, mTitleFont, score, score.length());
				mTextBonus.setColor(1f, 0f, 0f);	
				getTopLayer().addEntity(mTextBonus);
				
				//sum the score and bonus 
				px = 570 * mScaleX;
				py = 240 * mScaleY;				
				// Total shown is bonus plus score, e.g. score 120 and bonus 30 give ": 150"; it is
				// enlarged to 1.2 to stand out from the two lines above.
				score = ": " + String.valueOf(mBonus + mScore);	
				ChangeableText mTextTotal = new ChangeableText(px, py, mTitleFont, score, score.length());
				mTextTotal.setColor(1f, 0f, 0f);	
				getTopLayer().addEntity(mTextTotal);
				mTextTotal.setScale(1.2f);			
			}			
			else
			{
				title = res.getString(R.string.str_rankinglist_score);
				content1 = res.getString(R.string.str_eixt_title);
				HighScoreLocalList mHighScoreLocalList = new HighScoreLocalList(mContext);
				// The local high-score table must be initialized before it is queried below.
				mHighScoreLocalList.initalize();
				// The top-score message appears only when both checks accept the combined total;
				// otherwise the alternative caption is used.
				if(mHighScoreLocalList.mHighScoreLocalTable.checkIsTopScore(mBonus + mScore) && mHighScoreLocalList.mHighScoreLocalTable.checkTopValue(mBonus + mScore) >=0)
					content2 = res.getString(R.string.game_mode_01);
				else
					content2 = res.getString(R.string.game_mode_02);
				px = 550 * mScaleX;
				py = 190 * mScaleY;
				String score = String.valueOf(mBonus + mScore);
				ChangeableText mTextScore = new ChangeableText(px, py, mTitleFont, score, score.length());
				mTextScore.setColor(1f, 0f, 0f);	
				getTopLayer().addEntity(mTextScore);
			}
			
			
			// Created at the origin first so its measured width can be used to center it before
			// positioning.
			ChangeableText mTextTitle = new ChangeableText(0f, 0f, mTitleFont, title, title.length());
			mTextTitle.setColor(1f, 0f, 0f);
			// Centers the title within a 260-unit band starting at x = 400, e.g. at scale 1 a
			// 100-wide title gets px = 400 + (260 - 100) / 2 = 480.
			px = (400 * mScaleX) + ((260 * mScaleX) - mTextTitle.getWidth())/2;
			py = 95 * mScaleY;
			mTextTitle.setPosition(px, py);
			getTopLayer().addEntity(mTextTitle);
			
			// Caption placement depends on mode because mode 0 fills the middle with three score
			// lines.
			if(mGameMode == 0)
			{
				px = 400 * mScaleX;
				py = 135 * mScaleY;
				
			}
			else
			{
				px = 400 * mScaleX;
				py = 140 * mScaleY;				
				
			}
			ChangeableText mTextCaption1 = new ChangeableText(px, py, mContentFont, content1, content1.length());
			mTextCaption1.setColor(0.7294f,0.3412f,0.1176f);
			getTopLayer().addEntity(mTextCaption1);
			
			if(mGameMode == 0)
			{
				px = 470 * mScaleX;
				py = 290 * mScaleY;				
			}
			else
			{
				px = 470 * mScaleX;
				py = 250 * mScaleY;				
				
			}
			ChangeableText mTextCaption2 = new ChangeableText(px, py, mContentFont, content2, content2.length());
			mTextCaption2.setColor(0.7294f,0.3412f,0.1176f);
			getTopLayer().addEntity(mTextCaption2);
			
			
			
			/*
			 * Next Level Btn: in mode 1, Menu and Replay take the sides, so it sits between them
			 */
			px = (mGameMode == 1 ? 380 : 580) * mScaleX;
			py = 355 * mScaleY;
			// All buttons share one size: a single tile shrunk by the common small-scale factor.
			width = buttons.getTileWidth() * CommonConst.RALE_SAMALL_VALUE;
			height = buttons.getTileHeight() * CommonConst.RALE_SAMALL_VALUE;
			
			// Present in every success layout; doAction hands the press to closeBtn, which also
			// enforces the startup touch lock.
			CommonAnimatedSprite spritePass = new CommonAnimatedSprite(px, py, width, height, buttons.clone())
			{
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
				@Override
				public void doAction() {								
					closeBtn(BtnType.NEXTLEVEL_BTN);
				}
				
			};
			int startIndex = mContext.commonResource.mNormal_NextLevel_Start_Index;
			int endIndex = mContext.commonResource.mNormal_NextLevel_End_Index;
			// Loops the idle frames continuously; the click frames set next play when the button
			// is pressed.
			spritePass.animate(CommonConst.ANIMATION_DURATION_NORMAL, startIndex, endIndex, true);
			startIndex = mContext.commonResource.mClick_NextLevel_Start_Index;
			endIndex = mContext.commonResource.mClick_NextLevel_End_Index;		    		
			spritePass.setTouchAnimationParameter(CommonConst.ANIMATION_DURATION_CLICK, startIndex, endIndex, 0); 
			// Registering the touch area is what lets presses reach the sprite; adding it to the
			// layer only makes it drawn.
			registerTouchArea(spritePass);
			getTopLayer().addEntity(spritePass);
		
			
			
		}
		else
		{
			// Failure shows one title and a single caption chosen by isLoseTooMany, in different
			// colors and positions from the success layout.
			title = res.getString(R.string.str_fastmode_pass2_noaddrankinglist);
			if(isLoseTooMany)
				content1 = res.getString(R.string.str_gameabout_content);
			else
				content1 = res.getString(R.string.str_gameabout_tilte);				
					
			px = 375 * mScaleX;
			py = 134 * mScaleY;
			ChangeableText mTextTitle = new ChangeableText(px, py, mTitleFont, title, title.length());
			mTextTitle.setColor(1f, 1f, 0f);
			getTopLayer().addEntity(mTextTitle);			
			
			px = 234 * mScaleX;
			py = 227 * mScaleY;
			ChangeableText mTextCaption1 = new ChangeableText(px, py, mContentFont, content1, content1.length());
			mTextCaption1.setColor(0.2274f,0f, 0.0549f);
			getTopLayer().addEntity(mTextCaption1);			
		}
		
		
		
		
		
		
		/*
		 *  In mode 1 or on failure, show the Menu & Replay buttons
		 */
		if(mGameMode == 1 || !isSuccess)
		{
			// Reached for a mode 1 success or any failure; positions differ between the two cases
			// so the buttons fit each frame.
			CommonAnimatedSprite spriteMenu;
			CommonAnimatedSprite spriteReplay;
			/*
			 * Menu Btn
			 */
			width = buttons.getTileWidth() * CommonConst.RALE_SAMALL_VALUE;
			height = buttons.getTileHeight() * CommonConst.RALE_SAMALL_VALUE;
			
			
			// On failure the menu and replay buttons sit level at y = 385; on success they flank
			// the next-level button.
			if(!isSuccess)
			{
				px = 235 * mScaleX;
				py = 385 * mScaleY;
			}
			else 
			{
				px = 180 * mScaleX;
				py = 360 * mScaleY;
				
			}
			spriteMenu = new CommonAnimatedSprite(px, py, width, height, buttons.clone())
			{
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
				@Override
				public void doAction() {								
					closeBtn(BtnType.MENU_BTN);
				}
				
			};
			int startIndex = mContext.commonResource.mNormal_Menu_Start_Index;
			int endIndex = mContext.commonResource.mNormal_Menu_End_Index;
			spriteMenu.animate(CommonConst.ANIMATION_DURATION_NORMAL, startIndex, endIndex, true);
			startIndex = mContext.commonResource.mClick_Menu_Start_Index;
			endIndex = mContext.commonResource.mClick_Menu_End_Index;		    		
			spriteMenu.setTouchAnimationParameter(CommonConst.ANIMATION_DURATION_CLICK, startIndex, endIndex, 0); 
			registerTouchArea(spriteMenu);
			getTopLayer().addEntity(spriteMenu);
			
			/*
			 * Replay Btn
			 */			
			if(!isSuccess)
			{
				px = 505 * mScaleX;
				py = 385 * mScaleY;
			}
			else
			{
				px = 580 * mScaleX;
				py = 350 * mScaleY;				
			}
			spriteReplay = new CommonAnimatedSprite(px, py, width, height, buttons.clone())
			{
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
				@Override
				public void doAction() {								
					closeBtn(BtnType.REPLAY_BTN);
				}
				
			};
			startIndex = mContext.commonResource.mNormal_Replay_Start_Index;
			endIndex = mContext.commonResource.mNormal_Replay_End_Index;
			spriteReplay.animate(CommonConst.ANIMATION_DURATION_NORMAL, startIndex, endIndex, true);
			startIndex = mContext.commonResource.mClick_Replay_Start_Index;
			endIndex = mContext.commonResource.mClick_Replay_End_Index;		    		
			spriteReplay.setTouchAnimationParameter(CommonConst.ANIMATION_DURATION_CLICK, startIndex, endIndex, 0); 
			registerTouchArea(spriteReplay);
			getTopLayer().addEntity(spriteReplay);
			
			
		}
	}
	
	/**
	 * Ignored until onDrawFinsh has unlocked the buttons. The dialog is cleared from the engine's
	 * current scene before the handler runs, so the handler works on the scene without this dialog
	 * attached.
	 */
	private void closeBtn(BtnType pbtnType)
	{
		if(!isButtonClick)
		{
			mContext.getEngine().getScene().clearChildScene();
			switch(pbtnType)
			{
				case MENU_BTN:
					mF2FScene.onMenuBtn();
					break;
				case REPLAY_BTN:
					mF2FScene.onReplayBtn();
					break;
				case NEXTLEVEL_BTN:
					mF2FScene.onNextLevelBtn();
					break;
				default:
					break;
			}
				
		}	
	}
	
}
