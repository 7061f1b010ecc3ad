// Stand-in for the AndEngine engine (GLES1): a line from (x1, y1) to (x2, y2); it moves as a whole with its first point.
package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.Shape;

public class Line extends Shape {
	private float mLineDX;
	private float mLineDY;

	public Line(float pX1, float pY1, float pX2, float pY2) {
		super(pX1, pY1, 0, 0);
		mLineDX = pX2 - pX1;
		mLineDY = pY2 - pY1;
	}

	public void setPosition(float pX1, float pY1, float pX2, float pY2) {
		setPosition(pX1, pY1);
		mLineDX = pX2 - pX1;
		mLineDY = pY2 - pY1;
	}

	/** Nothing is drawn. */
	public void setLineWidth(float pLineWidth) {
	}

	/** True when the two segments cross. */
	public boolean collidesWith(IShape pOtherShape) {
		// Non-Line shapes throw ClassCastException here; AndEngine also tests a line against
		// rectangles.
		Line other = (Line) pOtherShape;
		return side(other.mX, other.mY) * side(other.mX + other.mLineDX, other.mY + other.mLineDY) < 0
				&& other.side(mX, mY) * other.side(mX + mLineDX, mY + mLineDY) < 0;
	}

	/** Which side of this line the point lies on (the sign of the cross product). */
	private float side(float pX, float pY) {
		return mLineDX * (pY - mY) - mLineDY * (pX - mX);
	}
}
