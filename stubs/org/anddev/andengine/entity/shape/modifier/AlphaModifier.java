// Stand-in for the AndEngine engine (GLES1): changes a shape's alpha from one value to another.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.Shape;

public class AlphaModifier extends DurationShapeModifier {
	private final float mFrom;
	private final float mTo;

	public AlphaModifier(float pDuration, float pFromAlpha, float pToAlpha) {
		super(pDuration);
		mFrom = pFromAlpha;
		mTo = pToAlpha;
	}

	@Override
	void apply(Shape pShape, float pProgress) {
		// setAlpha keeps nothing here, so this changes nothing.
		pShape.setAlpha(mFrom + (mTo - mFrom) * pProgress);
	}
}
