// Stand-in for the AndEngine engine (GLES1): changes a shape's rotation from one value to another.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.Shape;

public class RotationModifier extends DurationShapeModifier {
	private final float mFrom;
	private final float mTo;

	public RotationModifier(float pDuration, float pFromRotation, float pToRotation) {
		super(pDuration);
		mFrom = pFromRotation;
		mTo = pToRotation;
	}

	@Override
	void apply(Shape pShape, float pProgress) {
		pShape.setRotation(mFrom + (mTo - mFrom) * pProgress);
	}
}
