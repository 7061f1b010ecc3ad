/*
 * Loads, once at start, the fonts and tiled button regions that every screen shares, and hands
 * them out by integer key. loadCommonResource must run before any getter, since the maps start
 * empty and a getter returns null until then. Fonts come from one TTF at sizes scaled by
 * RALE_SAMALL_VALUE, each on its own texture. The three button sheets share one atlas that is
 * loaded into the engine.
 */
package com.nordelio.games.common.res;

import android.graphics.Color;
import android.graphics.Typeface;

import com.nordelio.games.common.CommonConst;
import com.nordelio.games.common.activity.F2FGameActivity;
import com.nordelio.games.common.base.BaseFont;
import com.nordelio.games.common.base.BaseFontFactory;
import com.nordelio.games.common.base.BaseStrokeFont;

import java.util.HashMap;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * The fonts and buttons that every screen shares, loaded once at the start from
 * assets/CommonResource and kept by the mKey of their enum constant.
 */
public class CommonResource {
	/**
	 * mKey indexes msFont, and mSize is the design size before scaling. Keys must be unique, or a
	 * later font replaces an earlier one in the map.
	 */
	public enum FONT {
		DIALOG_TITLE(0, 32),

		DIALOG_CONTEXT(1, 24),

		HUD_CONTEXT(2, 24),

		MAINMENU_ABOUTTITLE(3, 36);

		public final int mKey;
		public final int mSize;

		private FONT(int pKey, int pSize) {
			mKey = pKey;
			mSize = pSize;
		}
	}

	/**
	 * There is only one stroke font; loadFont builds it outside the FONT loop with a fixed design
	 * size of 24.
	 */
	public enum STROKEFONT {
		DIALOG_CONTENT(0);

		public final int mKey;

		private STROKEFONT(int pKey) {
			mKey = pKey;
		}
	}

	/**
	 * All three sheets share one 512 x 256 atlas: BUTTON_NORMAL (2 x 4) at (0, 0), BUTTON_MUSIC
	 * (2 x 1) at (200, 0) and BUTTON_SHOP (2 x 1) at (200, 50).
	 */
	public enum TILEDTURE {
		BUTTON_NORMAL(0, "CommonResource/buttons/button_normal.png"),

		BUTTON_MUSIC(1, "CommonResource/buttons/music.png"),

		BUTTON_SHOP(2, "CommonResource/buttons/shop.png");

		public final int mKey;
		public final String mValue;

		private TILEDTURE(int pKey, String pValue) {
			mKey = pKey;
			mValue = pValue;
		}
	}

	/**
	 * Every FONT and the stroke font load this same file; only their sizes differ.
	 */
	private static final String FONT_PATH = "CommonResource/fonts/";
	private static final String FONT_FILE = "common.ttf";

	/**
	 * Frames of the back button on Resource.TILEDTURE.BUTTON_LEFT (5 x 4): the first row idle,
	 * the second pressed.
	 */
	public int mNormal_Left_Start_Index = 0;
	/**
	 * Start and end are inclusive tile indices for AnimatedSprite.animate, so each state spans
	 * five tiles: 0 to 4 idle and 5 to 9 pressed.
	 */
	public int mNormal_Left_End_Index = 4;
	public int mClick_Left_Start_Index = 5;
	public int mClick_Left_End_Index = 9;

	/**
	 * Frames on BUTTON_NORMAL: a row per button (menu, replay, next level, pause), idle tile on
	 * the left, pressed on the right.
	 */
	public int mNormal_Menu_Start_Index = 0;
	/**
	 * Start equals end for these buttons, so each state is one still tile. On the 2 x 4 sheet,
	 * tile n sits at row n / 2, column n % 2.
	 */
	public int mNormal_Menu_End_Index = 0;
	public int mClick_Menu_Start_Index = 1;
	public int mClick_Menu_End_Index = 1;
	public int mNormal_Replay_Start_Index = 2;
	public int mNormal_Replay_End_Index = 2;
	public int mClick_Replay_Start_Index = 3;
	public int mClick_Replay_End_Index = 3;
	public int mNormal_NextLevel_Start_Index = 4;
	public int mNormal_NextLevel_End_Index = 4;
	public int mClick_NextLevel_Start_Index = 5;
	public int mClick_NextLevel_End_Index = 5;
	public int mNormal_Stop_Start_Index = 6;
	public int mNormal_Stop_End_Index = 6;
	public int mClick_Stop_Start_Index = 7;
	public int mClick_Stop_End_Index = 7;

