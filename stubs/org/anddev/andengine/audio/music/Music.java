// Stand-in for the AndEngine engine (GLES1): music that keeps its play, loop and position state; no sound is played.
package org.anddev.andengine.audio.music;

public class Music {
	private boolean mPlaying;
	private boolean mLooping;
	private int mPosition;

	public void play() {
		mPlaying = true;
	}

	public void pause() {
		mPlaying = false;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public void setLooping(boolean pLooping) {
		mLooping = pLooping;
	}

	public void seekTo(int pMilliseconds) {
		mPosition = pMilliseconds;
	}
}
