/*
 * Holds the game's shared static settings and a few helpers. The tables are indexed in parallel by
 * level or sublevel position, and the velocity helpers turn a small type index into a timing
 * value. Each helper falls back to a default for a type it does not list. createCustomozedScene
 * picks a scene from the activity's mState, and the load and unload helpers hand off to the
 * activity's mResource. Many fields are not final, so code anywhere can reassign them at runtime
 * and every reader sees the change.
 */
package com.nordelio.games.res;

import com.nordelio.games.common.CommonConst;
import com.nordelio.games.common.activity.F2FGameActivity;
import com.nordelio.games.common.scene.F2FScene;
import com.nordelio.games.scene.LevelScene;
import com.nordelio.games.scene.ShopChildScene;
import com.nordelio.games.scene.SubLevelScene;

public class Const extends CommonConst{
	public static final boolean DEBUG_MODE = false;
	public static final String CHANNEL_VERSION = "02";
	public static final String Version = "1.0.102";

	/**
	 * Used as String.format patterns: adding 30 prints "+ 30", while the reduce pattern takes the
	 * sign from the value, so -30 prints "-30".
	 */
	public static final String REDUCE_SCORE_FORMAT = "%d";
	public static final String ADD_SCORE_FORMAT = "+ %d";
	/**
	 * These three mutable statics are shared across the program and hold 0 until something assigns
	 * them.
	 */
	public static int mDogType;
	public static int mShieldType;
	public static int mSinkerType;
	
	
	public static final String GAMEINFO_PREFERENCES = "GameInfo";
	public static final String VERSION_PREFERENCES = "Version";
	public static final boolean LEVEL_SELF_DEFINE = true;
	public static final boolean SUBLEVEL_SELF_DEFINE = true;
	public static final boolean SCREEN_LANDSCAPE = true;
	public static final boolean ONCE_LOAD_ALL_RESOURES = false;
	
	public static boolean mFromArenaToRanking = false;
    
	public static final boolean ENABLE_HUD = false; 
	
	

	public static boolean enableHighScore = true;
	public static final boolean enableSublevelByGold = true;


	public static final int MAX_GOLD = 9999999;
	public static final long VIBRATE_DURATION = 100;

	public static final int REMAIN_TIME = 10;


	
	public static final int RANKINGLIST_COUNT = 100;
	/**
	 * The array reference and its contents are both mutable; it starts with ten entries.
	 */
	public static int[] INITIALIZE_RANKING = {200,180,170,140,99,80,76,55,50,25};//should be descending order
	

	public static int ENERGY_OF_JACK = 100;
	public static int COMBO_SCALE = 100;

	public static final int WORD_LESS_WIDTH = 60;
	
	public static final float BUTTON_BIG_VALUE = 1.2f;
	public static final float DIALOG_BIG_VALUE = 1.15f;
	
	
	/**
	 * The trailing comma is legal Java and adds no element, so this array holds the single value
	 * 105.
	 */
	public static int[] SMS_CHALLENGE_MODE = new int[] {105,};
	
	
	/**
	 * Channels are floats in the 0 to 1 range. The fields in this class and the three colour
	 * classes below are static and not final, so changing one changes it for every user.
	 */
	public static class DarkBlueColor {
		public static float alpha = 1.0f;
		public static float red = 0.09804f;
		public static float green = 0.62740f;
		public static float blue = 0.80784f;
	}

	public static class GrayColor {
		public static float alpha = 0.8f;
		public static float red = 0.648f;
		public static float green = 0.648f;
		public static float blue = 0.648f;
	}
	
	public static class RectDarkColor {
		public static float alpha = 1.0f;
		public static float red = 0.90590f;
		public static float green = 0.65880f;
		public static float blue = 0.2824f;
	}

	public static class RectBlankColor {
		public static float alpha = 0.6f;
		public static float red = 1.0f;
		public static float green = 1.0f;
		public static float blue = 1.0f;
	}
	
	
	//************************************************************
	// decide when to create bonus
	//************************************************************
	public static final int BONUS_MIN_COUNT = 3;
	
