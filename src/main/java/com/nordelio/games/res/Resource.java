/*
 * Loads, caches and releases the game's textures, fonts, sounds, music and one bitmap, keyed by
 * int ids from the nested enums, which also hold the asset paths. Each texture loader packs
 * several asset images into one atlas Texture with AndEngine's TextureRegionFactory, stores the
 * regions in one of the HashMaps and hands the atlas to the engine's texture manager. The matching
 * unloader frees each atlas through any one of its regions and then drops the map entries. Common
 * assets load once behind a ready flag, optionally on a new thread. Several loaders read Const
 * (game mode, scene indices, layer settings) and the activity's game info, so an unload must see
 * the same values as its load.
 */
package com.nordelio.games.res;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.nordelio.games.common.CommonConst;
import com.nordelio.games.common.activity.F2FGameActivity;
import com.nordelio.games.common.base.BaseFont;
import com.nordelio.games.common.base.BaseFontFactory;
import com.nordelio.games.common.base.BaseStrokeFont;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTiledMap;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * One instance holds every resource map and load flag. The threads started by the start methods
 * write the same fields that the getters read. Every map key is the mKey of an entry from one of
 * the enums below.
 */
public class Resource {
	/**
	 * Asset paths for single-image regions, many of which share one atlas at load time. mKey
	 * indexes msTextureRegions or msArrayTextureRegions. Some entries, such as the shop stars,
	 * marks and hand, the level leaf and the rank buttons, are stored instead as tiled regions in
	 * msTiledTextureRegions under the same key. Paths with %d are filled by String.format: FRUIT
	 * with 3 gives textures/gameentity/fruit/3.png.
	 */
	public enum TEXTURE {
		MAINMENU_BG(0, "textures/background/background.png"),

		/**
		 * Two placeholders, scene index then layer index: loadBackGround turns scene 2, layer 0
		 * into textures/gameentity/2/0.png.
		 */
		GAME_BG(1, "textures/gameentity/%d/%d.png"),

		FRUIT(4, "textures/gameentity/fruit/%d.png"),
		FRUIT_BREAKING(5, "textures/gameentity/fruit/breaking%d.png"),

		GAME_ENERGY(6, "textures/gameentity/energy.png"),
		GAME_ENERGY_WATER(7, "textures/gameentity/water.png"),
		GAME_ENERGY_BOTTLE(8, "textures/gameentity/bottle.png"),

		GAME_LEVELUP_BG(9, "textures/gameentity/frame_levelup.png"),

		MENU_BLANK(100, "textures/mainmenu/menu_blank.png"),
		MENU_TIME(101, "textures/mainmenu/remain.png"),
		MENU_SCORE(102, "textures/mainmenu/score.png"),

		HANDBOOK_ACHIEVEMENT_CARD_ENABLE(108,
				"textures/gameentity/handbook/achievement1.png"),
		HANDBOOK_ACHIEVEMENT_CARD_DISABLE(109,
				"textures/gameentity/handbook/achievement2.png"),
		
		ACHIEVEMENT_FRAME(110, "textures/gameentity/frame_achievement.png"),
		
		FRAME_PROCESS(112, "textures/gameentity/process.png"),

		ELECTRIC_SCOPE(113, "textures/gameentity/scope_electric.png"),

		DIALOG_SUCCESS(114, "textures/gameentity/dialog_success.png"),

		DIALOG_FAIL(115, "textures/gameentity/dialog_fail.png"),

		GAME_BONUS(116, "textures/gameentity/bonus.png"),
		
		DIALOG_GOLD(117, "textures/gameentity/dialog_gold.png"),
		

		SHOP_DAUGHTER(200, "textures/gameentity/shop/daughter.png"),
		SHOP_DIALOG(201, "textures/gameentity/shop/dialog_frame.png"),
		SHOP_BG_SHOP(202, "textures/gameentity/shop/shop_bg.png"),
		SHOP_FRAME_TEXT(203, "textures/gameentity/shop/frame_text.png"),

		SHOP_FRAM_SINKER(205, "textures/gameentity/shop/frame_sinker.png"),

		SHOP_FRAM_ADVANCED(206, "textures/gameentity/shop/frame_advanced.png"),

		SHOP_HAND(207, "textures/gameentity/shop/hand.png"),

		SHOP_HOOK(208, "textures/gameentity/shop/hook.png"),

		SHOP_LOCK_COUNT(209, "textures/gameentity/shop/lock_count.png"),

		SHOP_ANIMATION_BUY(210, "textures/gameentity/shop/animation_buy.png"),

		SHOP_BG_INTRODUCTION(211,
				"textures/gameentity/shop/introduction/introduction%d.png"),

		SHOP_MARK_LARGE(212, "textures/gameentity/shop/mark_large.png"),

		SHOP_MARK_SMALL(213, "textures/gameentity/shop/mark_small.png"),

		SHOP_STAR(214, "textures/gameentity/shop/star.png"),

		SHOP_SELECTED(215, "textures/gameentity/shop/selected.png"),

		SHOP_BG_CAPTION(216, "textures/gameentity/shop/caption_bg.png"),

		SHOP_BUTTON_NEXT(217, "textures/gameentity/shop/button_next.png"),
		
		SHOP_FRAME_UPDATE(218, "textures/gameentity/shop/frame_update.png"),

		/**
		 * Sublevel and level paths start under CommonResource instead of textures. Their keys, 400
		 * to 413, interleave with the handbook keys 404 to 507; only uniqueness within a map
		 * matters, not order.
		 */
		SUBLEVEL_BG(400,
				"CommonResource/background/sublevel/sublevelbg.png"),
		SUBLEVEL_ENABLE(401,
				"CommonResource/background/sublevel/enable.png"),
		/**
		 * loadSublevelTextures fills this %d with 1 and 2, and SUBLEVEL_HEAD's with 1 to 4.
		 */
		SUBLEVEL_LOCK(402,
				"CommonResource/background/sublevel/lock%d.png"),
		SUBLEVEL_HEAD(403,
				"CommonResource/background/sublevel/monkey%d.png"),

		HANDBOOK_BG(404, "textures/gameentity/handbook/handbook.png"),

		HANDBOOK_CAPTION_BG(405, "textures/gameentity/handbook/caption.png"),

		HANDBOOK_RANK_BG(500, "textures/gameentity/handbook/rank_bg.png"),

		HANDBOOK_RANK_LOCAL_GLOBAL_BG(501,
				"textures/gameentity/handbook/rank_lg_bg.png"),

		HANDBOOK_RANK_LOCAL_BUTTON(503,
				"textures/gameentity/handbook/rank_local_button.png"),

		HANDBOOK_RANK_GLOBAL_BUTTON(504,
				"textures/gameentity/handbook/rank_global_button.png"),

		HANDBOOK_RANK_UPDATE_BUTTON(505,
				"textures/gameentity/handbook/rank_update.png"),

		HANDBOOK_RANK_EFFECT_PARTICLE1(506,
				"textures/gameentity/handbook/particle1.png"),

		HANDBOOK_RANK_ANIMATE_TIME(507,
				"textures/gameentity/handbook/animate_time.png"),

		
		SUBLEVEL_JACK(406,
		"CommonResource/background/sublevel/jack.png"),
		
		LEVEL_BG(407,
		"CommonResource/background/level/background.png"),
		
		LEVEL_SHADE1(408,
		"CommonResource/background/level/shade1.png"),
		
		LEVEL_SHADE2(409,
		"CommonResource/background/level/shade2.png"),
		
		LEVEL_LEAF(410,
		"CommonResource/background/level/leaf.png"),
		
		LEVEL_MODE1(411,
		"CommonResource/background/level/mode1.png"),
		
		LEVEL_MODE2(412,
		"CommonResource/background/level/mode2.png"),
		
		LEVEL_MODE3(413,
		"CommonResource/background/level/mode3.png");

		/**
		 * Int id under which the region is stored. It must stay distinct from every other key put
		 * into the same map, including TILEDTURE keys, because both enums store into
		 * msTiledTextureRegions.
		 */
		public final int mKey;
		/**
		 * Asset-relative path handed to TextureRegionFactory; it may carry %d placeholders that
		 * the loader formats.
		 */
		public final String mValue;

		private TEXTURE(int pKey, String pValue) {
			mKey = pKey;
			mValue = pValue;
		}
	}

	/**
	 * Keys for msStrokeFont, read back through getStrokeFontByKey.
	 */
	public enum STROKEFONT {

		MAINMENU_TITLE(0),

		DIALOG_TITLE(1),

		DIALOG_TIP(2),

		DIALOG_CONTENT(3),

		GAME_POINT_FONT(4);

		public final int mKey;

		private STROKEFONT(int pKey) {
			mKey = pKey;
		}

	}

	/**
	 * Keys for msFont; loadFont fills all three entries, each with its own texture.
	 */
	public enum FONT {

		DIALOG_TITLE(1),

		DIALOG_CONTEXT(2),

		COMBO(3);

		public final int mKey;

		private FONT(int pKey) {
			mKey = pKey;
		}
	}

	/**
	 * The single music asset, stored in msMusic by loadMusic and marked looping there.
	 */
	public enum MUSICTURE {

		BACKGROUD_MUSIC(0, "audio/music/backmusic.mp3");

		public final int mKey;
		public final String mValue;

		private MUSICTURE(int pKey, String pValue) {
			mKey = pKey;
			mValue = pValue;
		}
	}

	/**
	 * Sound effect keys and paths for msSound, all created by loadSound inside one try block. Keys
	 * start at 5 and skip 6; they only need to be distinct.
	 */
	public enum SOUNDTURE {

		SOUND_BEAT(5, "audio/sound/beat.mp3"),

		SOUND_PASSLEVEL(7, "audio/sound/passlevel.mp3"),

		SOUND_NOPASS(8, "audio/sound/nopass.mp3"),

		SOUND_PROHIBIT(9, "audio/sound/prohibit.mp3"),

		SOUND_PLAY(10, "audio/sound/play.mp3"),

		SOUND_SINKER(11, "audio/sound/sinker.mp3"),

		SOUND_BEAT1(12, "audio/sound/beat1.mp3"),

		SOUND_LIMITED_TIME(13, "audio/sound/time.mp3"),

		SOUND_LAUGH(14, "audio/sound/laugh.mp3"),

		SOUND_SELECTED(15, "audio/sound/selected.mp3"),

		SOUND_START(16, "audio/sound/open.mp3"),

		SOUND_SHOCK(17, "audio/sound/shock.mp3"),

		SOUND_BEAT_UNCLE(18, "audio/sound/beat_uncle.mp3"),

		SOUND_UPGRADE(19, "audio/sound/upgrade.mp3"),

		SOUND_CUT_FRUIT(20, "audio/sound/cutfruit.mp3"),

		SOUND_BEAT2(21, "audio/sound/beat2.mp3"),

		SOUND_BEAT3(22, "audio/sound/beat3.mp3"),

		SOUND_CRASH_SHIELD(23, "audio/sound/crash_shield.mp3"),

