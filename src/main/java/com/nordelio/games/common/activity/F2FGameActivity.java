/*
 * Drives the game's life cycle on AndEngine. onLoadEngine sizes the camera to the screen and sets
 * the shared scale, onLoadResources reads the save and loads textures and fonts, and onLoadScene
 * opens the main menu. After that, setStatus is the only path between screens: it unloads the
 * textures of the screen in mState, records the new screen, then loads and shows a new scene for
 * it. The GameInfo save is read once at start and written by setGameInfo, and the back key is
 * routed to the current scene.
 */
package com.nordelio.games.common.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;

import com.nordelio.games.common.CommonConst;
import com.nordelio.games.common.Utils;
import com.nordelio.games.common.res.CommonResource;
import com.nordelio.games.common.scene.F2FScene;
import com.nordelio.games.common.store.data.GameInfo;
import com.nordelio.games.common.store.io.TableLoad;
import com.nordelio.games.res.Const;
import com.nordelio.games.res.PortConst;
import com.nordelio.games.res.Resource;
import com.nordelio.games.scene.GameScene;
import com.nordelio.games.scene.MainMenuScene;

import java.io.IOException;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.ui.activity.BaseGameActivity;

/**
 * The game's activity: it builds the engine, loads the shared resources and the saved progress,
 * starts on the main menu and switches the screens (setStatus).
 */
public class F2FGameActivity extends BaseGameActivity {
	/**
	 * The screens: main menu, mode selection, story map or handbook, pre-game shop, round.
	 */
	public enum Status {
		/**
		 * GAME is reached through the default branches of setStatus, so a constant added here
		 * without its own cases would also be handled as a round.
		 */
		MAINMENU, LEVEL_OPTION, SUBLEVEL_OPTION, GAME_STORAGE, GAME
	}

	/**
	 * Key of the help flag, kept in the same preferences file as the save.
	 */
	private static final String HELP_PREFERENCES = "GameHelpShow";

	/** The store's tables, read once at the start; null if they could not be read. */
	private static TableLoad mTableLoad;

	/**
	 * The screen now shown. setStatus reads it to choose which textures to unload, so it must
	 * match the scene set on the engine.
	 */
	public Status mState;
	public Resource mResource;
	/**
	 * Created after mResource in onLoadResources, so it is null before that runs.
	 */
	public CommonResource commonResource;

	/**
	 * Built by loadGameInfo, so it is null until onLoadResources runs.
	 */
	private GameInfo mGameInfo;

	// ===========================================================
	// Start
	// ===========================================================
	@Override
	public Engine onLoadEngine() {
		// The engine's options: a full screen without title, before the content view is set.
		Utils.setFullScreen(this);
		// Example: at 1280 x 720 the width ratio is 1.6 and the height ratio 1.5, so the scale is
		// 1.5 and art drawn for 800 x 480 fits on both axes.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		CommonConst.CAMERA_WIDTH = dm.widthPixels;
		CommonConst.CAMERA_HEIGHT = dm.heightPixels;
		CommonConst.RALE_SAMALL_VALUE = Math.min((float) dm.widthPixels / CommonConst.CAMERA_MAX_WIDTH,
				(float) dm.heightPixels / CommonConst.CAMERA_MAX_HEIGHT);
		// The camera maps one-to-one onto the screen, so scene coordinates are screen pixels and
		// layout code scales design values itself.
		Camera camera = new Camera(0, 0, CommonConst.CAMERA_WIDTH, CommonConst.CAMERA_HEIGHT);
		return new Engine(camera);
	}

	@Override
	public void onLoadResources() {
		// Reading the save first sets GAME_HELP_SHOW before any screen is built.
		loadGameInfo();
		try {
			// A read failure is only logged; mTableLoad stays null and getTableLoad then returns
			// null.
			mTableLoad = new TableLoad(this);
		} catch (IOException e) {
			Log.e("F2FGameActivity", e.toString());
		}
		mResource = new Resource(getEngine(), this);
		mResource.loadCommonResource();
		// Shared buttons and fonts load between the game's common textures and the main menu's
		// textures, so all are ready before onLoadScene builds the menu.
		commonResource = new CommonResource(getEngine(), this);
		commonResource.loadCommonResource();
		mResource.loadMainMenuResource();
	}

	@Override
	public Scene onLoadScene() {
		// Recording MAINMENU here makes the first setStatus unload the menu textures loaded in
		// onLoadResources.
		mState = Status.MAINMENU;
		return new MainMenuScene(this);
	}

	@Override
	public void onLoadComplete() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only a round restarts its music on resume; other screens keep the music that onPause
		// stopped.
		if (getEngine().getScene() instanceof GameScene) {
			((GameScene) getEngine().getScene()).setMusicOn();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mResource.pauseMusic(Resource.MUSICTURE.BACKGROUD_MUSIC);
	}

	// ===========================================================
	// Screens
	// ===========================================================

