// Stand-in for the AndEngine engine (GLES1): changes a shape's scale from one value to another.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.Shape;

public class ScaleModifier extends DurationShapeModifier {
	private final float mFrom;
	private final float mTo;

	public ScaleModifier(float pDuration, float pFromScale, float pToScale) {
		super(pDuration);
		mFrom = pFromScale;
		mTo = pToScale;
	}

	@Override
	void apply(Shape pShape, float pProgress) {
		pShape.setScale(mFrom + (mTo - mFrom) * pProgress);
	}
}
