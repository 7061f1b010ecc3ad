// Stand-in for the AndEngine engine (GLES1): moves a shape's top-left corner through a path's points, an equal time each leg.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.util.Path;

public class PathModifier extends DurationShapeModifier {
	private final Path mPath;

	public PathModifier(float pDuration, Path pPath) {
		super(pDuration);
		mPath = pPath;
	}

	@Override
	void apply(Shape pShape, float pProgress) {
		float[] xs = mPath.getCoordinatesX();
		float[] ys = mPath.getCoordinatesY();
		int last = mPath.getSize() - 1;
		// AndEngine instead times each leg by its length, keeping speed constant.
		float leg = pProgress * last;
		int from = Math.min((int) leg, Math.max(last - 1, 0));
		int to = Math.min(from + 1, last);
		float part = leg - from;
		pShape.setPosition(xs[from] + (xs[to] - xs[from]) * part, ys[from] + (ys[to] - ys[from]) * part);
	}
}
