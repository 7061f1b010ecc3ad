// Stand-in for the AndEngine engine (GLES1): the scene laid over the camera, which gets touches first.
package org.anddev.andengine.engine.camera.hud;

import org.anddev.andengine.entity.scene.Scene;

public class HUD extends Scene {
	public HUD(int pLayerCount) {
		super(pLayerCount);
	}
}
