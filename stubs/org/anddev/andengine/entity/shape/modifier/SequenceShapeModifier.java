// Stand-in for the AndEngine engine (GLES1): runs its modifiers one after another; the listener runs after the last.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.Shape;

public class SequenceShapeModifier implements IShapeModifier {
	private final IShapeModifierListener mListener;
	private final IShapeModifier[] mModifiers;
	private int mIndex;

	public SequenceShapeModifier(IShapeModifier... pModifiers) {
		this((IShapeModifierListener) null, pModifiers);
	}

	public SequenceShapeModifier(IShapeModifierListener pListener, IShapeModifier... pModifiers) {
		mListener = pListener;
		mModifiers = pModifiers;
	}

	@Override
	public boolean onUpdateShape(float pSecondsElapsed, Shape pShape) {
		if (mModifiers[mIndex].onUpdateShape(pSecondsElapsed, pShape) && ++mIndex == mModifiers.length) {
			if (mListener != null) {
				mListener.onModifierFinished(this, pShape);
			}
			return true;
		}
		return false;
	}

	@Override
	public void restartShapeModifier() {
		mIndex = 0;
		for (IShapeModifier modifier : mModifiers) {
			modifier.restartShapeModifier();
		}
	}
}
