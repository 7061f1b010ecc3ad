// Stand-in for the AndEngine engine (GLES1): runs the frame loop on the main thread's Handler (timed by SystemClock)
// and hands touches to the camera's HUD, then to the scene. Nothing is drawn.
package org.anddev.andengine.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;

import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

public class Engine {
	private static final long FRAME_MILLISECONDS = 16;

	private final Camera mCamera;
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final MusicManager mMusicManager = new MusicManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			mHandler.postDelayed(this, FRAME_MILLISECONDS);
			onFrame();
		}
	};
	private Scene mScene;
	private Vibrator mVibrator;
	private long mLastFrameTime;

	public Engine(Camera pCamera) {
		mCamera = pCamera;
	}

	public Camera getCamera() {
		return mCamera;
	}

	public Scene getScene() {
		return mScene;
	}

	public void setScene(Scene pScene) {
		mScene = pScene;
	}

	public TextureManager getTextureManager() {
		return mTextureManager;
	}

	public FontManager getFontManager() {
		return mFontManager;
	}

	public MusicManager getMusicManager() {
		return mMusicManager;
	}

	public SoundManager getSoundManager() {
		return mSoundManager;
	}

	public void enableVibrator(Context pContext) {
		mVibrator = (Vibrator) pContext.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void vibrate(long pMilliseconds) {
		// Without enableVibrator first this throws NullPointerException, where AndEngine throws
		// IllegalStateException.
		mVibrator.vibrate(pMilliseconds);
	}

	public void start() {
		mLastFrameTime = SystemClock.uptimeMillis();
		// AndEngine ignores a second start while running; here each call posts another frame
		// chain, so frames run twice as often.
		mHandler.postDelayed(mFrame, FRAME_MILLISECONDS);
	}

	public void stop() {
		mHandler.removeCallbacks(mFrame);
	}

	/** A touch in camera coordinates: the HUD first, then the scene. */
	public boolean onTouch(TouchEvent pTouchEvent) {
		HUD hud = mCamera.getHUD();
		if (hud != null && hud.isVisible() && hud.onSceneTouchEvent(pTouchEvent)) {
			return true;
		}
		return mScene.onSceneTouchEvent(pTouchEvent);
	}

	private void onFrame() {
		long now = SystemClock.uptimeMillis();
		float secondsElapsed = (now - mLastFrameTime) / 1000f;
		mLastFrameTime = now;
		// A null scene throws here, where AndEngine skips the scene update.
		Scene scene = mScene;
		HUD hud = mCamera.getHUD();
		scene.onEngineUpdate(secondsElapsed);
		if (hud != null) {
			hud.onEngineUpdate(secondsElapsed);
		}
		scene.onDrawFinsh();
		Scene child = scene.getChildScene();
		if (child != null) {
			child.onDrawFinsh();
		}
	}
}
