// Stand-in for the AndEngine engine (GLES1): moves a shape's top-left corner in a straight line.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.Shape;

public class MoveModifier extends DurationShapeModifier {
	private final float mFromX;
	private final float mToX;
	private final float mFromY;
	private final float mToY;

	public MoveModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY) {
		super(pDuration);
		mFromX = pFromX;
		mToX = pToX;
		mFromY = pFromY;
		mToY = pToY;
	}

	@Override
	void apply(Shape pShape, float pProgress) {
		pShape.setPosition(mFromX + (mToX - mFromX) * pProgress, mFromY + (mToY - mFromY) * pProgress);
	}
}
