/*
 * Mutable static fields that act as global state for the whole process. The activity writes the
 * camera size and scale at start-up, and buttons and scenes read them for layout. Round and
 * ranking fields are set on one screen and read on another, and their values last across scene
 * changes.
 */
package com.nordelio.games.common;

/**
 * Settings and run-time state shared by the common classes and the game; res.Const extends it.
 * Sizes are in pixels, durations in milliseconds.
 */
public class CommonConst {
	/** The design size that positions and art are drawn for. */
	public static final int CAMERA_MAX_WIDTH = 800;
	public static final int CAMERA_MAX_HEIGHT = 480;

	/** The camera's size, set from the screen when the activity starts. */
	public static int CAMERA_WIDTH = CAMERA_MAX_WIDTH;
	/**
	 * Until onLoadEngine overwrites them, these equal the design size, so Utils.getWidth and
	 * getHeight return design values unchanged.
	 */
	public static int CAMERA_HEIGHT = CAMERA_MAX_HEIGHT;

	/** The smaller of the screen's two ratios to the design size: 1 at 800 x 480. */
	public static float RALE_SAMALL_VALUE = 1.0f;

	/** Time per frame of a button's idle frames and of its click frames. */
	public static long ANIMATION_DURATION_NORMAL = 200;
	public static long ANIMATION_DURATION_CLICK = 100;

	/** Sound and music on; the main menu's music button switches it. */
	public static boolean GAME_MUSIC_ON = true;

	/** Shows the help before the first game; saved with the game info. */
	public static boolean GAME_HELP_SHOW = true;

	public static boolean IS_GAMEOVER = false;
	public static int PASS_LEVEL_NUM = 0;
	public static final int PASS_LEVEL_BY_HIGH_SCORE = 1;
	public static int LEVEL_ACTIVE_MODE_INDEX = 0;

	/** No ads until this time (ms); -1 for FOREVER means never again. Set by the store. */
	public static long DIALY_CLEAR_ADS_DEFAUT = 0;
	public static long FOREVER_CLEAR_ADS_DEFAUT = 0;

	/** The arena's last score and its 0-based place in the local ranking (-1: not in it). */
	public static int LAST_ARENA_SCORE = 0;
	public static int LAST_ARENA_HIGHSCORE_NO = -1;
	/**
	 * The number of places in a top-ten list; a 0-based place in it runs from 0 to 9.
	 */
	public static final int RANKINGLIST_TOP10 = 10;

	/** The colour that dims the screen behind a dialog. */
	public static class GrayColor {
		/**
		 * These are static and not final, so a change made on one screen applies to every dialog
		 * dimmed after it.
		 */
		public static float alpha = 0.6f;
		public static float red = 0.3f;
		public static float green = 0.3f;
		public static float blue = 0.3f;
	}
}