		SOUND_CRASH_SCREEN(24, "audio/sound/crash_screen.mp3"),
		
		SOUND_ACHIEVEMENT(25, "audio/sound/achievement.mp3"),
		
		SOUND_LEVEL_CLICK(26, "audio/sound/levelclick.mp3");

		public final int mKey;
		public final String mValue;

		private SOUNDTURE(int pKey, String pValue) {
			mKey = pKey;
			mValue = pValue;
		}
	}

	/**
	 * Paths for sprite sheets cut into tiles. Keys index msTiledTextureRegions, or
	 * msArrayTiledTextureRegions for MONKEY and FRUIT_CUT, whose %d picks one of several sheets.
	 * Keys are not in declaration order: FRUIT_CUT is 4 and comes after GAME_PROP at 10.
	 */
	public enum TILEDTURE {

		MONKEY(0, "textures/gameentity/monkey%d.png"),

		SINKER(1, "textures/gameentity/sinker.png"),

		SINKER_ANIMATION(2, "textures/gameentity/fight_animation.png"),

		DOG(3, "textures/gameentity/dog.png"),

		SHIELD(5, "textures/gameentity/shield.png"),

		ENERGY_WATER(6, "textures/gameentity/energywater.png"),

		GAME_PROP(10, "textures/gameentity/prop.png"),

		FRUIT_CUT(4, "textures/gameentity/fruit/cut%d.png"),

		FRUIT_POINT(8, "textures/gameentity/fruit/point.png"),

		GAME_BG_ANIMATION(104, "textures/gameentity/%d/animation.png"),

		GAME_ENERGY_ANIMATION(110, "textures/gameentity/energy_animation.png"),

		GAME_DOG_FIGHT(105, "textures/gameentity/dog_fight.png"),
		
		HANDBOOK_CAPTION_FIGURE(106,
				"textures/gameentity/handbook/figure.png"),
		HANDBOOK_ICON(107,
				"textures/gameentity/handbook/icon.png"),
		HANDBOOK_CAPTION_FRUIT(108,
				"textures/gameentity/handbook/fruit.png"),
				
		/**
		 * loadButtons loads this once, with the common resources, as a 5-column by 4-row grid.
		 */
		BUTTON_LEFT(109,
				"CommonResource/background/sublevel/left_right_group.png"), 
		
		HANDBOOK_ILLUSTRATION(111,
				"textures/gameentity/handbook/illustration.png"),
		
		HANDBOOK_ACHIEVEMENT(112,
				"textures/gameentity/handbook/achievement.png"),
		HANDBOOK_RANKINGLIST(113,
				"textures/gameentity/handbook/rankinglist.png"),
		HANDBOOK_ACHIEVEMENT_BUTTON(114,
				"textures/gameentity/handbook/button.png"),
		
		SHOP_BUTTON(115, "textures/gameentity/shop/button.png");
		

		public final int mKey;
		public final String mValue;

		private TILEDTURE(int pKey, String pValue) {
			mKey = pKey;
			mValue = pValue;
		}
	}

	/**
	 * Bitmaps decoded with Android's BitmapFactory rather than through the engine; loadBitMap
	 * fills the single entry.
	 */
	public enum BITMAP {

		FACEBOOK(0, "CommonResource/buttons/facebook.png");

		public final int mKey;
		public final String mValue;

		private BITMAP(int pKey, String pValue) {
			mKey = pKey;
			mValue = pValue;
		}
	}

	/**
	 * Path template with two %d placeholders; its entries are read through getTmxTiledMapByKey
	 * from msTmxTiledMap.
	 */
	public enum TILEDMAP {

		TILEDMAP(0, "config/tmx/tmxlevel%d_%d.tmx");

		public final int mKey;
		public final String mValue;

		private TILEDMAP(int pKey, String pValue) {
			mKey = pKey;
			mValue = pValue;
		}
	}

	/**
	 * Public, mutable tile offsets. The DOG values step by 2 across the 4-column by 2-row DOG
	 * region that loadGameTextures builds, 8 tiles in all, so each start index leaves two tiles
	 * before the next one begins.
	 */
	public int DOG_SMALL_START_INDEX = 0;
	public int DOG_MIDDLE_START_INDEX = 2;
	public int DOG_LARGE_START_INDEX = 4;
	public int DOG_HOUND_START_INDEX = 6;

	/**
	 * The SHIELD values 0 to 2 index tiles of the 2-by-2 SHIELD region, which has 4 tiles.
	 */
	public int SHIELD_BAMBOO_START_INDEX = 0;

	public int SHIELD_WOOD_START_INDEX = 1;

	public int SHIELD_IRON_START_INDEX = 2;

	/**
	 * The FRUIT values step by 4: 0, 4, 8 and 12.
	 */
	public int FRUIT_BANANA_START_INDEX = 0;

	public int FRUIT_WATERMELON_START_INDEX = 4;

	public int FRUIT_COCONUT_START_INDEX = 8;

	public int FRUIT_PINEAPPLE_START_INDEX = 12;

	/**
	 * Single regions keyed by TEXTURE.mKey. loadShop, loadSublevelTextures and loadGameTextures
	 * each put MENU_SCORE on a different atlas, so the entry points at whichever of them ran last.
	 */
	private HashMap<Integer, TextureRegion> msTextureRegions = new HashMap<Integer, TextureRegion>();

	/**
	 * Arrays of regions for multi-image entries: the game background layers, fruit, fruit
	 * breaking, the shop introduction pages and the sublevel locks and heads.
	 */
	private HashMap<Integer, TextureRegion[]> msArrayTextureRegions = new HashMap<Integer, TextureRegion[]>();

	/**
	 * Tiled regions keyed by TILEDTURE keys (0 to 115) and by some TEXTURE keys (207 and up). The
	 * two ranges do not overlap, which keeps entries from overwriting each other.
	 */
	private HashMap<Integer, TiledTextureRegion> msTiledTextureRegions = new HashMap<Integer, TiledTextureRegion>();

	/**
	 * Per-variant sheet arrays: five monkey sheets under MONKEY and four fruit-cut sheets under
	 * FRUIT_CUT.
	 */
	private HashMap<Integer, TiledTextureRegion[]> msArrayTiledTextureRegions = new HashMap<Integer, TiledTextureRegion[]>();

	private HashMap<Integer, Music> msMusic = new HashMap<Integer, Music>();

	private HashMap<Integer, Sound> msSound = new HashMap<Integer, Sound>();

	private HashMap<Integer, BaseFont> msFont = new HashMap<Integer, BaseFont>();

	private HashMap<Integer, BaseStrokeFont> msStrokeFont = new HashMap<Integer, BaseStrokeFont>();

	private HashMap<Integer, Bitmap> msBitmap = new HashMap<Integer, Bitmap>();

	private HashMap<Integer, Drawable> msDrawable = new HashMap<Integer, Drawable>();

	/**
	 * Parsed tile maps keyed by TILEDMAP keys.
	 */
	private HashMap<Integer, TMXTiledMap> msTmxTiledMap = new HashMap<Integer, TMXTiledMap>();

	/**
	 * Engine whose texture, font, music and sound managers receive every loaded resource.
	 */
	public Engine _engine;
	/**
	 * Activity used as the asset source for every factory call and as the source of game info
	 * (level and inside indices) for the background and shop choices.
	 */
	public F2FGameActivity _context;

	/**
	 * Each ready flag is set only after its load method returns; nothing in this class sets one
	 * back to false.
	 */
	public boolean loadMainMenuResourceReady = false;
	public boolean loadGameResourceReady = false;

	public boolean loadGameStorageReady = false;

	/**
	 * Guards loadCommonResource so that later calls skip the work. It is set after every common
	 * loader returns, including loaders that caught, logged and swallowed an exception.
	 */
	public boolean loadCommonResourceReady = false;

	/**
	 * False by default. While it is false, startLoadCommonResource, startLoadMainMenuResource and
	 * startLoadGameResource return without starting a thread.
	 */
	public boolean enableReleaseResource = false;

	/**
	 * Stores the engine and activity only; no asset loads until one of the load methods runs.
	 */
	public Resource(Engine pEngine, F2FGameActivity pContext) {
		_engine = pEngine;
		_context = pContext;
	}

	/**
	 * Loads the menu atlases on the caller's thread before setting the flag, so the flag is never
	 * true before the textures exist.
	 */
	public void loadMainMenuResource() {
		loadMenuTextures();
		loadMainMenuResourceReady = true;
	}

	/**
	 * Builds all game atlases through loadGameTextures and then marks them ready; the same
	 * ordering rule applies as for the menu.
	 */
	public void loadGameResource() {

		loadGameTextures();
		loadGameResourceReady = true;
	}

	/**
	 * Loads fonts, stroke fonts, the bitmap, buttons, sounds and music in that order on the
	 * caller's thread. Any later sequential call returns at once, so the engine managers do not
	 * receive a second copy of these resources.
	 */
	public void loadCommonResource() {
		if (!loadCommonResourceReady) {
			loadFont();
			loadStrokeFont();
			loadBitMap();
			loadButtons();
			loadSound();
			loadMusic();
			loadCommonResourceReady = true;
		}
	}