	/**
	 * Unloads the textures of the screen left, loads those of pStatus and shows its new scene.
	 * The round's textures go first through resetGameScene, as they share keys with the next
	 * screen's (the gold frame).
	 */
	public void setStatus(Status pStatus) {
		// The screen being left is read from mState before it is overwritten below.
		switch (mState) {
		case MAINMENU:
			mResource.unloadMenuTextures();
			break;
		case LEVEL_OPTION:
			Const.unloadLevelTextures(this);
			break;
		case SUBLEVEL_OPTION:
			Const.unloadSublevelTextures(this);
			break;
		case GAME_STORAGE:
			Const.unloadAdditionalTextures(this);
			break;
		default:
			// Leaving a round lands here. resetGameScene unloads only while the round's HUD is
			// set, so textures already dropped are not unloaded twice.
			resetGameScene();
			break;
		}

		// createCustomozedScene reads mState.
		mState = pStatus;
		F2FScene scene;
		// Each branch loads its textures before constructing the scene that uses them.
		switch (pStatus) {
		case MAINMENU:
			mResource.loadMainMenuResource();
			scene = new MainMenuScene(this);
			break;
		case LEVEL_OPTION:
			Const.loadLevelTextures(this);
			scene = Const.createCustomozedScene(this);
			break;
		case SUBLEVEL_OPTION:
			Const.loadSublevelTextures(this);
			scene = Const.createCustomozedScene(this);
			break;
		case GAME_STORAGE:
			Const.loadAdditionalTextures(this);
			scene = Const.createCustomozedScene(this);
			break;
		default:
			mResource.loadGameResource();
			scene = new GameScene(this);
			break;
		}
		// The old scene is replaced, not kept; every visit builds a new one.
		getEngine().setScene(scene);
	}

	/**
	 * Each screen is built anew when it is shown, so no map is kept to be dropped here.
	 */
	public void resetSubLevelScene() {
	}

	/** Drops the round's HUD and textures once the round has been left; then does nothing. */
	public void resetGameScene() {
		// The HUD marks that the round's textures are still loaded; clearing it makes later calls
		// do nothing.
		if (getEngine().getCamera().getHUD() != null) {
			getEngine().getCamera().setHUD(null);
			mResource.unloadGameTextures();
		}
	}

	/**
	 * The point was already advanced by the round; its textures are those of the point before,
	 * so they are unloaded under that point. Then the next point starts from its shop.
	 */
	public void startNextLevel() {
		// Example: if the round moved the point from 3 to 4, the textures are unloaded under index
		// 3, and the index is set back to 4 before the shop opens.
		int next = mGameInfo.getMInsideIndex();
		mGameInfo.setMInsideIndex(next - 1);
		resetGameScene();
		mGameInfo.setMInsideIndex(next);
		// resetGameScene has already cleared the HUD, so when mState is still GAME the round
		// branch of setStatus unloads nothing more.
		setStatus(Status.GAME_STORAGE);
	}

	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		// Back is always consumed. On the main menu it asks to exit; elsewhere the current scene's
		// back() chooses where to go.
		if (pKeyCode == KeyEvent.KEYCODE_BACK) {
			if (mState == Status.MAINMENU) {
				showExitDialog();
			} else {
				((F2FScene) getEngine().getScene()).back();
			}
			return true;
		}
		return super.onKeyDown(pKeyCode, pEvent);
	}

	private void showExitDialog() {
		new AlertDialog.Builder(this).setTitle(Resource.string.exit_game_dialog_title)
				.setMessage(Resource.string.exit_game_dialog_content)
				.setPositiveButton(Resource.string.exit_game_dialog_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface pDialog, int pWhich) {
						// finish() closes the activity; the negative button has no listener, so it
						// only dismisses the dialog.
						finish();
					}
				}).setNegativeButton(Resource.string.exit_game_dialog_no, null).show();
	}

	/**
	 * Every level is passed (GameScene.showOKDialog's id 12, the only one); OK goes on to the scene's
	 * score dialog.
	 */
	public void showMsgDialog(int pId) {
		// The dialog cannot be cancelled, so the player must press OK, which always calls
		// showScoreGame on whatever scene is current at that moment.
		new AlertDialog.Builder(this).setMessage(Resource.string.str_dilaog_passlevel).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface pDialog, int pWhich) {
						((F2FScene) getEngine().getScene()).showScoreGame();
					}
				}).show();
	}

	// ===========================================================
	// Saved data
	// ===========================================================
	public static TableLoad getTableLoad() {
		// Static, so scenes can reach it without the activity; it returns null before
		// onLoadResources or after a failed read.
		return mTableLoad;
	}

	public GameInfo getMGameInfo() {
		return mGameInfo;
	}

	/**
	 * A save made by another version of the game is not read: a new game starts.
	 */
	private void loadGameInfo() {
		SharedPreferences sp = getSharedPreferences(Const.NAME_PREFERENCES, MODE_PRIVATE);
		String data = null;
		// A missing stored version (null) never equals Const.Version, so a first run also starts a
		// new game.
		if (Const.Version.equals(sp.getString(Const.VERSION_PREFERENCES, null))) {
			data = sp.getString(Const.GAMEINFO_PREFERENCES, null);
		}
		// GameInfo receives null data when a new game starts.
		mGameInfo = new GameInfo(PortConst.LevelInfo, data);
		// The help flag is read outside the version check, so it survives a change of version.
		CommonConst.GAME_HELP_SHOW = sp.getBoolean(HELP_PREFERENCES, true);
	}

	/** Saves the progress and whether the help is still to be shown. */
	public void setGameInfo() {
		// The version is written with the data so the next loadGameInfo accepts it; commit writes
		// synchronously.
		getSharedPreferences(Const.NAME_PREFERENCES, MODE_PRIVATE).edit()
				.putString(Const.VERSION_PREFERENCES, Const.Version)
				.putString(Const.GAMEINFO_PREFERENCES, mGameInfo.toString())
				.putBoolean(HELP_PREFERENCES, CommonConst.GAME_HELP_SHOW).commit();
	}
}
