// Stand-in for the AndEngine engine (GLES1): texture filtering options.
package org.anddev.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions DEFAULT = new TextureOptions();
	/**
	 * Both constants are identical here, while AndEngine's set different filtering.
	 */
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();

	private TextureOptions() {
	}
}