	/**
	 * Packs the BUTTON_LEFT sheet at the origin of a 512x256 atlas as 20 tiles (5 columns by 4
	 * rows), then queues the atlas with the texture manager.
	 */
	public  void loadButtons() {
		Texture mTextureButton = new Texture(512, 256,
		TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		msTiledTextureRegions.put(TILEDTURE.BUTTON_LEFT.mKey,
		TextureRegionFactory.createTiledFromAsset(mTextureButton, _context,
		TILEDTURE.BUTTON_LEFT.mValue, 0, 0, 5, 4));
		_engine.getTextureManager().loadTexture(mTextureButton);
	}

	/**
	 * Runs loadCommonResource on a new thread and returns at once; only loadCommonResourceReady
	 * signals that the work is done.
	 */
	public void startLoad() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadCommonResource();
			}
		}).start();
	}

	/**
	 * Same work as startLoad, but only when enableReleaseResource is true.
	 */
	public void startLoadCommonResource() {
		if (enableReleaseResource) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					loadCommonResource();
				}
			}).start();
		}
	}

	/**
	 * On one new thread, calls releaseGameResource before loadMainMenuResource, so the release
	 * step always precedes creation of the menu textures.
	 */
	public void startLoadMainMenuResource() {
		if (enableReleaseResource) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					releaseGameResource();
					loadMainMenuResource();
				}
			}).start();
		}
	}

	/**
	 * On one new thread, calls releaseMainMenuResource, then releaseGameResource, then
	 * loadGameResource. The caller gets no signal other than loadGameResourceReady.
	 */
	public void startLoadGameResource() {
		if (enableReleaseResource) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					releaseMainMenuResource();
					releaseGameResource();
					loadGameResource();

				}
			}).start();
		}
	}

	public void releaseLogoResource() {

	}

	public void releaseMainMenuResource() {

	}

	public void releaseGameResource() {

	}

	/**
	 * Sets every map to null instead of clearing it. After this, any getter, loader, unloader or
	 * play method that touches a map throws NullPointerException, so this must be the last call
	 * made on the object. Textures already handed to the texture manager are not unloaded here.
	 */
	public void releaseResource() {
		msTextureRegions = null;

		msArrayTextureRegions = null;

		msTiledTextureRegions = null;

		msArrayTiledTextureRegions = null;

		msMusic = null;

		msSound = null;

		msFont = null;

		msStrokeFont = null;

		msBitmap = null;

		msDrawable = null;

		msTmxTiledMap = null;
	}

	/**
	 * Each getter returns the map entry, or null when its key was never loaded or an unload method
	 * has removed it.
	 */
	public BaseFont getBaseFontByKey(int pKey) {
		return msFont.get(pKey);
	}

	public BaseStrokeFont getStrokeFontByKey(int pKey) {
		return msStrokeFont.get(pKey);
	}

	public TextureRegion getTextureRegionByKey(int pKey) {
		return msTextureRegions.get(pKey);
	}

	public TiledTextureRegion getTiledTextureRegionByKey(int pKey) {
		return msTiledTextureRegions.get(pKey);
	}

	/**
	 * Returns the stored array itself, so callers share its elements with the unload methods that
	 * read them.
	 */
	public TiledTextureRegion[] getArrayTiledTextureRegionByKey(int pKey) {
		return msArrayTiledTextureRegions.get(pKey);
	}

	public TextureRegion[] getArrayTextureRegionByKey(int pKey) {
		return msArrayTextureRegions.get(pKey);
	}

	public Bitmap getBitmapByKey(int pKey) {
		return msBitmap.get(pKey);
	}

	public Drawable getDrawableByKey(int pKey) {
		return msDrawable.get(pKey);
	}

	public Sound getSoundByKey(int pKey) {
		return msSound.get(pKey);
	}

	public Music getMusicByKey(int pKey) {
		return msMusic.get(pKey);
	}

	public TMXTiledMap getTmxTiledMapByKey(int pKey) {
		return msTmxTiledMap.get(pKey);
	}

	/**
	 * Expects loadMenuTextures to have run, because a missing entry makes getTexture throw. Both
	 * atlases are unloaded through their regions before the entries are removed, since the regions
	 * are the only handles this class keeps to those textures; a garbage collection request
	 * follows.
	 */
	public void unloadMenuTextures() {
		// Clears the active BufferObjectManager before textures are released; every unload method
		// in this class starts the same way.
		BufferObjectManager.getActiveInstance().clear();

		_engine.getTextureManager().unloadTexture(
				msTextureRegions.get(TEXTURE.MENU_BLANK.mKey).getTexture());

		_engine.getTextureManager().unloadTexture(
				msTextureRegions.get(TEXTURE.MAINMENU_BG.mKey).getTexture());
		msTextureRegions.remove(TEXTURE.MAINMENU_BG.mKey);

		msTextureRegions.remove(TEXTURE.MENU_BLANK.mKey);
		System.gc();
	}

	/**
	 * Builds two atlases, 1024x512 for the background and 256x128 for the blank menu image, each
	 * holding one image at its origin, and passes both to the texture manager in a single call.
	 */
	public void loadMenuTextures() {
		Texture mTextureBg = new Texture(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		msTextureRegions.put(TEXTURE.MAINMENU_BG.mKey,
				TextureRegionFactory.createFromAsset(mTextureBg, _context,
						TEXTURE.MAINMENU_BG.mValue, 0, 0));

		Texture mTextureBlank = new Texture(256, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		msTextureRegions.put(TEXTURE.MENU_BLANK.mKey,
				TextureRegionFactory.createFromAsset(mTextureBlank, _context,
						TEXTURE.MENU_BLANK.mValue, 0, 0));

		_engine.getTextureManager().loadTextures(mTextureBg, mTextureBlank);
	}

	/**
	 * Must run while the game info and Const scene values still match the ones loadGameTextures
	 * used. The scene index decides how many background layers are unloaded and whether the
	 * animation layer exists.
	 */
	public void unloadGameTextures() {

		BufferObjectManager.getActiveInstance().clear();

		int mLevel = _context.getMGameInfo().getMLevelIndex();
		int mSubLevel = _context.getMGameInfo().getMInsideIndex();
		int mIndex;

		// Level 0 derives the scene from the inside index, five sublevels per scene: inside index
		// 7 gives 7 / 5 + 1 = 2, and index 4 gives 0 + 1 = 1.
		if (mLevel == 0) {
			mIndex = mSubLevel / 5 + 1; // The value add 1 for index of bg.
		} else {
			// Other levels unload the scene saved in mFastModeScene and then copy
			// mCurrentModeScene into it, so the next unload sees the scene that is current now.
			mIndex = Const.mFastModeScene;
			Const.mFastModeScene = Const.mCurrentModeScene;
		}

		// The loop bound comes from the layer settings for mIndex. Each pass checks the array for
		// null, so a missing background array is skipped, but a present array must hold at least
		// this many layers.
		for (int i = 0; i < Const.Map_Layer_Settings[mIndex].length; i++) {
			if (msArrayTextureRegions.get(TEXTURE.GAME_BG.mKey) != null)
				_engine.getTextureManager().unloadTexture(
						msArrayTextureRegions.get(TEXTURE.GAME_BG.mKey)[i]
								.getTexture());
		}

		// Scene 4 is the only scene with an animated background layer, matching the condition in
		// loadBackGround.
		if (mIndex == 4) {
			_engine.getTextureManager()
					.unloadTexture(
							msTiledTextureRegions.get(
									TILEDTURE.GAME_BG_ANIMATION.mKey)
									.getTexture());

			msTiledTextureRegions.remove(TILEDTURE.GAME_BG_ANIMATION.mKey);
		}

		// Five passes match the five monkey sheets built by loadMonkey, each on its own texture.
		for (int i = 0; i < 5; i++) {
			_engine.getTextureManager().unloadTexture(
					msArrayTiledTextureRegions.get(TILEDTURE.MONKEY.mKey)[i]
							.getTexture());
		}

		// One unload frees every region on an atlas. The SINKER region shares its atlas with the
		// energy animation, DOG and DOG_FIGHT sheets.
		_engine.getTextureManager().unloadTexture(
				msTiledTextureRegions.get(TILEDTURE.SINKER.mKey).getTexture());
		// SINKER_ANIMATION lives on the title atlas together with MENU_SCORE and GAME_LEVELUP_BG,
		// so this call frees all three.
		_engine.getTextureManager().unloadTexture(
				msTiledTextureRegions.get(TILEDTURE.SINKER_ANIMATION.mKey)
						.getTexture());

		// GAME_ENERGY sits on the electric-scope atlas with the props, the energy items and the
		// shield.
		_engine.getTextureManager().unloadTexture(
				msTextureRegions.get(TEXTURE.GAME_ENERGY.mKey).getTexture());

		// Frees the success-dialog atlas, which also holds GAME_BONUS.
		_engine.getTextureManager().unloadTexture(
				msTextureRegions.get(TEXTURE.DIALOG_SUCCESS.mKey).getTexture());
		// When the level index is not 1, the achievement frame and fail dialog entries must exist,
		// or getTexture throws NullPointerException.
		if (mLevel != 1) {
			_engine.getTextureManager()
					.unloadTexture(
							msTextureRegions.get(TEXTURE.ACHIEVEMENT_FRAME.mKey)
									.getTexture());
			
			_engine.getTextureManager().unloadTexture(
					msTextureRegions.get(TEXTURE.DIALOG_FAIL.mKey).getTexture());
			
		}

		_engine.getTextureManager().unloadTexture(
				msTextureRegions.get(TEXTURE.ELECTRIC_SCOPE.mKey).getTexture());
		_engine.getTextureManager().unloadTexture(
				msTiledTextureRegions.get(TILEDTURE.SINKER.mKey).getTexture());

		// The fruit atlases are released by their own method before the map entries below are
		// dropped.
		unloadFruit();

		// Removing an entry only forgets the region; its texture was unloaded above through
		// another region on the same atlas.
		msTiledTextureRegions.remove(TILEDTURE.GAME_DOG_FIGHT.mKey);

		msArrayTextureRegions.remove(TEXTURE.GAME_BG.mKey);

		msArrayTiledTextureRegions.remove(TILEDTURE.MONKEY.mKey);

		msTiledTextureRegions.remove(TILEDTURE.SINKER_ANIMATION.mKey);

		msTextureRegions.remove(TEXTURE.MENU_SCORE.mKey);
		msTextureRegions.remove(TEXTURE.MENU_TIME.mKey);

		msTextureRegions.remove(TEXTURE.ACHIEVEMENT_FRAME.mKey);

		
		msTextureRegions.remove(TEXTURE.FRAME_PROCESS.mKey);

		msTextureRegions.remove(TEXTURE.ELECTRIC_SCOPE.mKey);

		msTiledTextureRegions.remove(TILEDTURE.DOG.mKey);

		msTiledTextureRegions.remove(TILEDTURE.SINKER.mKey);

		msTiledTextureRegions.remove(TILEDTURE.SHIELD.mKey);

		msTiledTextureRegions.remove(TILEDTURE.GAME_ENERGY_ANIMATION.mKey);

		msTiledTextureRegions.remove(TILEDTURE.GAME_PROP.mKey);

		msTextureRegions.remove(TEXTURE.GAME_ENERGY.mKey);

		msTextureRegions.remove(TEXTURE.GAME_ENERGY_WATER.mKey);

		msTextureRegions.remove(TEXTURE.GAME_ENERGY_BOTTLE.mKey);

		msTextureRegions.remove(TEXTURE.DIALOG_SUCCESS.mKey);

		msTextureRegions.remove(TEXTURE.DIALOG_FAIL.mKey);

		msTextureRegions.remove(TEXTURE.DIALOG_GOLD.mKey);

		msTextureRegions.remove(TEXTURE.GAME_BONUS.mKey);
		// Requests a collection so the dropped regions can be reclaimed early.
		System.gc();
	}

	/**
	 * Every element of each fruit array shares one atlas, so unloading element 0's texture frees
	 * the whole array. The FRUIT_POINT sheet sits on the breaking atlas and is freed with it.
	 */
	public void unloadFruit() {
		_engine.getTextureManager().unloadTexture(
				msArrayTextureRegions.get(TEXTURE.FRUIT.mKey)[0].getTexture());
		_engine.getTextureManager().unloadTexture(
				msArrayTextureRegions.get(TEXTURE.FRUIT_BREAKING.mKey)[0]
						.getTexture());
		_engine.getTextureManager().unloadTexture(
				msArrayTiledTextureRegions.get(TILEDTURE.FRUIT_CUT.mKey)[0]
						.getTexture());
		msArrayTextureRegions.remove(TEXTURE.FRUIT.mKey);
		msArrayTextureRegions.remove(TEXTURE.FRUIT_BREAKING.mKey);
		msArrayTiledTextureRegions.remove(TILEDTURE.FRUIT_CUT.mKey);
	}

	/**
	 * Packs four fruit images into a 256x256 atlas at (0,0), (64,0), (0,128) and (128,128), with
	 * file suffixes 1 to 4. Each atlas is queued only after all of its regions are placed, so it
	 * carries every image when it reaches the texture manager.
	 */
	public void loadFruit() {
		int mStartX;
		int mStartY;

		Texture mTextureFruit = new Texture(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		TextureRegion[] mTR_Fruit = new TextureRegion[4];
		mTR_Fruit[0] = TextureRegionFactory.createFromAsset(mTextureFruit,
				_context, String.format(TEXTURE.FRUIT.mValue, 1), 0, 0);
		mTR_Fruit[1] = TextureRegionFactory.createFromAsset(mTextureFruit,
				_context, String.format(TEXTURE.FRUIT.mValue, 2), 64, 0);
		mTR_Fruit[2] = TextureRegionFactory.createFromAsset(mTextureFruit,
				_context, String.format(TEXTURE.FRUIT.mValue, 3), 0, 128);
		mTR_Fruit[3] = TextureRegionFactory.createFromAsset(mTextureFruit,
				_context, String.format(TEXTURE.FRUIT.mValue, 4), 128, 128);
		msArrayTextureRegions.put(TEXTURE.FRUIT.mKey, mTR_Fruit);

		// The four cut sheets share a 1024x512 atlas; each call gives the origin plus columns and
		// rows. Sheet 2, for example, starts at x 512 with 5 columns by 4 rows, which is 20 tiles.
		Texture mTextureFruitCut = new Texture(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		TiledTextureRegion[] mTR_Cut = new TiledTextureRegion[4];
		mStartX = 0;
		mStartY = 0;
		mTR_Cut[0] = TextureRegionFactory.createTiledFromAsset(
				mTextureFruitCut, _context,
				String.format(TILEDTURE.FRUIT_CUT.mValue, 1), mStartX, mStartY,
				5, 2);

		mStartX = 512;
		mStartY = 0;
		mTR_Cut[1] = TextureRegionFactory.createTiledFromAsset(
				mTextureFruitCut, _context,
				String.format(TILEDTURE.FRUIT_CUT.mValue, 2), mStartX, mStartY,
				5, 4);

		mStartX = 0;
		mStartY = 100;
		mTR_Cut[2] = TextureRegionFactory.createTiledFromAsset(
				mTextureFruitCut, _context,
				String.format(TILEDTURE.FRUIT_CUT.mValue, 3), mStartX, mStartY,
				7, 2);

		mStartX = 0;
		mStartY = 240;
		mTR_Cut[3] = TextureRegionFactory.createTiledFromAsset(
				mTextureFruitCut, _context,
				String.format(TILEDTURE.FRUIT_CUT.mValue, 4), mStartX, mStartY,
				6, 2);
		msArrayTiledTextureRegions.put(TILEDTURE.FRUIT_CUT.mKey, mTR_Cut);

		_engine.getTextureManager().loadTextures(mTextureFruit,
				mTextureFruitCut);

		// The breaking images fill 256-pixel cells at (0,0), (256,0), (0,256) and (256,256), which
		// leaves x 512 onward for the 4-by-3 FRUIT_POINT sheet.
		Texture mTextureBreaking = new Texture(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		TextureRegion[] mTR_Breaking = new TextureRegion[4];
		mTR_Breaking[0] = TextureRegionFactory.createFromAsset(
				mTextureBreaking, _context,
				String.format(TEXTURE.FRUIT_BREAKING.mValue, 1), 0, 0);
		mTR_Breaking[1] = TextureRegionFactory.createFromAsset(
				mTextureBreaking, _context,
				String.format(TEXTURE.FRUIT_BREAKING.mValue, 2), 256, 0);
		mTR_Breaking[2] = TextureRegionFactory.createFromAsset(
				mTextureBreaking, _context,
				String.format(TEXTURE.FRUIT_BREAKING.mValue, 3), 0, 256);
		mTR_Breaking[3] = TextureRegionFactory.createFromAsset(
				mTextureBreaking, _context,
				String.format(TEXTURE.FRUIT_BREAKING.mValue, 4), 256, 256);
		msArrayTextureRegions.put(TEXTURE.FRUIT_BREAKING.mKey, mTR_Breaking);

		msTiledTextureRegions.put(TILEDTURE.FRUIT_POINT.mKey,
				TextureRegionFactory.createTiledFromAsset(mTextureBreaking,
						_context, TILEDTURE.FRUIT_POINT.mValue, 512, 0, 4, 3));

		_engine.getTextureManager().loadTexture(mTextureBreaking);
	}

	/**
	 * Each of the five monkey sheets gets its own atlas sized for it, from 1024x256 for an 8-by-2
	 * grid down to 512x128 for a 4-by-1 grid. Each atlas is queued right after its region is made,
	 * and the array is stored only at the end.
	 */
	public void loadMonkey() {

		Texture[] mTextureMonkeys = new Texture[5];

		TiledTextureRegion[] mTRMonkeys = new TiledTextureRegion[5];

		mTextureMonkeys[0] = new Texture(1024, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		mTRMonkeys[0] = TextureRegionFactory.createTiledFromAsset(
				mTextureMonkeys[0], _context,
				String.format(TILEDTURE.MONKEY.mValue, 1), 0, 0, 8, 2);

		_engine.getTextureManager().loadTexture(mTextureMonkeys[0]);

		mTextureMonkeys[1] = new Texture(512, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		mTRMonkeys[1] = TextureRegionFactory.createTiledFromAsset(
				mTextureMonkeys[1], _context,
				String.format(TILEDTURE.MONKEY.mValue, 2), 0, 0, 5, 3);

		_engine.getTextureManager().loadTexture(mTextureMonkeys[1]);

		mTextureMonkeys[2] = new Texture(512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		mTRMonkeys[2] = TextureRegionFactory.createTiledFromAsset(
				mTextureMonkeys[2], _context,
				String.format(TILEDTURE.MONKEY.mValue, 3), 0, 0, 3, 2);

		_engine.getTextureManager().loadTexture(mTextureMonkeys[2]);

		mTextureMonkeys[3] = new Texture(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		mTRMonkeys[3] = TextureRegionFactory.createTiledFromAsset(
				mTextureMonkeys[3], _context,
				String.format(TILEDTURE.MONKEY.mValue, 4), 0, 0, 5, 2);

		_engine.getTextureManager().loadTexture(mTextureMonkeys[3]);

		mTextureMonkeys[4] = new Texture(512, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		mTRMonkeys[4] = TextureRegionFactory.createTiledFromAsset(
				mTextureMonkeys[4], _context,
				String.format(TILEDTURE.MONKEY.mValue, 5), 0, 0, 4, 1);

		_engine.getTextureManager().loadTexture(mTextureMonkeys[4]);

		msArrayTiledTextureRegions.put(TILEDTURE.MONKEY.mKey, mTRMonkeys);
	}

	/**
	 * Mirrors loadShop: the introduction pages are unloaded only under the same mode 0, level 0
	 * condition that created them. The hand, background, mark, caption and update atlases are each
	 * freed by one unload through a region on them, before the entries are removed.
	 */
	public void unloadShop() {
		if (Const.GAME_MODEID == 0)
			if (_context.getMGameInfo().getMLevelIndex() == 0) {
				for (int i = 0; i < 2; i++)
					_engine.getTextureManager().unloadTexture(
							msArrayTextureRegions
									.get(TEXTURE.SHOP_BG_INTRODUCTION.mKey)[i]
									.getTexture());

			}

		// SHOP_HAND is stored as a tiled region under a TEXTURE key, so it is read from the tiled
		// map.
		_engine.getTextureManager().unloadTexture(
				msTiledTextureRegions.get(TEXTURE.SHOP_HAND.mKey).getTexture());

		_engine.getTextureManager().unloadTexture(
				msTextureRegions.get(TEXTURE.SHOP_BG_CAPTION.mKey)
						.getTexture());

		_engine.getTextureManager().unloadTexture(
				msTiledTextureRegions.get(TEXTURE.SHOP_MARK_LARGE.mKey)
						.getTexture());

		_engine.getTextureManager().unloadTexture(
				msTextureRegions.get(TEXTURE.SHOP_DAUGHTER.mKey).getTexture());

		_engine.getTextureManager().unloadTexture(
				msTextureRegions.get(TEXTURE.SHOP_FRAME_UPDATE.mKey)
						.getTexture());

		msTiledTextureRegions.remove(TEXTURE.SHOP_HAND.mKey);

		// MENU_SCORE is dropped here because loadShop placed it on the hand atlas that was just
		// unloaded.
		msTextureRegions.remove(TEXTURE.MENU_SCORE.mKey);

		msTextureRegions.remove(TEXTURE.SHOP_FRAME_UPDATE.mKey);

		msArrayTextureRegions.remove(TEXTURE.SHOP_BG_INTRODUCTION.mKey);

		msTextureRegions.remove(TEXTURE.SHOP_BG_CAPTION.mKey);

		msTextureRegions.remove(TEXTURE.SHOP_BG_SHOP.mKey);

		msTextureRegions.remove(TEXTURE.SHOP_HOOK.mKey);

		msTiledTextureRegions.remove(TEXTURE.SHOP_STAR.mKey);

		msTiledTextureRegions.remove(TEXTURE.SHOP_LOCK_COUNT.mKey);

		msTextureRegions.remove(TEXTURE.SHOP_FRAM_SINKER.mKey);

		msTextureRegions.remove(TEXTURE.SHOP_FRAM_ADVANCED.mKey);

		msTextureRegions.remove(TEXTURE.SHOP_SELECTED.mKey);

		msTiledTextureRegions.remove(TILEDTURE.SHOP_BUTTON.mKey);

		msTextureRegions.remove(TEXTURE.SHOP_BUTTON_NEXT.mKey);

		msTiledTextureRegions.remove(TEXTURE.SHOP_MARK_LARGE.mKey);

		msTextureRegions.remove(TEXTURE.SHOP_FRAME_TEXT.mKey);

		msTextureRegions.remove(TEXTURE.SHOP_FRAME_TEXT.mKey);

		msTiledTextureRegions.remove(TEXTURE.SHOP_ANIMATION_BUY.mKey);

		msTiledTextureRegions.remove(TEXTURE.SHOP_MARK_LARGE.mKey);

		msTextureRegions.remove(TEXTURE.SHOP_DAUGHTER.mKey);

		msTextureRegions.remove(TEXTURE.SHOP_DIALOG.mKey);

	}

	/**
	 * Builds five shop atlases and queues them together at the end. The two introduction pages,
	 * built only in mode 0 at level 0, get their own 1024x512 textures and are queued one by one
	 * inside the loop.
	 */
	public void loadShop() {

		if (Const.GAME_MODEID == 0) {
			if (_context.getMGameInfo().getMLevelIndex() == 0) {

				TextureRegion[] inroduction = new TextureRegion[2];
				for (int i = 0; i < 2; i++) {
					Texture mTextureIntroduction = new Texture(1024, 512,
							TextureOptions.BILINEAR_PREMULTIPLYALPHA);

					// Page i uses suffix i + 1, giving introduction1 and introduction2.
					inroduction[i] = TextureRegionFactory.createFromAsset(
							mTextureIntroduction, _context, String.format(
									TEXTURE.SHOP_BG_INTRODUCTION.mValue, i + 1),
							0, 0);

					_engine.getTextureManager().loadTexture(
							mTextureIntroduction);
				}

				msArrayTextureRegions.put(TEXTURE.SHOP_BG_INTRODUCTION.mKey,
						inroduction);

			}
		}

		// A 1024x1024 atlas with the caption and shop backgrounds stacked at y 0 and 481, and a
		// column of smaller images at x 801. The offsets keep the images apart, so resizing an
		// asset means rechecking its neighbours.
		Texture mTextureBg = new Texture(1024, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		msTextureRegions.put(TEXTURE.SHOP_BG_CAPTION.mKey,
				TextureRegionFactory.createFromAsset(mTextureBg, _context,
						TEXTURE.SHOP_BG_CAPTION.mValue, 0, 0));
		msTextureRegions.put(TEXTURE.SHOP_BG_SHOP.mKey, TextureRegionFactory
				.createFromAsset(mTextureBg, _context,
						TEXTURE.SHOP_BG_SHOP.mValue, 0, 481));
		msTextureRegions.put(TEXTURE.SHOP_HOOK.mKey,
				TextureRegionFactory.createFromAsset(mTextureBg, _context,
						TEXTURE.SHOP_HOOK.mValue, 801, 0));

		// The star and lock-count sheets are 2-by-1 tiles placed right of the hook, at x 866 and
		// 916.
		msTiledTextureRegions.put(TEXTURE.SHOP_STAR.mKey, TextureRegionFactory
				.createTiledFromAsset(mTextureBg, _context,
						TEXTURE.SHOP_STAR.mValue, 866, 0, 2, 1));

		msTiledTextureRegions.put(TEXTURE.SHOP_LOCK_COUNT.mKey,
				TextureRegionFactory
						.createTiledFromAsset(mTextureBg, _context,
								TEXTURE.SHOP_LOCK_COUNT.mValue, 916, 0, 2, 1));

		msTextureRegions.put(TEXTURE.SHOP_FRAM_SINKER.mKey,
				TextureRegionFactory.createFromAsset(mTextureBg, _context,
						TEXTURE.SHOP_FRAM_SINKER.mValue, 801, 65));
		msTextureRegions.put(TEXTURE.SHOP_FRAM_ADVANCED.mKey,
				TextureRegionFactory.createFromAsset(mTextureBg, _context,
						TEXTURE.SHOP_FRAM_ADVANCED.mValue, 801, 148));

		msTextureRegions.put(TEXTURE.SHOP_SELECTED.mKey,
				TextureRegionFactory.createFromAsset(mTextureBg, _context,
						TEXTURE.SHOP_SELECTED.mValue, 801, 231));

		msTiledTextureRegions.put(TILEDTURE.SHOP_BUTTON.mKey,
				TextureRegionFactory.createTiledFromAsset(mTextureBg, _context,
						TILEDTURE.SHOP_BUTTON.mValue, 801, 316, 1, 2));

		msTextureRegions.put(TEXTURE.SHOP_BUTTON_NEXT.mKey,
				TextureRegionFactory.createFromAsset(mTextureBg, _context,
						TEXTURE.SHOP_BUTTON_NEXT.mValue, 801, 435));

		Texture mTextureMark = new Texture(1024, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		msTiledTextureRegions.put(TEXTURE.SHOP_MARK_LARGE.mKey,
				TextureRegionFactory.createTiledFromAsset(mTextureMark,
						_context, TEXTURE.SHOP_MARK_LARGE.mValue, 0, 0, 4, 3));

		msTextureRegions.put(TEXTURE.SHOP_FRAME_TEXT.mKey,
				TextureRegionFactory.createFromAsset(mTextureMark, _context,
						TEXTURE.SHOP_FRAME_TEXT.mValue, 0, 694));

		msTiledTextureRegions.put(TEXTURE.SHOP_MARK_SMALL.mKey,
				TextureRegionFactory.createTiledFromAsset(mTextureMark,
						_context, TEXTURE.SHOP_MARK_SMALL.mValue, 482, 694, 4,
						3));

		msTiledTextureRegions.put(TEXTURE.SHOP_ANIMATION_BUY.mKey,
				TextureRegionFactory.createTiledFromAsset(mTextureMark,
						_context, TEXTURE.SHOP_ANIMATION_BUY.mValue, 0, 877,
						3, 1));

		// Hand
		Texture mTextureHand = new Texture(512, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Five frames in one column on a 512x1024 atlas; MENU_SCORE is placed below them at y 768.
		msTiledTextureRegions.put(TEXTURE.SHOP_HAND.mKey,
				TextureRegionFactory.createTiledFromAsset(mTextureHand,
						_context, TEXTURE.SHOP_HAND.mValue, 0, 0, 1, 5));

		msTextureRegions.put(TEXTURE.MENU_SCORE.mKey, TextureRegionFactory
				.createFromAsset(mTextureHand, _context,
						TEXTURE.MENU_SCORE.mValue, 0, 768));
		// Caption
		Texture mTextureCaption = new Texture(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		msTextureRegions.put(TEXTURE.SHOP_DAUGHTER.mKey, TextureRegionFactory
				.createFromAsset(mTextureCaption, _context,
						TEXTURE.SHOP_DAUGHTER.mValue, 0, 0));

		msTextureRegions.put(TEXTURE.SHOP_DIALOG.mKey, TextureRegionFactory
				.createFromAsset(mTextureCaption, _context,
						TEXTURE.SHOP_DIALOG.mValue, 295, 0));

		Texture mTextureUpdate = new Texture(512, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		msTextureRegions.put(TEXTURE.SHOP_FRAME_UPDATE.mKey,
				TextureRegionFactory.createFromAsset(mTextureUpdate, _context,
						TEXTURE.SHOP_FRAME_UPDATE.mValue, 0, 0));

		_engine.getTextureManager().loadTextures(mTextureBg, mTextureMark,
				mTextureHand, mTextureCaption, mTextureUpdate);
	}

	/**
	 * Picks the scene the same way unloadGameTextures does for level 0, but other levels read
	 * mCurrentModeScene directly. Each background layer gets its own 1024x512 texture, queued
	 * inside the loop, and the array is stored afterward.
	 */
	private void loadBackGround() {

		int mLevel = _context.getMGameInfo().getMLevelIndex();
		int mSubLevel = _context.getMGameInfo().getMInsideIndex();
		int mIndex;
		int mSize;

		if (mLevel == 0) {
			mIndex = mSubLevel / 5 + 1; // The value add 1 for index of bg.
		} else {
			mIndex = Const.mCurrentModeScene;
		}
		// The layer count comes from the scene's settings; an index outside Map_Layer_Settings
		// throws before anything is loaded.
		mSize = Const.Map_Layer_Settings[mIndex].length;
		Texture[] mTextureBg = new Texture[mSize];
		TextureRegion[] mTR_BG = new TextureRegion[mSize];
		for (int i = 0; i < Const.Map_Layer_Settings[mIndex].length; i++) {
			mTextureBg[i] = new Texture(1024, 512,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);

			mTR_BG[i] = TextureRegionFactory.createFromAsset(mTextureBg[i],
					_context, String.format(TEXTURE.GAME_BG.mValue, mIndex, i),
					0, 0);
			_engine.getTextureManager().loadTexture(mTextureBg[i]);
		}

		msArrayTextureRegions.put(TEXTURE.GAME_BG.mKey, mTR_BG);

		// Only scene 4 adds an animated 3-by-1 sheet, textures/gameentity/4/animation.png, using
		// DEFAULT texture options rather than bilinear filtering.
		if (mIndex == 4) {

			Texture mTextureBgAnimation = new Texture(1024, 256,
					TextureOptions.DEFAULT);

			msTiledTextureRegions.put(TILEDTURE.GAME_BG_ANIMATION.mKey,
					TextureRegionFactory.createTiledFromAsset(
							mTextureBgAnimation, _context, String.format(
									TILEDTURE.GAME_BG_ANIMATION.mValue, mIndex),
							0, 0, 3, 1));
			_engine.getTextureManager().loadTexture(mTextureBgAnimation);
		}

	}
	
	/**
	 * Builds four atlases for the level-select screen. The background and the two shade images
	 * each have their own atlas, and a 1024x1024 atlas holds the 3-by-2 leaf sheet with the three
	 * mode images in a row at y 571 (x 0, 411 and 695).
	 */
	public void loadLevelTextures()
	{
		Texture mTextureBg = new Texture(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		msTextureRegions.put(TEXTURE.LEVEL_BG.mKey,
				TextureRegionFactory.createFromAsset(mTextureBg, _context,
						TEXTURE.LEVEL_BG.mValue, 0, 0));
		
		Texture mTextureBg1 = new Texture(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		msTextureRegions.put(TEXTURE.LEVEL_SHADE1.mKey,
				TextureRegionFactory.createFromAsset(mTextureBg1, _context,
						TEXTURE.LEVEL_SHADE1.mValue, 0, 0));
		
		Texture mTextureBg2 = new Texture(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		msTextureRegions.put(TEXTURE.LEVEL_SHADE2.mKey,
				TextureRegionFactory.createFromAsset(mTextureBg2, _context,
						TEXTURE.LEVEL_SHADE2.mValue, 0, 0));
		
		Texture mTextureLeaf = new Texture(1024, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		msTiledTextureRegions.put(TEXTURE.LEVEL_LEAF.mKey,
				TextureRegionFactory.createTiledFromAsset(mTextureLeaf,
						_context, TEXTURE.LEVEL_LEAF.mValue, 0, 0, 3, 2));

		msTextureRegions.put(TEXTURE.LEVEL_MODE1.mKey, TextureRegionFactory
				.createFromAsset(mTextureLeaf, _context,
						TEXTURE.LEVEL_MODE1.mValue, 0, 571));
		
		msTextureRegions.put(TEXTURE.LEVEL_MODE2.mKey, TextureRegionFactory
				.createFromAsset(mTextureLeaf, _context,
						TEXTURE.LEVEL_MODE2.mValue, 411, 571));
		
		msTextureRegions.put(TEXTURE.LEVEL_MODE3.mKey, TextureRegionFactory
				.createFromAsset(mTextureLeaf, _context,
						TEXTURE.LEVEL_MODE3.mValue, 695, 571));

		
		_engine.getTextureManager().loadTextures(
				mTextureBg, mTextureBg1, mTextureBg2,mTextureLeaf);	
	}
	
	/**
	 * Returns without change when LEVEL_BG is absent, as after an earlier unload or before any
	 * load. Otherwise it frees the four atlases; the mode images go with the leaf atlas.
	 */
	public void unloadLevelTextures()
	{
		BufferObjectManager.getActiveInstance().clear();
		
		if ( msTextureRegions.get(TEXTURE.LEVEL_BG.mKey)!= null)
		{
		_engine.getTextureManager().unloadTexture(
				msTextureRegions.get(TEXTURE.LEVEL_BG.mKey).getTexture());

		_engine.getTextureManager().unloadTexture(
				msTextureRegions.get(TEXTURE.LEVEL_SHADE1.mKey).getTexture());		
		
		_engine.getTextureManager().unloadTexture(
				msTextureRegions.get(TEXTURE.LEVEL_SHADE2.mKey).getTexture());			
		
		_engine.getTextureManager().unloadTexture(
				msTiledTextureRegions.get(TEXTURE.LEVEL_LEAF.mKey).getTexture());	
		
		msTextureRegions.remove(TEXTURE.LEVEL_BG.mKey);
		msTextureRegions.remove(TEXTURE.LEVEL_SHADE1.mKey);
		msTextureRegions.remove(TEXTURE.LEVEL_SHADE2.mKey);
		msTiledTextureRegions.remove(TEXTURE.LEVEL_LEAF.mKey);
		msTextureRegions.remove(TEXTURE.LEVEL_MODE1.mKey);
		msTextureRegions.remove(TEXTURE.LEVEL_MODE2.mKey);
		msTextureRegions.remove(TEXTURE.LEVEL_MODE3.mKey);}
	}

	/**
	 * Mode 0 builds one sublevel atlas and the handbook mode builds four. The two checks are
	 * independent ifs, and each queues its own atlases.
	 */
	public void loadSublevelTextures() {

		int gameMode = Const.GAME_MODEID;

		if (gameMode == 0) {
			Texture mTextureSublevel = new Texture(1024,512,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			msTextureRegions.put(TEXTURE.SUBLEVEL_BG.mKey,
					TextureRegionFactory.createFromAsset(mTextureSublevel,
							_context, TEXTURE.SUBLEVEL_BG.mValue, 0, 0));
			//Enable
			msTextureRegions.put(TEXTURE.SUBLEVEL_ENABLE.mKey,
					TextureRegionFactory.createFromAsset(mTextureSublevel, _context,
							TEXTURE.SUBLEVEL_ENABLE.mValue, 801, 0));
			

			//Lock
			TextureRegion[] lock = new TextureRegion[2];
			// Lock i uses suffix i + 1 at x 846 + i*50: lock1 at 846 and lock2 at 896, both at y
			// 0.
			for (int i = 0; i < 2; i++)

				
				lock[i] = TextureRegionFactory.createFromAsset(mTextureSublevel, _context, String.format(TEXTURE.SUBLEVEL_LOCK.mValue, i + 1), 846+i*50, 0);

			msArrayTextureRegions.put(TEXTURE.SUBLEVEL_LOCK.mKey, lock);
			
			//Head
			TextureRegion[] head = new TextureRegion[4];
			// Head i sits at x 801, y 50 + i*75, giving 50, 125, 200 and 275, below the enable
			// image at y 0.
			for (int i = 0; i < 4; i++)

				
				head[i] = TextureRegionFactory.createFromAsset(mTextureSublevel, _context, String.format(TEXTURE.SUBLEVEL_HEAD.mValue, i + 1), 801, 50+i*75);

			msArrayTextureRegions.put(TEXTURE.SUBLEVEL_HEAD.mKey, head);
			
			//Score
			msTextureRegions.put(TEXTURE.MENU_SCORE.mKey, TextureRegionFactory
					.createFromAsset(mTextureSublevel, _context,
							TEXTURE.MENU_SCORE.mValue, 801, 400));	
			
			//jack
			msTextureRegions.put(TEXTURE.SUBLEVEL_JACK.mKey, TextureRegionFactory
					.createFromAsset(mTextureSublevel, _context,
							TEXTURE.SUBLEVEL_JACK.mValue, 900, 50));	
			
			
			_engine.getTextureManager().loadTextures(mTextureSublevel);	
		}
		
		// The handbook atlases hold the caption, card, rank and icon images; most of the tiled
		// entries here are two-tile sheets laid out 2 by 1.
		if (gameMode == Const.GAME_MODE.HANDBOOK) {

			Texture mTextureHandBook1 = new Texture(1024, 1024,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);

			msTiledTextureRegions.put(
					TILEDTURE.HANDBOOK_CAPTION_FIGURE.mKey,
					TextureRegionFactory.createTiledFromAsset(mTextureHandBook1,
							_context, TILEDTURE.HANDBOOK_CAPTION_FIGURE.mValue,
							0, 0, 3, 2));
			
			msTextureRegions.put(TEXTURE.HANDBOOK_ACHIEVEMENT_CARD_DISABLE.mKey, TextureRegionFactory
					.createFromAsset(mTextureHandBook1, _context,
							TEXTURE.HANDBOOK_ACHIEVEMENT_CARD_DISABLE.mValue, 0, 728));
			
			msTextureRegions.put(TEXTURE.HANDBOOK_ACHIEVEMENT_CARD_ENABLE.mKey, TextureRegionFactory
					.createFromAsset(mTextureHandBook1, _context,
							TEXTURE.HANDBOOK_ACHIEVEMENT_CARD_ENABLE.mValue, 0, 828));
			
			msTiledTextureRegions.put(
					TEXTURE.HANDBOOK_RANK_LOCAL_BUTTON.mKey,
					TextureRegionFactory.createTiledFromAsset(mTextureHandBook1,
							_context, TEXTURE.HANDBOOK_RANK_LOCAL_BUTTON.mValue,
							435, 730, 2, 1));
			msTiledTextureRegions.put(
					TEXTURE.HANDBOOK_RANK_GLOBAL_BUTTON.mKey,
					TextureRegionFactory.createTiledFromAsset(mTextureHandBook1,
							_context, TEXTURE.HANDBOOK_RANK_GLOBAL_BUTTON.mValue,
							435, 830, 2, 1));
			
			msTiledTextureRegions.put(
					TILEDTURE.HANDBOOK_ILLUSTRATION.mKey,
					TextureRegionFactory.createTiledFromAsset(mTextureHandBook1,
							_context, TILEDTURE.HANDBOOK_ILLUSTRATION.mValue,
							0, 928, 2, 1));
			
			msTiledTextureRegions.put(
					TILEDTURE.HANDBOOK_ACHIEVEMENT.mKey,
					TextureRegionFactory.createTiledFromAsset(mTextureHandBook1,
							_context, TILEDTURE.HANDBOOK_ACHIEVEMENT.mValue,
							753, 728, 2, 1));
			
			msTiledTextureRegions.put(
					TILEDTURE.HANDBOOK_ACHIEVEMENT_BUTTON.mKey,
					TextureRegionFactory.createTiledFromAsset(mTextureHandBook1,
							_context, TILEDTURE.HANDBOOK_ACHIEVEMENT_BUTTON.mValue,
							753, 809, 2, 1));
			
			msTiledTextureRegions.put(
					TILEDTURE.HANDBOOK_RANKINGLIST.mKey,
					TextureRegionFactory.createTiledFromAsset(mTextureHandBook1,
							_context, TILEDTURE.HANDBOOK_RANKINGLIST.mValue,
							435, 930, 2, 1));
			
			Texture mTextureHandBook2 = new Texture(1024, 1024,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
			msTextureRegions.put(TEXTURE.HANDBOOK_RANK_BG.mKey,
						TextureRegionFactory.createFromAsset(mTextureHandBook2, _context,
								TEXTURE.HANDBOOK_RANK_BG.mValue, 0, 0));
			
			msTextureRegions.put(TEXTURE.HANDBOOK_RANK_LOCAL_GLOBAL_BG.mKey,
					TextureRegionFactory.createFromAsset(mTextureHandBook2, _context,
					TEXTURE.HANDBOOK_RANK_LOCAL_GLOBAL_BG.mValue, 0, 481));
			
			msTiledTextureRegions.put(TEXTURE.HANDBOOK_RANK_UPDATE_BUTTON.mKey,
					TextureRegionFactory.createTiledFromAsset(mTextureHandBook2, _context,
					TEXTURE.HANDBOOK_RANK_UPDATE_BUTTON.mValue, 0, 962, 2, 1));
			
			
			Texture mTextureHandBook3 = new Texture(1024, 1024,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			
			msTextureRegions.put(TEXTURE.HANDBOOK_BG.mKey,
					TextureRegionFactory.createFromAsset(mTextureHandBook3, _context,
					TEXTURE.HANDBOOK_BG.mValue, 0, 0));
			
			msTextureRegions.put(TEXTURE.HANDBOOK_CAPTION_BG.mKey,
					TextureRegionFactory.createFromAsset(mTextureHandBook3, _context,
					TEXTURE.HANDBOOK_CAPTION_BG.mValue, 0, 481));
			
			// The particle and animate-time keys are also filled by loadGameTextures from its
			// electric-scope atlas, so whichever loader ran last owns these two entries.
			msTextureRegions.put(TEXTURE.HANDBOOK_RANK_EFFECT_PARTICLE1.mKey,
					TextureRegionFactory.createFromAsset(mTextureHandBook3, _context,
					TEXTURE.HANDBOOK_RANK_EFFECT_PARTICLE1.mValue, 0, 962));
			
			msTiledTextureRegions.put(TEXTURE.HANDBOOK_RANK_ANIMATE_TIME.mKey,
					TextureRegionFactory.createTiledFromAsset(mTextureHandBook3, _context,
					TEXTURE.HANDBOOK_RANK_ANIMATE_TIME.mValue, 64, 962, 4, 1));
			
			Texture mTextureHandBook4 = new Texture(512, 1024,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			
			msTiledTextureRegions.put(
					TILEDTURE.HANDBOOK_CAPTION_FRUIT.mKey,
					TextureRegionFactory.createTiledFromAsset(mTextureHandBook4,
							_context, TILEDTURE.HANDBOOK_CAPTION_FRUIT.mValue,
							0, 0, 2, 2));
			
			
			msTiledTextureRegions.put(
					TILEDTURE.HANDBOOK_ICON.mKey,
					TextureRegionFactory.createTiledFromAsset(mTextureHandBook4,
							_context, TILEDTURE.HANDBOOK_ICON.mValue,
							0, 502, 3, 3));
			
			
			
			_engine.getTextureManager().loadTextures(mTextureHandBook1,
					mTextureHandBook2, mTextureHandBook3, mTextureHandBook4);
		}
	}
		
				
	/**
	 * Frees only what the current Const.GAME_MODEID selects, so the mode must not change between
	 * load and unload. Each branch first checks a marker entry and does nothing if it is missing.
	 */
	public void unloadSublevelTextures() {

		BufferObjectManager.getActiveInstance().clear();
		
		int mGameMode = Const.GAME_MODEID;

		if (mGameMode == 0) {
			if ( msTextureRegions.get(TEXTURE.SUBLEVEL_BG.mKey)!= null)
			{
			_engine.getTextureManager().unloadTexture(
					msTextureRegions.get(TEXTURE.SUBLEVEL_BG.mKey).getTexture());
			
			
			msTextureRegions.remove(TEXTURE.SUBLEVEL_BG.mKey);
			
			msTextureRegions.remove(TEXTURE.SUBLEVEL_ENABLE.mKey);
			

			msArrayTextureRegions.remove(TEXTURE.SUBLEVEL_LOCK.mKey);

			msArrayTextureRegions.remove(TEXTURE.SUBLEVEL_HEAD.mKey);
			
			msTextureRegions.remove(TEXTURE.SUBLEVEL_JACK.mKey);
			
			msTextureRegions.remove(TEXTURE.MENU_SCORE.mKey);
			}
		}
		
		else if (mGameMode == Const.GAME_MODE.HANDBOOK) {
			// Four unloads for the four handbook atlases, each through one region on that atlas.
			if (msTextureRegions.get(TEXTURE.HANDBOOK_BG.mKey)!= null) {			
			
			_engine.getTextureManager().unloadTexture(
					msTiledTextureRegions.get(TILEDTURE.HANDBOOK_CAPTION_FIGURE.mKey)
							.getTexture());
		
			_engine.getTextureManager().unloadTexture(
					msTextureRegions.get(TEXTURE.HANDBOOK_RANK_BG.mKey).getTexture());
			
			_engine.getTextureManager().unloadTexture(
					msTextureRegions.get(TEXTURE.HANDBOOK_BG.mKey).getTexture());
			
			_engine.getTextureManager().unloadTexture(
					msTiledTextureRegions.get(TILEDTURE.HANDBOOK_CAPTION_FRUIT.mKey)
							.getTexture());
			
			msTiledTextureRegions.remove(TILEDTURE.HANDBOOK_CAPTION_FIGURE.mKey);
			
			msTextureRegions.remove(TEXTURE.HANDBOOK_ACHIEVEMENT_CARD_DISABLE.mKey);
			
			msTextureRegions.remove(TEXTURE.HANDBOOK_ACHIEVEMENT_CARD_ENABLE.mKey);
			
			msTiledTextureRegions.remove(TEXTURE.HANDBOOK_RANK_LOCAL_BUTTON.mKey);
			
			msTiledTextureRegions.remove(TEXTURE.HANDBOOK_RANK_GLOBAL_BUTTON.mKey);
			
			msTiledTextureRegions.remove(TILEDTURE.HANDBOOK_ILLUSTRATION.mKey);
			
			msTiledTextureRegions.remove(TILEDTURE.HANDBOOK_ACHIEVEMENT.mKey);
			
			msTiledTextureRegions.remove(TILEDTURE.HANDBOOK_ACHIEVEMENT_BUTTON.mKey);
			
			msTiledTextureRegions.remove(TILEDTURE.HANDBOOK_RANKINGLIST.mKey);
			
			msTextureRegions.remove(TEXTURE.HANDBOOK_RANK_BG.mKey);
			
			msTextureRegions.remove(TEXTURE.HANDBOOK_RANK_LOCAL_GLOBAL_BG.mKey);
			
			msTiledTextureRegions.remove(TEXTURE.HANDBOOK_RANK_UPDATE_BUTTON.mKey);
			
			msTextureRegions.remove(TEXTURE.HANDBOOK_BG.mKey);
			
			msTextureRegions.remove(TEXTURE.HANDBOOK_CAPTION_BG.mKey);
			
			msTiledTextureRegions.remove(TILEDTURE.HANDBOOK_CAPTION_FRUIT.mKey);
			
			msTiledTextureRegions.remove(TILEDTURE.HANDBOOK_ICON.mKey);
			
			msTextureRegions.remove(TEXTURE.HANDBOOK_RANK_EFFECT_PARTICLE1.mKey);
			
			msTiledTextureRegions.remove(TEXTURE.HANDBOOK_RANK_ANIMATE_TIME.mKey);
			
			}
		}
		// Requests a collection after the entries are dropped, in either mode.
		System.gc();

	}

	/**
	 * Loads the monkeys, background and fruit first, then builds the title, success,
	 * electric-scope and prop atlases, plus the fail and frame atlases outside mode 1. It reads
	 * Const.GAME_MODEID and the game info, so call it only after both are set for the coming game.
	 */
	public void loadGameTextures() {

		loadMonkey();

		loadBackGround();

		loadFruit();

		Texture mTextureTitle = new Texture(1024, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		msTiledTextureRegions.put(TILEDTURE.SINKER_ANIMATION.mKey,
				TextureRegionFactory.createTiledFromAsset(mTextureTitle,
						_context, TILEDTURE.SINKER_ANIMATION.mValue, 0, 0, 6,
						1));

		msTextureRegions.put(TEXTURE.MENU_SCORE.mKey, TextureRegionFactory
				.createFromAsset(mTextureTitle, _context,
						TEXTURE.MENU_SCORE.mValue, 800, 0));

		msTextureRegions.put(TEXTURE.GAME_LEVELUP_BG.mKey,
				TextureRegionFactory.createFromAsset(mTextureTitle, _context,
						TEXTURE.GAME_LEVELUP_BG.mValue, 0, 129));

		Texture mTextureDialogSuccess = new Texture(1024, 512,
				TextureOptions.DEFAULT);

		msTextureRegions.put(TEXTURE.DIALOG_SUCCESS.mKey, TextureRegionFactory
				.createFromAsset(mTextureDialogSuccess, _context,
						TEXTURE.DIALOG_SUCCESS.mValue, 0, 0));

		msTextureRegions.put(TEXTURE.GAME_BONUS.mKey, TextureRegionFactory
				.createFromAsset(mTextureDialogSuccess, _context,
						TEXTURE.GAME_BONUS.mValue, 700, 0));

		int mGameMode = Const.GAME_MODEID;

		// Mode 1 adds MENU_TIME to the title atlas, which is queued at the end. Other modes build
		// the fail and frame atlases and queue them right away.
		if (mGameMode == 1) {

			msTextureRegions
					.put(TEXTURE.MENU_TIME.mKey, TextureRegionFactory
							.createFromAsset(mTextureTitle, _context,
									TEXTURE.MENU_TIME.mValue, 801, 129));

		} else {

			Texture mTextureDialogFail = new Texture(1024, 512,
					TextureOptions.DEFAULT);

			msTextureRegions.put(TEXTURE.DIALOG_FAIL.mKey, TextureRegionFactory
					.createFromAsset(mTextureDialogFail, _context,
							TEXTURE.DIALOG_FAIL.mValue, 0, 0));
			
			msTextureRegions.put(TEXTURE.DIALOG_GOLD.mKey, TextureRegionFactory
					.createFromAsset(mTextureDialogFail, _context,
							TEXTURE.DIALOG_GOLD.mValue, 688, 0));

			Texture mTextureFrame = new Texture(512, 512,
					TextureOptions.DEFAULT);

			msTextureRegions.put(TEXTURE.ACHIEVEMENT_FRAME.mKey,
					TextureRegionFactory.createFromAsset(mTextureFrame,
							_context, TEXTURE.ACHIEVEMENT_FRAME.mValue, 0, 0));
						
			msTextureRegions.put(TEXTURE.FRAME_PROCESS.mKey, TextureRegionFactory
					.createFromAsset(mTextureFrame, _context,
							TEXTURE.FRAME_PROCESS.mValue, 0, 261));
			
			
			
			
			_engine.getTextureManager().loadTextures(mTextureDialogFail,
					mTextureFrame);

		}

		Texture mTextureElectricScope = new Texture(1024, 512,
				TextureOptions.DEFAULT);

		msTextureRegions.put(TEXTURE.ELECTRIC_SCOPE.mKey,
				TextureRegionFactory.createFromAsset(mTextureElectricScope,
						_context, TEXTURE.ELECTRIC_SCOPE.mValue, 0, 0));

		// The props form a 4-by-3 sheet at y 210 on this atlas, and the three energy items stack
		// at x 257, at y 210, 255 and 301.
		msTiledTextureRegions.put(TILEDTURE.GAME_PROP.mKey,
				TextureRegionFactory.createTiledFromAsset(
						mTextureElectricScope, _context,
						TILEDTURE.GAME_PROP.mValue, 0, 210, 4, 3));

		msTextureRegions.put(TEXTURE.GAME_ENERGY.mKey, TextureRegionFactory
				.createFromAsset(mTextureElectricScope, _context,
						TEXTURE.GAME_ENERGY.mValue, 257, 210));

		msTextureRegions.put(TEXTURE.GAME_ENERGY_WATER.mKey,
				TextureRegionFactory.createFromAsset(mTextureElectricScope,
						_context, TEXTURE.GAME_ENERGY_WATER.mValue, 257, 255));

		msTextureRegions.put(TEXTURE.GAME_ENERGY_BOTTLE.mKey,
				TextureRegionFactory.createFromAsset(mTextureElectricScope,
						_context, TEXTURE.GAME_ENERGY_BOTTLE.mValue, 257, 301));

		msTiledTextureRegions.put(TILEDTURE.SHIELD.mKey,
				TextureRegionFactory.createTiledFromAsset(
						mTextureElectricScope, _context,
						TILEDTURE.SHIELD.mValue, 512, 0, 2, 2));
		
		// Also fills the two handbook rank keys, replacing any entries that loadSublevelTextures
		// put there.
		msTextureRegions.put(TEXTURE.HANDBOOK_RANK_EFFECT_PARTICLE1.mKey,
				TextureRegionFactory.createFromAsset(mTextureElectricScope, _context,
				TEXTURE.HANDBOOK_RANK_EFFECT_PARTICLE1.mValue, 100, 261));
		
		msTiledTextureRegions.put(TEXTURE.HANDBOOK_RANK_ANIMATE_TIME.mKey,
				TextureRegionFactory.createTiledFromAsset(mTextureElectricScope, _context,
				TEXTURE.HANDBOOK_RANK_ANIMATE_TIME.mValue, 200, 261, 4, 1));

		// Prop atlas: the 5-by-2 SINKER sheet, the 3-by-1 energy animation at x 451, the 4-by-2
		// DOG sheet at y 256 and the 2-by-1 DOG_FIGHT sheet at x 693.
		Texture mTextureProp1 = new Texture(1024, 512, TextureOptions.DEFAULT);

		msTiledTextureRegions.put(TILEDTURE.SINKER.mKey, TextureRegionFactory
				.createTiledFromAsset(mTextureProp1, _context,
						TILEDTURE.SINKER.mValue, 0, 0, 5, 2));

		msTiledTextureRegions.put(TILEDTURE.GAME_ENERGY_ANIMATION.mKey,
				TextureRegionFactory.createTiledFromAsset(mTextureProp1,
						_context, TILEDTURE.GAME_ENERGY_ANIMATION.mValue, 451,
						0, 3, 1));

		msTiledTextureRegions.put(TILEDTURE.DOG.mKey, TextureRegionFactory
				.createTiledFromAsset(mTextureProp1, _context,
						TILEDTURE.DOG.mValue, 0, 256, 4, 2));

		msTiledTextureRegions.put(TILEDTURE.GAME_DOG_FIGHT.mKey,
				TextureRegionFactory.createTiledFromAsset(mTextureProp1,
						_context, TILEDTURE.GAME_DOG_FIGHT.mValue, 693, 256, 2,
						1));

		// Queued last, after MENU_TIME may have been added to the title atlas, so every region is
		// in place before upload.
		_engine.getTextureManager().loadTextures(mTextureDialogSuccess,
				mTextureElectricScope, mTextureTitle, mTextureProp1);
	}

	/**
	 * Creates the background music through the engine's music manager and sets it looping. An
	 * exception during creation is logged and leaves no entry, so playMusic then does nothing.
	 */
	public void loadMusic() {

		try {

			msMusic.put(MUSICTURE.BACKGROUD_MUSIC.mKey,
					MusicFactory.createMusicFromAsset(
							_engine.getMusicManager(), _context,
							MUSICTURE.BACKGROUD_MUSIC.mValue));

			msMusic.get(MUSICTURE.BACKGROUD_MUSIC.mKey).setLooping(true);

		} catch (final Exception e) {
			Log.e("Resource", e.toString());
		}
	}

	/**
	 * All sounds load in one try block. If one fails, the sounds after it are skipped, the earlier
	 * ones stay, and playSound ignores the missing keys.
	 */
	public void loadSound() {

		try {

			msSound.put(SOUNDTURE.SOUND_NOPASS.mKey,
					SoundFactory.createSoundFromAsset(
							_engine.getSoundManager(), _context,
							SOUNDTURE.SOUND_NOPASS.mValue));

			msSound.put(SOUNDTURE.SOUND_PASSLEVEL.mKey,
					SoundFactory.createSoundFromAsset(
							_engine.getSoundManager(), _context,
							SOUNDTURE.SOUND_PASSLEVEL.mValue));

			msSound.put(SOUNDTURE.SOUND_BEAT.mKey, SoundFactory
					.createSoundFromAsset(_engine.getSoundManager(), _context,
							SOUNDTURE.SOUND_BEAT.mValue));

			msSound.put(SOUNDTURE.SOUND_BEAT1.mKey, SoundFactory
					.createSoundFromAsset(_engine.getSoundManager(), _context,
							SOUNDTURE.SOUND_BEAT1.mValue));

			msSound.put(SOUNDTURE.SOUND_BEAT2.mKey, SoundFactory
					.createSoundFromAsset(_engine.getSoundManager(), _context,
							SOUNDTURE.SOUND_BEAT2.mValue));

			msSound.put(SOUNDTURE.SOUND_BEAT3.mKey, SoundFactory
					.createSoundFromAsset(_engine.getSoundManager(), _context,
							SOUNDTURE.SOUND_BEAT3.mValue));

			msSound.put(SOUNDTURE.SOUND_SELECTED.mKey, SoundFactory
					.createSoundFromAsset(_engine.getSoundManager(), _context,
							SOUNDTURE.SOUND_SELECTED.mValue));

			msSound.put(SOUNDTURE.SOUND_START.mKey, SoundFactory
					.createSoundFromAsset(_engine.getSoundManager(), _context,
							SOUNDTURE.SOUND_START.mValue));

			msSound.put(SOUNDTURE.SOUND_PROHIBIT.mKey, SoundFactory
					.createSoundFromAsset(_engine.getSoundManager(), _context,
							SOUNDTURE.SOUND_PROHIBIT.mValue));

			msSound.put(SOUNDTURE.SOUND_PLAY.mKey, SoundFactory
					.createSoundFromAsset(_engine.getSoundManager(), _context,
							SOUNDTURE.SOUND_PLAY.mValue));

			msSound.put(SOUNDTURE.SOUND_SINKER.mKey, SoundFactory
					.createSoundFromAsset(_engine.getSoundManager(), _context,
							SOUNDTURE.SOUND_SINKER.mValue));

			msSound.put(SOUNDTURE.SOUND_LAUGH.mKey, SoundFactory
					.createSoundFromAsset(_engine.getSoundManager(), _context,
							SOUNDTURE.SOUND_LAUGH.mValue));

			msSound.put(SOUNDTURE.SOUND_SHOCK.mKey, SoundFactory
					.createSoundFromAsset(_engine.getSoundManager(), _context,
							SOUNDTURE.SOUND_SHOCK.mValue));

			msSound.put(SOUNDTURE.SOUND_BEAT_UNCLE.mKey, SoundFactory
					.createSoundFromAsset(_engine.getSoundManager(), _context,
							SOUNDTURE.SOUND_BEAT_UNCLE.mValue));

			msSound.put(SOUNDTURE.SOUND_UPGRADE.mKey, SoundFactory
					.createSoundFromAsset(_engine.getSoundManager(), _context,
							SOUNDTURE.SOUND_UPGRADE.mValue));

			msSound.put(SOUNDTURE.SOUND_CUT_FRUIT.mKey, SoundFactory
					.createSoundFromAsset(_engine.getSoundManager(), _context,
							SOUNDTURE.SOUND_CUT_FRUIT.mValue));

			msSound.put(SOUNDTURE.SOUND_CRASH_SCREEN.mKey, SoundFactory
					.createSoundFromAsset(_engine.getSoundManager(), _context,
							SOUNDTURE.SOUND_CRASH_SCREEN.mValue));
			msSound.put(SOUNDTURE.SOUND_CRASH_SHIELD.mKey, SoundFactory
					.createSoundFromAsset(_engine.getSoundManager(), _context,
							SOUNDTURE.SOUND_CRASH_SHIELD.mValue));
			msSound.put(SOUNDTURE.SOUND_ACHIEVEMENT.mKey, SoundFactory
					.createSoundFromAsset(_engine.getSoundManager(), _context,
							SOUNDTURE.SOUND_ACHIEVEMENT.mValue));
			
			msSound.put(SOUNDTURE.SOUND_LEVEL_CLICK.mKey, SoundFactory
					.createSoundFromAsset(_engine.getSoundManager(), _context,
							SOUNDTURE.SOUND_LEVEL_CLICK.mValue));

		} catch (final Exception e) {
			Log.e("Resource", e.toString());
		}

	}

	/**
	 * Decodes the single bitmap from the asset stream. If opening the asset throws, the
	 * IOException is logged and no entry is stored.
	 */
	public void loadBitMap() {

		try {

			InputStream in = _context.getAssets().open(BITMAP.FACEBOOK.mValue);
			msBitmap.put(BITMAP.FACEBOOK.mKey, BitmapFactory.decodeStream(in));
			in.close();

		} catch (final IOException e) {
			Log.e("Resource", e.toString());
		}

	}

	/**
	 * Sets the font asset folder, builds three fonts on their own 512x512 textures, then loads the
	 * textures and fonts into the engine. An exception is logged; fonts put before it stay in
	 * msFont, but the batch loads at the end are skipped.
	 */
	public void loadFont() {

		try {
			
			// Must run before any createFromAsset call so the FontConst names resolve under
			// fonts/.
			BaseFontFactory.setAssetBasePath("fonts/");

			Texture mFontTextureDialogTitle = new Texture(512, 512,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);

			BaseFont mFontTitle = BaseFontFactory.createFromAsset(
					mFontTextureDialogTitle, _context,
					FontConst.DIALOG_TITLE_FONT, 40, true, Color.YELLOW,
					CommonConst.RALE_SAMALL_VALUE);

			msFont.put(FONT.DIALOG_TITLE.mKey, mFontTitle);

			Texture mFontTextureContent = new Texture(512, 512,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);

			BaseFont mFontContent = BaseFontFactory.createFromAsset(
					mFontTextureContent, _context,
					FontConst.DIALOG_CONTENT_FONT, 30, true, Color.WHITE,
					CommonConst.RALE_SAMALL_VALUE);

			msFont.put(FONT.DIALOG_CONTEXT.mKey, mFontContent);

			Texture mFontTextureCombo = new Texture(512, 512,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);

			BaseFont mFontCombo = BaseFontFactory.createFromAsset(
					mFontTextureCombo, _context, FontConst.COMBO_FONT, 40,
					true, Color.WHITE, CommonConst.RALE_SAMALL_VALUE);

			msFont.put(FONT.COMBO.mKey, mFontCombo);

			_engine.getTextureManager().loadTextures(mFontTextureDialogTitle,
					mFontTextureContent, mFontTextureCombo);
			
			_engine.getFontManager().loadFonts(mFontTitle, mFontContent,
			mFontCombo);
		} catch (Exception ex) {
			Log.e("loadFont", ex.toString());
		}

	}

	public void loadStrokeFont() {

	}

	/**
	 * Starts the music only when it is loaded, not already playing and Const.enableBackgroundMusic
	 * is true. Looping is set again because pauseMusic turns it off.
	 */
	public void playMusic(MUSICTURE pMusicType) {

		if ((msMusic.get(pMusicType.mKey) != null)
				&& (!msMusic.get(pMusicType.mKey).isPlaying())
				&& (Const.enableBackgroundMusic)) {

			msMusic.get(pMusicType.mKey).setLooping(true);
			msMusic.get(pMusicType.mKey).play();

		}
	}

	/**
	 * Pauses a playing track, turns off looping and seeks to 0, so the next playMusic starts from
	 * the beginning.
	 */
	public void pauseMusic(MUSICTURE pMusicType) {

		if ((msMusic.get(pMusicType.mKey) != null)
				&& (msMusic.get(pMusicType.mKey).isPlaying())) {

			msMusic.get(pMusicType.mKey).setLooping(false);
			msMusic.get(pMusicType.mKey).pause();
			msMusic.get(pMusicType.mKey).seekTo(0);

		}
	}

	/**
	 * Plays the sound if it is loaded; a missing sound is ignored.
	 */
	public void playSound(SOUNDTURE pSoundType) {

		if (msSound.get(pSoundType.mKey) != null) {
			msSound.get(pSoundType.mKey).play();
		}
	}
	
	
	/**
	 * Pauses the sound if it is loaded; a missing sound is ignored.
	 */
	public void pauseSound(SOUNDTURE pSoundType) {

		if (msSound.get(pSoundType.mKey) != null) {
			msSound.get(pSoundType.mKey).pause();
		}
	}
	

	/**
	 * Named int constants grouped under one class for callers to reference.
	 */
	public static final class drawable {
		public static final int facebook_icon = 2130837508;
	}

	/**
	 * Named int constants for dialog and language text, grouped for callers to reference.
	 */
	public static final class string {

		public static final int exit_game_dialog_no = 2131034118;

		public static final int exit_game_dialog_yes = 2131034117;

		public static final int language = 2131034269;

		public static final int exit_game_dialog_title = 2131034287;

		public static final int exit_game_dialog_content = 2131034127;

		public static final int str_dilaog_highscore = 2131034145;

		public static final int str_dilaog_passlevel = 2131034146;

		public static final int str_dilaog_score = 2131034147;

		public static final int str_dilaog_fail = 2131034148;
	}
}
