// Stand-in for the AndEngine engine (GLES1): makes a Music for an asset path; no file is read.
package org.anddev.andengine.audio.music;

import android.content.Context;

public class MusicFactory {
	public static Music createMusicFromAsset(MusicManager pMusicManager, Context pContext, String pAssetPath) {
		// Never fails; AndEngine's version throws IOException.
		return new Music();
	}
}
