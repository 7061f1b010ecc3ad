// Stand-in for the AndEngine engine (GLES1): a region of a texture split evenly into columns and rows of tiles.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.Texture;

public class TiledTextureRegion {
	private final Texture mTexture;
	private final int mWidth;
	private final int mHeight;
	private final int mColumns;
	private final int mRows;

	TiledTextureRegion(Texture pTexture, int pWidth, int pHeight, int pColumns, int pRows) {
		mTexture = pTexture;
		mWidth = pWidth;
		mHeight = pHeight;
		mColumns = pColumns;
		mRows = pRows;
	}

	public Texture getTexture() {
		return mTexture;
	}

	public int getTileWidth() {
		return mWidth / mColumns;
	}

	public int getTileHeight() {
		return mHeight / mRows;
	}

	public int getTileCount() {
		return mColumns * mRows;
	}

	@Override
	public TiledTextureRegion clone() {
		return new TiledTextureRegion(mTexture, mWidth, mHeight, mColumns, mRows);
	}
}
