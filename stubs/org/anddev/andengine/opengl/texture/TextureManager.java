// Stand-in for the AndEngine engine (GLES1): keeps the loaded textures (loads may come from worker threads).
package org.anddev.andengine.opengl.texture;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TextureManager {
	private final Set<Texture> mTextures = Collections.synchronizedSet(new HashSet<Texture>());

	public void loadTexture(Texture pTexture) {
		mTextures.add(pTexture);
	}

	public void loadTextures(Texture... pTextures) {
		Collections.addAll(mTextures, pTextures);
	}

	public void unloadTexture(Texture pTexture) {
		mTextures.remove(pTexture);
	}
}