	//************************************************************
	// game achievement
	//************************************************************
	public static final int[] ACHIEVEMENT_CONDITION_REWARD = new int[] {
		1000,5000,10000,
		1000,5000,10000,
		1000,5000,10000,
		1000,5000,10000,
		1000,5000,10000,
		1000,5000,10000,
		1000,5000,10000,
		1000,5000,10000,
		1000,5000,10000,
		
	};
	/**
	 * Both achievement arrays have 27 entries in nine groups of three, so index i here lines up
	 * with index i of ACHIEVEMENT_CONDITION_REWARD. Within each group the thresholds rise, for
	 * example 200, 1000, 5000.
	 */
	public static final int[] ACHIEVEMENT_CONDITION = new int[] {
		200,1000,5000,
		50,200,1000,
		100,500,2000,
		200,1000,3000,
		300,2000,5000,
		200,3000,10000,
		10,50,200,
		10,100,500,
		5,20,100,
	};
	
	
	//************************************************************
	// game mode
	//************************************************************
	public static class GAME_MODE {
		/**
		 * The three mode ids are 0, 1 and 2, and GAME_MODEID starts at 0, which equals TILEDMAP.
		 */
		public static final int TILEDMAP = 0;
		public static final int NORMAL = 1;
		public static final int HANDBOOK = 2;
	}

	/**
	 * Not final, so the current mode can be switched at runtime by assigning a GAME_MODE value.
	 */
	public static int GAME_MODEID = 0;	
	
	//************************************************************
	// fast mode
	//************************************************************
	public static final int LEVEL_FOR_MODE_COUNT = 5;
	public static int mFastModeScene = 0;
	public static int mCurrentModeScene = 0;
	/**
	 * The five slots match LEVEL_FOR_MODE_COUNT, and only the first starts at 1.
	 */
	public static int[] mFastModeEnable=new int[]{1,0,0,0,0};
	public static final float BUTTON_DISTANCE_X = 20.0f;
	public static final float BUTTON_DISTANCE_Y = 15.0f;
	public static final long FASTMODE_DECREMENT_TIME = 500;
	
	public static final long FASTMODE_INITIAL_DURATION = 3000;
	public static final int FASTMODE_INITIAL_MONKEY = 1;
	public static final int FASTMODE_ADD_MONKEY = 1;
	public static final int FASTMODE_GROUP_TIME = 30;
	public static final int FASTMODE_TIME_ADD = 10;
	
	
	
	
	
	//************************************************************
	// map tiled mode
	//************************************************************
	public static float MAP_TILE_WIDTH = 50.0f;
	/**
	 * Tile width and height are mutable floats, unlike most sizes in this class.
	 */
	public static float MAP_TILE_HEIGHT = 50.0f;
	
	
	//************************************************************
	// normal mode
	//************************************************************
	public static final float[][] SubLevelSettings = new float[][] { 
		new float[] { 132.0f, 197.0f },
		new float[] { 183.0f, 217.0f },
		new float[] { 218.0f, 246.0f },
		new float[] { 172.0f, 273.0f },
		new float[] { 188, 331 },
		new float[] { 259, 364 },
		new float[] { 303, 325 },
		new float[] { 281, 281 },
		new float[] { 287.0f, 199.0f },
		new float[] { 329.0f, 224.0f },
		new float[] { 387.0f, 251.0f },
		new float[] { 408.0f, 190.0f },
		new float[] { 450.0f, 274.0f },
		new float[] { 385.0f, 329.0f },
		new float[] { 445, 338 },
		new float[] { 533, 225.0f },
		new float[] { 584.0f, 122.0f },
		new float[] { 660.0f, 142.0f },
		new float[] { 670.0f, 209.0f },
		new float[] { 604.0f, 232.0f } };
	/**
	 * Eleven rows of six ints each, the same six-column shape used by the rows of Map_Settings.
	 */
	public static final int[][] NORMAL_MODE_SETTINGS = new int[][] {
		new int[] { 135 , 318 , 3 , 0, 1 ,100},
		new int[] { 400 , 50 , 3 , 180, 0 ,100},
		new int[] { 590 , 50 , 3 , 180, 0 ,100},
		new int[] { 152 , 140 , 1 , 30, 1 ,100},
		new int[] { 400 , 440 , 3 , 0, 1,100 },
		new int[] { 415 , 140 , 1 , 180, 0,100 },
		new int[] { 670 , 135 , 3 , 0, 1 ,100},
		new int[] { 615 , 440 , 3 , 0, 1 ,100},
		new int[] { 255 , 367 , 3 , 30, 1 ,100},
		new int[] { 285 , 220 , 1 , 0, 1,100 },
		new int[] { 550 , 190 , 1 , 0, 1,100 },
	};
	
