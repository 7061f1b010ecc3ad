// Stand-in for the AndEngine engine (GLES1): the host activity. It loads the engine, resources and scene, runs the
// loop while resumed, and its content view turns MotionEvents into TouchEvents in camera coordinates.
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

public abstract class BaseGameActivity extends Activity {
	private Engine mGameEngine;

	public abstract Engine onLoadEngine();

	public abstract void onLoadResources();

	public abstract Scene onLoadScene();

	public abstract void onLoadComplete();

	public Engine getEngine() {
		return mGameEngine;
	}

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		mGameEngine = onLoadEngine();
		setContentView(new View(this) {
			@Override
			public boolean onTouchEvent(MotionEvent pEvent) {
				Camera camera = mGameEngine.getCamera();
				mGameEngine.onTouch(new TouchEvent(pEvent.getAction(), pEvent.getX() * camera.getWidth() / getWidth(),
						pEvent.getY() * camera.getHeight() / getHeight()));
				return true;
			}
		});
		// Loading runs here in onCreate, while AndEngine defers it to the first resume.
		onLoadResources();
		mGameEngine.setScene(onLoadScene());
		onLoadComplete();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGameEngine.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGameEngine.stop();
	}
}
