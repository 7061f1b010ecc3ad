// Stand-in for the AndEngine engine (GLES1): a scene that knows its camera (dialogs and menus laid over a scene).
package org.anddev.andengine.entity.scene;

import org.anddev.andengine.engine.camera.Camera;

public class CameraScene extends Scene {
	private final Camera mCamera;

	public CameraScene(int pLayerCount, Camera pCamera) {
		super(pLayerCount);
		mCamera = pCamera;
	}

	public Camera getCamera() {
		return mCamera;
	}
}
