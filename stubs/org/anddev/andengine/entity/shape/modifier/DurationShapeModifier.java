// Stand-in for the AndEngine engine (GLES1): a modifier that runs for a fixed time and applies its progress (0 to 1).
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.Shape;

abstract class DurationShapeModifier implements IShapeModifier {
	private final float mDuration;
	private float mElapsed;

	DurationShapeModifier(float pDuration) {
		mDuration = pDuration;
	}

	@Override
	public boolean onUpdateShape(float pSecondsElapsed, Shape pShape) {
		mElapsed = Math.min(mElapsed + pSecondsElapsed, mDuration);
		apply(pShape, mDuration > 0 ? mElapsed / mDuration : 1);
		return mElapsed >= mDuration;
	}

	@Override
	public void restartShapeModifier() {
		mElapsed = 0;
	}

	abstract void apply(Shape pShape, float pProgress);
}
