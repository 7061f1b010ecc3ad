// Stand-in for the AndEngine engine (GLES1): a layer of a scene: its entities in draw (insertion) order. It sits in the
// shapes' package so that it may call their protected onManagedUpdate.
package org.anddev.andengine.entity.shape;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.scene.Scene;

public class Layer {
	private final Scene mScene;
	private final List<Shape> mEntities = new ArrayList<Shape>();

	public Layer(Scene pScene) {
		mScene = pScene;
	}

	public void addEntity(Shape pEntity) {
		mEntities.add(pEntity);
	}

	public boolean removeEntity(Shape pEntity) {
		return mEntities.remove(pEntity);
	}

	public int getEntityCount() {
		return mEntities.size();
	}

	public Shape getEntity(int pIndex) {
		return mEntities.get(pIndex);
	}

	/** A layer's touch areas are its scene's. */
	public void registerTouchArea(Shape pTouchArea) {
		mScene.registerTouchArea(pTouchArea);
	}

	public void unregisterTouchArea(Shape pTouchArea) {
		mScene.unregisterTouchArea(pTouchArea);
	}

	/** One frame, called by the scene. */
	public void onEngineUpdate(float pSecondsElapsed) {
		for (Shape entity : mEntities.toArray(new Shape[0])) {
			entity.onManagedUpdate(pSecondsElapsed);
		}
	}
}
