// Stand-in for the AndEngine engine (GLES1): called by the scene once a frame.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
