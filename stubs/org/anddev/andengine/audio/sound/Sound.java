// Stand-in for the AndEngine engine (GLES1): a sound that keeps its play state; no sound is played.
package org.anddev.andengine.audio.sound;

public class Sound {
	private boolean mPlaying;

	public void play() {
		mPlaying = true;
	}

	public void pause() {
		mPlaying = false;
	}
}
