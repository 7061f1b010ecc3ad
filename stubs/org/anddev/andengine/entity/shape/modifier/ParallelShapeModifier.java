// Stand-in for the AndEngine engine (GLES1): runs its modifiers together; it ends when all have ended.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.Shape;

public class ParallelShapeModifier implements IShapeModifier {
	private final IShapeModifier[] mModifiers;
	private final boolean[] mEnded;

	public ParallelShapeModifier(IShapeModifier... pModifiers) {
		mModifiers = pModifiers;
		mEnded = new boolean[pModifiers.length];
	}

	@Override
	public boolean onUpdateShape(float pSecondsElapsed, Shape pShape) {
		boolean ended = true;
		for (int i = 0; i < mModifiers.length; i++) {
			if (!mEnded[i]) {
				mEnded[i] = mModifiers[i].onUpdateShape(pSecondsElapsed, pShape);
				ended &= mEnded[i];
			}
		}
		return ended;
	}

	@Override
	public void restartShapeModifier() {
		for (int i = 0; i < mModifiers.length; i++) {
			mEnded[i] = false;
			mModifiers[i].restartShapeModifier();
		}
	}
}
