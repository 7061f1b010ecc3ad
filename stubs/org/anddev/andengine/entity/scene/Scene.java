// Stand-in for the AndEngine engine (GLES1): a scene of layers with touch areas, update handlers and a child scene.
package org.anddev.andengine.entity.scene;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.shape.Layer;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.input.touch.TouchEvent;

public class Scene {
	private final Layer[] mLayers;
	private final List<Shape> mTouchAreas = new ArrayList<Shape>();
	private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private IOnSceneTouchListener mOnSceneTouchListener;
	private boolean mTouchAreaBindingEnabled;
	private Shape mBoundTouchArea;
	private Scene mChildScene;
	private boolean mChildModalUpdate;
	private boolean mChildModalTouch;
	private boolean mVisible = true;

	public Scene(int pLayerCount) {
		mLayers = new Layer[pLayerCount];
		for (int i = 0; i < pLayerCount; i++) {
			mLayers[i] = new Layer(this);
		}
	}

	public Layer getLayer(int pIndex) {
		return mLayers[pIndex];
	}

	public Layer getBottomLayer() {
		return mLayers[0];
	}

	public Layer getTopLayer() {
		return mLayers[mLayers.length - 1];
	}

	public int getLayerCount() {
		return mLayers.length;
	}

	public void registerTouchArea(Shape pTouchArea) {
		if (!mTouchAreas.contains(pTouchArea)) {
			mTouchAreas.add(pTouchArea);
		}
	}

	public void unregisterTouchArea(Shape pTouchArea) {
		mTouchAreas.remove(pTouchArea);
	}

	public void registerUpdateHandler(IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.add(pUpdateHandler);
	}

	public void setOnSceneTouchListener(IOnSceneTouchListener pOnSceneTouchListener) {
		mOnSceneTouchListener = pOnSceneTouchListener;
	}

	public void setTouchAreaBindingEnabled(boolean pTouchAreaBindingEnabled) {
		mTouchAreaBindingEnabled = pTouchAreaBindingEnabled;
	}

	/** Nothing is drawn. */
	public void setBackgroundEnabled(boolean pEnabled) {
	}

	public void setVisible(boolean pVisible) {
		mVisible = pVisible;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public Scene getChildScene() {
		return mChildScene;
	}

	public boolean hasChildScene() {
		return mChildScene != null;
	}

	/** Nothing is drawn, so pModalDraw changes nothing. */
	public void setChildScene(Scene pChildScene, boolean pModalDraw, boolean pModalUpdate, boolean pModalTouch) {
		mChildScene = pChildScene;
		mChildModalUpdate = pModalUpdate;
		mChildModalTouch = pModalTouch;
	}

	public void clearChildScene() {
		mChildScene = null;
	}

	/** Called by the engine after each frame. */
	public void onDrawFinsh() {
	}

	/**
	 * The child scene, then (unless the child is touch-modal) the touch areas, last registered
	 * first (with binding, MOVE and UP go to the area that took the DOWN), then the listener.
	 */
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		Scene child = mChildScene;
		if (child != null && (child.onSceneTouchEvent(pSceneTouchEvent) || mChildModalTouch)) {
			return true;
		}
		int action = pSceneTouchEvent.getAction();
		Shape bound = mTouchAreaBindingEnabled && action != TouchEvent.ACTION_DOWN ? mBoundTouchArea : null;
		if (action == TouchEvent.ACTION_UP || action == TouchEvent.ACTION_CANCEL) {
			mBoundTouchArea = null;
		}
		if (bound != null) {
			if (touchArea(bound, pSceneTouchEvent)) {
				return true;
			}
		} else {
			Shape[] areas = mTouchAreas.toArray(new Shape[0]);
			for (int i = areas.length - 1; i >= 0; i--) {
				if (areas[i].contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY()) && touchArea(areas[i], pSceneTouchEvent)) {
					if (action == TouchEvent.ACTION_DOWN) {
						mBoundTouchArea = areas[i];
					}
					return true;
				}
			}
		}
		return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}

	private static boolean touchArea(Shape pArea, TouchEvent pSceneTouchEvent) {
		// Local coordinates here are only offsets from the area's corner, ignoring its scale and
		// rotation, which AndEngine applies.
		return pArea.onAreaTouched(pSceneTouchEvent, pSceneTouchEvent.getX() - pArea.getX(), pSceneTouchEvent.getY() - pArea.getY());
	}

	/** One frame, called by the engine: the child scene, then (unless it is update-modal) the handlers and the layers. */
	public void onEngineUpdate(float pSecondsElapsed) {
		Scene child = mChildScene;
		if (child != null) {
			child.onEngineUpdate(pSecondsElapsed);
			if (mChildModalUpdate) {
				return;
			}
		}
		for (IUpdateHandler handler : mUpdateHandlers.toArray(new IUpdateHandler[0])) {
			handler.onUpdate(pSecondsElapsed);
		}
		for (Layer layer : mLayers) {
			layer.onEngineUpdate(pSecondsElapsed);
		}
	}

	public interface IOnSceneTouchListener {
		boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
	}
}
