// Stand-in for the AndEngine engine (GLES1): keeps the loaded fonts (loads may come from worker threads).
package org.anddev.andengine.opengl.font;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FontManager {
	private final List<Font> mFonts = Collections.synchronizedList(new ArrayList<Font>());

	public void loadFonts(Font... pFonts) {
		Collections.addAll(mFonts, pFonts);
	}
}
