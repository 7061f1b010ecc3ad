/*
 * Builds the main menu: a full-screen background, a shared button set, and a swaying play button
 * with a centred label. A tap only sets isClickPlay. The update handler registered in the
 * constructor calls checkPlay each frame; checkPlay first starts a grow animation and sound, then,
 * once that animation reports finishing, clears the modifiers and switches the activity to level
 * selection. Loading game info also flags entries of Const.mFastModeEnable from the enabled levels
 * of mode 0. Taps are ignored until onDrawFinsh has run three times.
 */
package com.nordelio.games.scene;

import com.f2fgames.games.toughmonkey.R;
import com.nordelio.games.common.CommonConst;
import com.nordelio.games.common.MainMenuButtons;
import com.nordelio.games.common.activity.F2FGameActivity;
import com.nordelio.games.common.res.CommonResource;
import com.nordelio.games.common.scene.F2FScene;
import com.nordelio.games.common.store.data.LevelEntity;
import com.nordelio.games.res.Const;
import com.nordelio.games.res.PortConst;
import com.nordelio.games.res.Resource;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.RotationModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class MainMenuScene extends F2FScene {
	// ===========================================================
	// Fields
	// ===========================================================
	float AboutFrameHeight;
	float AboutFrameWidth;
	private MainMenuButtons mMainMenuButtons;
	
	private boolean isFirstDraw = true;
	private int drawCount = 0;
	private boolean isButtonClick = true;
	boolean isToolOn = true;
	boolean isLinkOn = true;
	boolean isMusicOn = true;
	boolean isAboutPicOn = true;
	// ===========================================================
	// Getter&Setter
	// ===========================================================
	public MainMenuButtons getMainMenuButtons(){
		return mMainMenuButtons;
	}
	// ===========================================================
	// Constructors
	// ===========================================================
	public MainMenuScene(final F2FGameActivity pContext) {
		super(4, pContext);
		// The scene is built here before the update handler is registered, so checkPlay always
		// finds mSpritePlay and mTextPlay set.
		loadScene();
		registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				checkPlay();
			}
		});
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	@Override
	public void onDrawFinsh() {
		// The third call unlocks taps: drawCount goes 0 to 1 to 2, and then the check passes.
		if(this.isFirstDraw){
			if(this.drawCount>=2){
				this.isButtonClick = false;
				this.isFirstDraw = false;
			}
			else this.drawCount++;
		}
	}
	
	/**
	 * Three-step state for checkPlay: a tap sets isClickPlay, isFirst makes the press animation
	 * start only once, and the animation's listener sets isStart.
	 */
	private boolean isFirst = true;
	private boolean isClickPlay = false;
	private boolean isStart = false;
	
	public void checkPlay(){
		if(isClickPlay){
			if(isFirst){	
				// The sprite's 0.5 s scale to BUTTON_BIG_VALUE carries the listener, so the screen
				// switch waits for it; the text's own scale has no listener.
				mSpritePlay.addShapeModifier(new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener() {
				@Override
				public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
					isStart = true;
				}},	new ScaleModifier(0.5f, 1, Const.BUTTON_BIG_VALUE)));
				
				mTextPlay.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.5f, 1, 1.4f)));
				
				if(CommonConst.GAME_MUSIC_ON)
					mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_PLAY);
				isFirst=false;
			}
			else if(isStart){
				// Clearing the modifiers also stops the looping sway before the scene is left.
				mTextPlay.clearShapeModifiers();
				mSpritePlay.clearShapeModifiers();
				mContext.setStatus(F2FGameActivity.Status.LEVEL_OPTION);
			}
		}
	}
	
	@Override
	public void loadScene() {
		// Resources must load before startGame because initPlayButton uses the font and string
		// they set.
		loadGameInfo();
		loadResources();
		startGame();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * @describe 加载游戏信息
	 */
	private void loadGameInfo(){
		int insideLevelCount = PortConst.LevelInfo[0][0];
		ArrayList<LevelEntity> levelList = mContext.getMGameInfo().getLevelInfoByModeID(0);
		
		for (int i = 0; i < insideLevelCount; i++) {		
			// Every enabled level among the first LevelInfo[0][0] of mode 0 marks group index
			// i/5+1, so levels 0 to 4 mark entry 1 and level 7 marks entry 2. Only zero entries
			// are raised to 1; others are kept. The level list must hold at least that many
			// entries.
			if(levelList.get(i).getIsEnable()){			
				int index = (i/5)+1;
				if(Const.mFastModeEnable[index] == 0)
					Const.mFastModeEnable[index] = 1;
			}
		}
	}
	
	private void startGame() {
		iniBackGroud();
		initMenuSprites();
	    initPlayButton();
	}
	
	Sprite mSpritePlay;
	Text mTextPlay;
	private Font mFontPlay;
	private String mStrPlay;
	
	private void initMenuSprites() {
		mMainMenuButtons = new MainMenuButtons(mContext, this, 2);
		mMainMenuButtons.createButtons();
	    }

	private void loadResources() {
		loadFont();
		loadStringsFromXml();
	}

	private void loadFont() {
		mFontPlay = mContext.commonResource
				.getBaseFontByKey(CommonResource.FONT.MAINMENU_ABOUTTITLE.mKey);
	}

	private void loadStringsFromXml() {
		mStrPlay = mContext.getResources().getString(R.string.str_fastmode_pass1);
	}
	
	private void iniBackGroud() {
        TextureRegion tr = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.MAINMENU_BG.mKey);
		final Sprite background = new Sprite(0,0,CommonConst.CAMERA_WIDTH, CommonConst.CAMERA_HEIGHT, tr);
		this.getBottomLayer().addEntity(background);
		}

	private void initPlayButton() {
        TextureRegion tr_play = mContext.mResource.getTextureRegionByKey(Resource.TEXTURE.MENU_BLANK.mKey);
        
		// Size is the texture size times RALE_SAMALL_VALUE; x centres the button horizontally and
		// y is half the camera height plus 20 scaled units.
		float width = tr_play.getWidth()*CommonConst.RALE_SAMALL_VALUE;
		float height = tr_play.getHeight()*CommonConst.RALE_SAMALL_VALUE;
		
		float px = (CommonConst.CAMERA_WIDTH - width)/2;
		float py = (CommonConst.CAMERA_HEIGHT/2)+20*CommonConst.RALE_SAMALL_VALUE;
		mSpritePlay = new Sprite(px,py,width,height,tr_play){
		@Override
		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
			// A tap only raises isClickPlay, and only once input is unlocked; checkPlay does the
			// rest on the next update.
			if((pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)&&!isButtonClick){
				isClickPlay = true;
			}
			return true;
			}
		};
		
		mTextPlay = new Text(0, 0, mFontPlay, mStrPlay);
		
		// Centres the label on the sprite: a sprite at x 100 with width 200 and text width 80 puts
		// the text at x 160.
		float play_value_original_x = mSpritePlay.getWidth()/2 + px - mTextPlay.getWidth()/2;
		float play_value_original_y = mSpritePlay.getHeight()/2 + py- mTextPlay.getHeight()/2;
		mTextPlay.setPosition(play_value_original_x, play_value_original_y);	
		mTextPlay.setColor(0.2431f, 0.3882f, 0.1882f);
		mTextPlay.setScale(1.2f);
		// Sprite and label get the same repeating loop: tilt to -15 degrees in 0.1 s, ease back
		// over 0.5 s, pause 0.5 s, then the same toward +15, a 2.2 s cycle, so they sway together.
		mSpritePlay.addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(new RotationModifier(0.1f, 0, -15),new RotationModifier(0.5f, -15, 0), new RotationModifier(0.5f, 0, 0),
				new RotationModifier(0.1f, 0, 15),new RotationModifier(0.5f, 15, 0), new RotationModifier(0.5f, 0, 0))));
		mTextPlay.addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(new RotationModifier(0.1f, 0, -15),new RotationModifier(0.5f, -15, 0), new RotationModifier(0.5f, 0, 0),
				new RotationModifier(0.1f, 0, 15),new RotationModifier(0.5f, 15, 0), new RotationModifier(0.5f, 0, 0))));
		getLayer(2).addEntity(mSpritePlay);
		registerTouchArea(this.mSpritePlay);
		// The label goes on layer 3 while the sprite is on layer 2, and only the sprite is
		// registered as a touch area.
		getLayer(3).addEntity(mTextPlay);
	}
}
