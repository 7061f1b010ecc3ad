// Stand-in for the AndEngine engine (GLES1): the engine's font manager; there is no GL to load fonts into.
package org.anddev.andengine.opengl.font;

public class FontManager {
	public void loadFonts(Font... pFonts) {
	}
}