	/**
	 * The rows are ragged, with lengths 3, 8, 7, 7 and 7, so indexing code must respect each row's
	 * own length.
	 */
	public static final int[][] Map_Layer_Settings = new int[][] {
		new int[] { 0, 2, 4 },
		new int[] { 0, 1, 2, 2, 2, 2, 3, 4 },
		new int[] { 0, 1, 1, 2, 3, 4, 4 },
		new int[] { 0, 1, 2, 3, 3, 4, 5 },
		new int[] { 0, 1, 2, 3, 3, 4, 4 },
	};
	
	/**
	 * The mixed declaration int[][] Map_Settings[] makes this an int[][][]. It holds four groups
	 * of 15 rows, and each row has six ints.
	 */
	public static final int[][] Map_Settings[] = new int[][][] { 
		new int[][] { new int[] { 420 , 95 , 0 , 0, 1 ,80}, new int[] { 493 , 65 , 0 , 0, 1 ,80}, new int[] { 590 , 95 , 0 , 0, 1,80 }, new int[] { 730 , 105 , 0 , 30, 1,80 } , new int[] { 242 , 115 , 0 , 30, 1 ,80},
		                        new int[] { 66 , 165 , 0 , 0, 1 ,80}, new int[] { 270 , 215 , 0 , 0, 1 ,80}, new int[] { 295 , 275 , 1 , 0, 1,80 }, new int[] { 469 , 260 , 1 , 0, 1,80 } , new int[] { 130 , 270 , 1 , 0, 1 ,80},
                                new int[] { 624 , 250 , 1 , 0, 1 ,90}, new int[] { 68 , 348 , 3 , 30, 1,100 }, new int[] { 330 , 440 , 3 , 0, 1,90 }, new int[] { 480 , 440 , 3 , 0, 1 ,100}, new int[] { 640 , 440 , 3 , 0, 1 ,100} },

		new int[][] { new int[] { 35 , 130 , 0 , 0, 1 ,80}, new int[] { 120 , 125 , 0 , 0, 1 ,80}, new int[] { 310 , 160 , 0 , 150, 0,80 }, new int[] { 415 , 160 , 0 , -150, 0,80 } , new int[] { 485 , 160 , 0 , 150, 0 ,80},
				                new int[] { 582 , 205 , 0 , 0, 1 ,80}, new int[] { 699 , 180 , 0 , 0, 1,80 }, new int[] { 215 , 160 , 1 , -150, 0 ,80}, new int[] { 115 , 220 , 1 , 0, 1,90 } , new int[] { 290 , 325 , 2 , 0, 1 ,90},
		                        new int[] { 485 , 292 , 2 , 0, 1 ,90}, new int[] { 655 , 325 , 2 , 0, 1,90 }, new int[] { 174 , 355 , 3 , 0, 1,90 }, new int[] { 394 , 440 , 3 , 0, 1 ,100}, new int[] { 605 , 440 , 3 , 0, 1 ,100} },

		new int[][] { new int[] { 70 , 170 , 0 , 0, 1 ,80}, new int[] { 219 , 130 , 0 , 0, 1 ,80}, new int[] { 424 , 145 , 0 , 0, 1,80 }, new int[] { 535 , 170 , 0 , 0, 1,80 } , new int[] { 655 , 141 , 0 , -30, 1 ,80},
				                new int[] { 294 , 220 , 1 , 0, 1 ,80}, new int[] { 474 , 265 , 2 , 0, 1,90 }, new int[] { 628 , 250 , 2 , 0, 1,90 }, new int[] { 128 , 300 , 3 , 0, 1 ,90}, new int[] { 303 , 330 , 3 , 0, 1 ,90},
				                new int[] { 581 , 340 , 3 , 0, 1 ,90}, new int[] { 718 , 342 , 3 , 0, 1,90 }, new int[] { 280 , 440 , 5 , 0, 1,100 }, new int[] { 660 , 440 , 5 , 0, 1 ,100}, new int[] { 460 , 440 , 5 , 0, 1,100 } },

		new int[][] { new int[] { 232 , 100 , 0 , 30, 1 ,80}, new int[] { 465 , 135 , 0 , 0, 1 ,80}, new int[] { 560 , 135 , 0 , 0, 1,80 }, new int[] { 680 , 125 , 0 , -30, 1,80 } , new int[] { 220 , 230 , 1 , 150, 0 ,80},
				                new int[] { 105 , 240 , 1 , 180, 0 ,80}, new int[] { 300 , 210 , 1 , 0, 1,80 }, new int[] { 413 , 265 , 1 , 0, 1,80 }, new int[] { 127 , 312 , 2 , 0, 1 ,90}, new int[] { 324 , 305 , 2 , 0, 1,90 },
		                        new int[] { 523 , 350 , 2 , 0, 1 ,90}, new int[] { 730 , 320 , 3 , 0, 1,90 }, new int[] { 320 , 440 , 4 , 0, 1 ,100}, new int[] { 470 , 440 , 4 , 0, 1,100 }, new int[] { 615 , 440 , 4 , 0, 1 ,100} },

	};
	
	
	
	
			
