// Stand-in for the AndEngine engine (GLES1): a region of a texture, as big as its image.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.Texture;

public class TextureRegion {
	private final Texture mTexture;
	private final int mWidth;
	private final int mHeight;

	TextureRegion(Texture pTexture, int pWidth, int pHeight) {
		mTexture = pTexture;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public Texture getTexture() {
		return mTexture;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	@Override
	public TextureRegion clone() {
		return new TextureRegion(mTexture, mWidth, mHeight);
	}
}
