// Stand-in for the AndEngine engine (GLES1): the engine's texture manager; nothing is uploaded.
package org.anddev.andengine.opengl.texture;

public class TextureManager {
	public void loadTexture(Texture pTexture) {
	}

	public void loadTextures(Texture... pTextures) {
	}

	public void unloadTexture(Texture pTexture) {
	}
}