	/**
	 * The declaration int[] sublevelGoldInfo[] is an int[][] holding one row of 20 rising values
	 * starting at 0. That count matches the 20 rows of SubLevelSettings. The field is not final.
	 */
	public static int[] sublevelGoldInfo[] = new int[][] { 
		new int[]{0, 700, 900, 1000, 1200,
				1500,1700,2000,2500,3000,
				3500,4000,4500,5000,5500,
				8000,10000,12000,14000,16000}};

	
	//use frequence to control uncle
	public static int NORMAL_UNCLE_FREQUENCE = 4;
	
	/**
	 * The five weights add up to 100: 30 + 20 + 25 + 10 + 15.
	 */
	public static int[] NORMAL_MONKEY_FREQUENCE = new int[] { 30, 20, 25, 10, 15 };
	
	/**
	 * Twenty entries, matching Map_Monkey_Velocity and SubLevelSettings, and each entry has four
	 * arrays. The first has six ints. The second has four ints that always add up to 100, for
	 * example 40 + 40 + 20 + 0. The third has one to five rising values below 100. The fourth is
	 * always {0, 1, 2, 3}.
	 */
	public static final int[][][] Map_Game_Settings = new int[][][]{
		new int[][]{ new int[]{60,85,20,6,1,0},     new int[]{100,0,0,0},         new int[]{50},     new int[]{0,1,2,3}},
		new int[][]{ new int[]{120,85,20,4,1,1},     new int[]{100,0,0,0},         new int[]{50},     new int[]{0,1,2,3}},
		new int[][]{ new int[]{120,88,20,4,1,1},     new int[]{100,0,0,0},         new int[]{20,50},  new int[]{0,1,2,3}},
		new int[][]{ new int[]{120,88,20,4,1,1},     new int[]{100,0,0,0},         new int[]{20,50,80},new int[]{0,1,2,3}},
		new int[][]{ new int[]{120,88,20,4,2,1},     new int[]{100,0,0,0},         new int[]{20,50,80},new int[]{0,1,2,3}},
		new int[][]{ new int[]{120,88,20,3,2,1},     new int[]{80,20,0,0},         new int[]{30,60},   new int[]{0,1,2,3}},
		new int[][]{ new int[]{120,88,20,3,2,1},     new int[]{60,40,0,0},         new int[]{30,60},   new int[]{0,1,2,3}},
		new int[][]{ new int[]{120,88,20,3,2,2},     new int[]{40,60,0,0},         new int[]{30,60},   new int[]{0,1,2,3}},
		new int[][]{ new int[]{120,88,20,3,2,2},     new int[]{20,80,0,0},         new int[]{30,60},   new int[]{0,1,2,3}},
		new int[][]{ new int[]{240,93,20,3,2,2},     new int[]{20,80,0,0},         new int[]{25,50,75},  new int[]{0,1,2,3}},
		new int[][]{ new int[]{150,90,20,2,2,1},     new int[]{40,40,20,0},         new int[]{25,50,75},  new int[]{0,1,2,3}},
		new int[][]{ new int[]{150,90,20,2,2,1},     new int[]{30,30,40,0},         new int[]{25,50,75},  new int[]{0,1,2,3}},
		new int[][]{ new int[]{150,90,20,2,2,1},     new int[]{20,20,60,0},         new int[]{25,50,75},  new int[]{0,1,2,3}},
		new int[][]{ new int[]{150,90,20,2,2,1},     new int[]{10,10,80,0},         new int[]{20,40,60,80},  new int[]{0,1,2,3}},
		new int[][]{ new int[]{300,95,20,2,2,1},     new int[]{10,10,80,0},         new int[]{15,30,45,60,80},  new int[]{0,1,2,3}},
		new int[][]{ new int[]{200,90,20,1,3,1},     new int[]{20,20,40,20},         new int[]{25,50,75},  new int[]{0,1,2,3}},
		new int[][]{ new int[]{200,90,20,1,3,2},     new int[]{15,15,30,40},         new int[]{20,40,60,80},  new int[]{0,1,2,3}},
		new int[][]{ new int[]{200,90,20,1,3,2},     new int[]{10,10,20,60},         new int[]{20,40,60,80},  new int[]{0,1,2,3}},
		new int[][]{ new int[]{200,90,20,1,3,3},     new int[]{5,10,15,70},         new int[]{20,40,60,80},  new int[]{0,1,2,3}},
		new int[][]{ new int[]{300,95,20,1,3,3},     new int[]{5,5,10,80},         new int[]{20,40,60,80},  new int[]{0,1,2,3}},
		};
	
	
	/**
	 * Twenty velocity types from 0 to 4, one per entry of Map_Game_Settings. For type 4,
	 * getThrowFruitTime has no case and returns its 0.8 default.
	 */
	public static int[] Map_Monkey_Velocity = new int[]{0,1,2,3,3,2,2,2,2,3,3,3,3,3,4,3,3,3,3,4};
	
	
	public static final int[] Animation_Position = new int[] { 248, 19, };	
	
