// Stand-in for the AndEngine engine (GLES1): repeats a modifier a number of times (or forever); the listener runs after the last.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.Shape;

public class LoopShapeModifier implements IShapeModifier {
	private final IShapeModifierListener mListener;
	private final int mLoopCount;
	private final IShapeModifier mModifier;
	private int mLoop;

	public LoopShapeModifier(IShapeModifier pModifier) {
		this(null, -1, pModifier);
	}

	public LoopShapeModifier(IShapeModifierListener pListener, int pLoopCount, IShapeModifier pModifier) {
		mListener = pListener;
		mLoopCount = pLoopCount;
		mModifier = pModifier;
	}

	@Override
	public boolean onUpdateShape(float pSecondsElapsed, Shape pShape) {
		if (!mModifier.onUpdateShape(pSecondsElapsed, pShape)) {
			return false;
		}
		if (++mLoop == mLoopCount) {
			if (mListener != null) {
				mListener.onModifierFinished(this, pShape);
			}
			return true;
		}
		mModifier.restartShapeModifier();
		return false;
	}

	@Override
	public void restartShapeModifier() {
		mLoop = 0;
		mModifier.restartShapeModifier();
	}
}
