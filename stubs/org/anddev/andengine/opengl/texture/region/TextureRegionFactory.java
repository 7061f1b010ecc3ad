// Stand-in for the AndEngine engine (GLES1): makes regions from asset images, sized from the PNG header (IHDR width
// and height, bytes 16 to 23). A missing asset throws, unchecked.
package org.anddev.andengine.opengl.texture.region;

import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.anddev.andengine.opengl.texture.Texture;

public class TextureRegionFactory {
	/**
	 * The position arguments are ignored, while AndEngine places the image at that spot in the
	 * texture.
	 */
	public static TextureRegion createFromAsset(Texture pTexture, Context pContext, String pAssetPath, int pTexturePositionX, int pTexturePositionY) {
		int[] size = readSize(pContext, pAssetPath);
		return new TextureRegion(pTexture, size[0], size[1]);
	}

	public static TiledTextureRegion createTiledFromAsset(Texture pTexture, Context pContext, String pAssetPath, int pTexturePositionX, int pTexturePositionY, int pTileColumns, int pTileRows) {
		int[] size = readSize(pContext, pAssetPath);
		return new TiledTextureRegion(pTexture, size[0], size[1], pTileColumns, pTileRows);
	}

	private static int[] readSize(Context pContext, String pAssetPath) {
		try (DataInputStream in = new DataInputStream(pContext.getAssets().open(pAssetPath))) {
			in.readFully(new byte[16]);
			return new int[] {in.readInt(), in.readInt()};
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