	/** Whether background music is enabled. */
	public static boolean enableBackgroundMusic = false;
	
	public static String GAME_NAME = "toughmonkey2";
	/**
	 * GAME_NAME is not final, so this copy is taken when the class initializes; reassigning
	 * GAME_NAME later does not change NAME_PREFERENCES.
	 */
	public static final String NAME_PREFERENCES = Const.GAME_NAME;
	
	public static float LOADING_TIME_FOR_SUBLEVEL = 200;
	public static float LOADING_TIME_FOR_LEVEL = 200;
	
	
	//************************************************************
   	// monkey difficulty
	//************************************************************
	public static float getThrowFruitTime(int pVelocityType) {
		// Types 0 to 3 give 1.44, 1.20, 1.04 and 0.88, falling 0.24 and then 0.16 per step. Any
		// other type, including 4 and negative values, keeps this 0.8 default.
		float time = 0.8f;

		switch (pVelocityType) {
			case 0:
				time = 1.44f;
				break;
			case 1:
				time = 1.20f;
				break;
			case 2:
				time = 1.04f;
				break;
			case 3:
				time = 0.88f;
				break;
		}
		return time;
	}

	
	public static float getRandomModifierTime(int pVelocityType) {
		// Type 0 and any unlisted type keep 0.2. Types 1 to 4 drop 0.02 per step, so type 3
		// returns 0.14.
		float delayTime = 0.2f;
		switch (pVelocityType) {
			case 1:
				delayTime = 0.18f;
				break;
			case 2:
				delayTime = 0.16f;
				break;
			case 3:
				delayTime = 0.14f;
				break;
			case 4:
				delayTime = 0.12f;
				break;
		}
		return delayTime;
	}
	
