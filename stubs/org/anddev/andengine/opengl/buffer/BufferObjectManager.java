// Stand-in for the AndEngine engine (GLES1): the GL buffer manager; there are no GL buffers to clear.
package org.anddev.andengine.opengl.buffer;

public class BufferObjectManager {
	private static final BufferObjectManager INSTANCE = new BufferObjectManager();

	public static BufferObjectManager getActiveInstance() {
		return INSTANCE;
	}

	public void clear() {
	}
}