	/**
	 * Keyed by FONT.mKey.
	 */
	private HashMap<Integer, BaseFont> msFont = new HashMap<Integer, BaseFont>();

	private HashMap<Integer, BaseStrokeFont> msStrokeFont = new HashMap<Integer, BaseStrokeFont>();

	private HashMap<Integer, TiledTextureRegion> msTiledTextureRegions = new HashMap<Integer, TiledTextureRegion>();

	/**
	 * Used to register textures and fonts with the engine's managers; nothing here unloads them.
	 */
	private Engine _engine;
	private F2FGameActivity _context;

	public CommonResource(Engine pEngine, F2FGameActivity pContext) {
		_engine = pEngine;
		_context = pContext;
	}

	public void loadCommonResource() {
		loadFont();
		loadButtons();
	}

	public BaseFont getBaseFontByKey(int pKey) {
		return msFont.get(pKey);
	}

	public BaseStrokeFont getStrokeFontByKey(int pKey) {
		return msStrokeFont.get(pKey);
	}

	public TiledTextureRegion getTiledTextureRegionByKey(int pKey) {
		return msTiledTextureRegions.get(pKey);
	}

	/**
	 * Every font is white, so a text's own colour shows, and gets its own 512 x 512 texture.
	 */
	private void loadFont() {
		// Sets the factory's shared path before the loop; otherwise createFromAsset would prepend
		// whatever path was set last.
		BaseFontFactory.setAssetBasePath(FONT_PATH);
		for (FONT font : FONT.values()) {
			// Each font gets its own texture, so fonts never share space in an atlas.
			Texture texture = new Texture(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			// Example: DIALOG_TITLE, at design size 32 and scale 1.5, becomes a 48-pixel font.
			BaseFont baseFont = BaseFontFactory.createFromAsset(texture, _context, FONT_FILE, font.mSize, true,
					Color.WHITE, CommonConst.RALE_SAMALL_VALUE);
			msFont.put(font.mKey, baseFont);
			// Both the texture and the font must be registered, since the font draws its glyphs
			// into this texture.
			_engine.getTextureManager().loadTexture(texture);
			_engine.getFontManager().loadFonts(baseFont);
		}

		Texture texture = new Texture(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The typeface is built from the full path rather than through BaseFontFactory, so the
		// base path set above plays no part; the size is scaled by hand in the same way.
		BaseStrokeFont strokeFont = new BaseStrokeFont(texture, Typeface.createFromAsset(_context.getAssets(),
				FONT_PATH + FONT_FILE), 24 * CommonConst.RALE_SAMALL_VALUE, true, Color.WHITE);
		msStrokeFont.put(STROKEFONT.DIALOG_CONTENT.mKey, strokeFont);
		_engine.getTextureManager().loadTexture(texture);
		_engine.getFontManager().loadFonts(strokeFont);
	}

	private void loadButtons() {
		// The offsets below hold only if button_normal.png is at most 200 pixels wide and
		// music.png at most 50 high; larger images would overlap in this atlas.
		Texture texture = new Texture(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		msTiledTextureRegions.put(TILEDTURE.BUTTON_NORMAL.mKey, TextureRegionFactory.createTiledFromAsset(texture,
				_context, TILEDTURE.BUTTON_NORMAL.mValue, 0, 0, 2, 4));

		msTiledTextureRegions.put(TILEDTURE.BUTTON_MUSIC.mKey, TextureRegionFactory.createTiledFromAsset(texture,
				_context, TILEDTURE.BUTTON_MUSIC.mValue, 200, 0, 2, 1));

		msTiledTextureRegions.put(TILEDTURE.BUTTON_SHOP.mKey, TextureRegionFactory.createTiledFromAsset(texture,
				_context, TILEDTURE.BUTTON_SHOP.mValue, 200, 50, 2, 1));

		// The atlas is loaded once, after all three regions have been placed on it.
		_engine.getTextureManager().loadTexture(texture);
	}
}