	public static long getRandomAnimationTime(int pVelocityType) {
		// Types 0 to 4 fall by 20 from 230 to 150. Any other type gets 200, which lies between the
		// values for types 1 and 2.
		long delay = 200;	
		switch (pVelocityType) {
			case 0:
				delay = 230;
				break;
			case 1:
				delay = 210;
				break;
			case 2:
				delay = 190;
				break;
			case 3:
				delay = 170;
				break;
			case 4:
				delay = 150;
				break;
		}
		
		return delay;
	}
	
	/**
	 * Returns pBaseTime plus a delay that drops by 150 per type, from 1000 down to 400. Unknown
	 * types get the same 1000 as type 0. For example, type 2 with pBaseTime 5000 returns 5700.
	 */
	public static long getRandomTime(int pVelocityType, long pBaseTime) {
		// pBaseTime is a value parameter, so adding to it changes only the local copy that is
		// returned.
		switch (pVelocityType) {
		case 0:
			pBaseTime += 1000;
			break;
		case 1:
			pBaseTime += 850;
			break;
		case 2:
			pBaseTime += 700;
			break;
		case 3:
			pBaseTime += 550;
			break;
		case 4:
			pBaseTime += 400;
			break;
		default:
			pBaseTime += 1000;
		}
		return pBaseTime;
	}
	
	public static final long MONKEY_UPDATE_DELAY = 250;    


	/**
	 * The states are checked one after another and each returns at once. Any state other than the
	 * three listed returns null, so callers must handle a null scene.
	 */
	public static F2FScene createCustomozedScene(F2FGameActivity pContext) {
		if (pContext.mState == F2FGameActivity.Status.SUBLEVEL_OPTION) {
			return new SubLevelScene(pContext);
		}
		if (pContext.mState == F2FGameActivity.Status.LEVEL_OPTION) {
			return new LevelScene(pContext);
		}
		if (pContext.mState == F2FGameActivity.Status.GAME_STORAGE) {
			return new ShopChildScene(pContext);
		}
		
		return null;
	}

	
	//sub level and level add game info or texture
	public static void loadSublevelTextures(F2FGameActivity pContext) {
		// Each load and unload helper only forwards to pContext.mResource. If pContext or its
		// mResource is null, a NullPointerException is thrown.
		pContext.mResource.loadSublevelTextures();
	}
	
	public static void unloadSublevelTextures(F2FGameActivity pContext) {
		pContext.mResource.unloadSublevelTextures();
		
	}
	
	
	public static void loadLevelTextures(F2FGameActivity pContext) {
		pContext.mResource.loadLevelTextures();
	}
	
	public static void unloadLevelTextures(F2FGameActivity pContext) {
		pContext.mResource.unloadLevelTextures();		
	}
	
	/**
	 * Here the "additional" textures are the shop resources, paired with unloadShop below.
	 */
	public static void loadAdditionalTextures(F2FGameActivity pContext) {
		pContext.mResource.loadShop();
		
	}
	
	public static void unloadAdditionalTextures(F2FGameActivity pContext) {
		pContext.mResource.unloadShop();			
	}
	

	
	/**
	 * Returns pFrameCount copies of pPerFrameTime, so (3, 100) gives {100, 100, 100}. A count of 0
	 * gives an empty array. A negative count throws NegativeArraySizeException when the array is
	 * created, before the guard.
	 */
	public static long[] getAnimationTime(int pFrameCount, long pPerFrameTime) {
		long[] animationTime = new long[pFrameCount];		
		if (pFrameCount > 0) {
			for (int i = 0; i < pFrameCount; i++) {
				animationTime[i] = pPerFrameTime;
			}
		}	
		return animationTime;	
	}
	

	
}
