// Stand-in for the AndEngine engine (GLES1): a sprite of a tiled region that plays its tiles as frames. A loop count
// of 0 plays once, a count n plays n more times, true loops forever; the listener runs when a run ends.
package org.anddev.andengine.entity.sprite;

import java.util.Arrays;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Extends Shape, while AndEngine's AnimatedSprite extends TiledSprite, which draws the current
 * tile of its region.
 */
public class AnimatedSprite extends Shape {
	private final TiledTextureRegion mTiles;
	private int mTile;
	private boolean mAnimationRunning;
	private long[] mFrameDurations;
	private int mFirstFrameTile;
	private int mFrame;
	private float mFrameMilliseconds;
	private int mLoopsLeft;
	private IAnimationListener mAnimationListener;

	public AnimatedSprite(float pX, float pY, float pTileWidth, float pTileHeight, TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTileWidth, pTileHeight);
		mTiles = pTiledTextureRegion;
	}

	public void animate(long pFrameDurationEach, boolean pLoop) {
		animate(pFrameDurationEach, 0, mTiles.getTileCount() - 1, pLoop);
	}

	public void animate(long pFrameDurationEach, int pLoopCount, IAnimationListener pAnimationListener) {
		animate(pFrameDurationEach, 0, mTiles.getTileCount() - 1, pLoopCount, pAnimationListener);
	}

	public void animate(long pFrameDurationEach, int pFirstTileIndex, int pLastTileIndex, boolean pLoop) {
		animate(pFrameDurationEach, pFirstTileIndex, pLastTileIndex, pLoop ? -1 : 0, null);
	}

	public void animate(long pFrameDurationEach, int pFirstTileIndex, int pLastTileIndex, int pLoopCount, IAnimationListener pAnimationListener) {
		long[] durations = new long[pLastTileIndex - pFirstTileIndex + 1];
		Arrays.fill(durations, pFrameDurationEach);
		animate(durations, pFirstTileIndex, pLastTileIndex, pLoopCount, pAnimationListener);
	}

	public void animate(long[] pFrameDurations, int pFirstTileIndex, int pLastTileIndex, boolean pLoop) {
		animate(pFrameDurations, pFirstTileIndex, pLastTileIndex, pLoop ? -1 : 0, null);
	}

	public void animate(long[] pFrameDurations, int pFirstTileIndex, int pLastTileIndex, int pLoopCount) {
		animate(pFrameDurations, pFirstTileIndex, pLastTileIndex, pLoopCount, null);
	}

	public void animate(long[] pFrameDurations, int pLoopCount, IAnimationListener pAnimationListener) {
		animate(pFrameDurations, 0, pFrameDurations.length - 1, pLoopCount, pAnimationListener);
	}

	public void animate(long[] pFrameDurations, int pFirstTileIndex, int pLastTileIndex, int pLoopCount, IAnimationListener pAnimationListener) {
		mFrameDurations = pFrameDurations;
		mFirstFrameTile = pFirstTileIndex;
		mFrame = 0;
		mFrameMilliseconds = 0;
		mLoopsLeft = pLoopCount;
		mAnimationListener = pAnimationListener;
		mTile = pFirstTileIndex;
		mAnimationRunning = true;
	}

	public void stopAnimation() {
		mAnimationRunning = false;
	}

	public boolean isAnimationRunning() {
		return mAnimationRunning;
	}

	public int getCurrentTileIndex() {
		return mTile;
	}

	public void setCurrentTileIndex(int pTileIndex) {
		// Only the index is stored, while AndEngine also moves the region to that tile for
		// drawing.
		mTile = pTileIndex;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (mAnimationRunning) {
			mFrameMilliseconds += pSecondsElapsed * 1000;
		}
		while (mAnimationRunning && mFrameMilliseconds >= mFrameDurations[mFrame]) {
			mFrameMilliseconds -= mFrameDurations[mFrame];
			if (mFrame < mFrameDurations.length - 1) {
				mFrame++;
			} else if (mLoopsLeft != 0) {
				mLoopsLeft -= mLoopsLeft > 0 ? 1 : 0;
				mFrame = 0;
			} else {
				mAnimationRunning = false;
				if (mAnimationListener != null) {
					mAnimationListener.onAnimationEnd(this);
				}
				return;
			}
			mTile = mFirstFrameTile + mFrame;
		}
	}

	public interface IAnimationListener {
		void onAnimationEnd(AnimatedSprite pAnimatedSprite);
	}
}
