/*
 * Base for Robolectric tests that drive the game through its real activity. start builds and sets
 * up the activity. frames advances the paused main looper so the engine's posted work runs. touch
 * and tap send motion events to the content view's first child. text and screen search the current
 * scene, its child scene and, for text, the HUD for visible Text entities. Subclasses call start
 * before anything else, because every other helper reads mGame.
 */
package com.nordelio.games;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.nordelio.games.common.activity.F2FGameActivity;

import java.time.Duration;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Layer;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.text.Text;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the game as the launcher does, runs its frames and touches its screen, as a player would. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestSupport {
	protected F2FGameActivity mGame;
	/**
	 * Kept so that a second start can take the previous activity through pause, stop and destroy
	 * first.
	 */
	private ActivityController<F2FGameActivity> mRun;

	/** Starts the game; a second start first closes the game that runs, as a restart does. */
	protected void start() {
		if (mRun != null)
			mRun.pause().stop().destroy();
		mRun = Robolectric.buildActivity(F2FGameActivity.class).setup();
		mGame = mRun.get();
		// Half a second lets the first scene appear before the test inspects it.
		frames(500);
	}

	/** Lets the engine run for this long (about 60 frames a second). */
	protected void frames(long pMillis) {
		// Under Robolectric's paused looper, idleFor advances the clock and runs every task that
		// falls due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pMillis));
	}

	protected void touch(int pAction, float pX, float pY) {
		// Down and up both use time 0 and no meta state. The coordinates go to the view as given.
		MotionEvent event = MotionEvent.obtain(0, 0, pAction, pX, pY, 0);
		((ViewGroup) mGame.findViewById(android.R.id.content)).getChildAt(0).dispatchTouchEvent(event);
	}

	/** A tap (down, up) at camera coordinates, then a few frames. */
	protected void tap(float pX, float pY) {
		touch(MotionEvent.ACTION_DOWN, pX, pY);
		touch(MotionEvent.ACTION_UP, pX, pY);
		// These frames let the engine handle the queued touches before the next step.
		frames(100);
	}

	protected void tap(Shape pShape) {
		// Aims at the shape's centre, taken from its position and size, without regard to rotation
		// or scale.
		tap(pShape.getX() + pShape.getWidth() / 2, pShape.getY() + pShape.getHeight() / 2);
	}

	protected Scene scene() {
		return mGame.getEngine().getScene();
	}

	/** The first visible text on the scene, its child scene or the HUD that holds this. */
	protected Text text(String pPart) {
		// The order sets priority: the child scene first, then the scene, then the camera's HUD. A
		// null child scene or HUD is skipped by the inner loop's condition.
		for (Scene scene : new Scene[] { scene().getChildScene(), scene(), mGame.getEngine().getCamera().getHUD() }) {
			for (int i = 0; scene != null && i < scene.getLayerCount(); i++) {
				Layer layer = scene.getLayer(i);
				for (int j = 0; j < layer.getEntityCount(); j++) {
					if (layer.getEntity(j) instanceof Text && layer.getEntity(j).isVisible()
							&& ((Text) layer.getEntity(j)).getText().contains(pPart)) {
						return (Text) layer.getEntity(j);
					}
				}
			}
		}
		// Returns null when no visible text contains pPart, and tap(Shape) then throws
		// NullPointerException.
		return null;
	}

	/** What the screen holds: the scene, its child scene and their visible texts. */
	protected String screen() {
		StringBuilder out = new StringBuilder();
		// Unlike text, this leaves out the HUD.
		for (Scene scene : new Scene[] { scene(), scene().getChildScene() }) {
			if (scene == null)
				continue;
			out.append(scene.getClass().getSimpleName()).append(":");
			for (int i = 0; i < scene.getLayerCount(); i++) {
				for (int j = 0; j < scene.getLayer(i).getEntityCount(); j++) {
					Shape shape = scene.getLayer(i).getEntity(j);
					if (shape instanceof Text && shape.isVisible())
						out.append(" [").append(((Text) shape).getText().replace('\n', ' ')).append("]");
				}
			}
			out.append("\n");
		}
		return out.toString();
	}
}
