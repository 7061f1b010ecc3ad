// Stand-in for the AndEngine engine (GLES1): a texture atlas; nothing is uploaded.
package org.anddev.andengine.opengl.texture;

public class Texture {
	public Texture(int pWidth, int pHeight, TextureOptions pTextureOptions) {
	}
}
