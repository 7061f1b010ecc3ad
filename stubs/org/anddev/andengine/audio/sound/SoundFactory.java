// Stand-in for the AndEngine engine (GLES1): makes a Sound for an asset path; no file is read.
package org.anddev.andengine.audio.sound;

import android.content.Context;

public class SoundFactory {
	public static Sound createSoundFromAsset(SoundManager pSoundManager, Context pContext, String pAssetPath) {
		// Never fails; AndEngine's version throws IOException.
		return new Sound();
	}
}
