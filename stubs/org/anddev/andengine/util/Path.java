// Stand-in for the AndEngine engine (GLES1): the points of a path, added with to().
package org.anddev.andengine.util;

public class Path {
	private final float[] mCoordinatesX;
	private final float[] mCoordinatesY;
	private int mSize;

	public Path(int pLength) {
		mCoordinatesX = new float[pLength];
		mCoordinatesY = new float[pLength];
	}

	public Path to(float pX, float pY) {
		mCoordinatesX[mSize] = pX;
		mCoordinatesY[mSize] = pY;
		mSize++;
		return this;
	}

	public int getSize() {
		return mSize;
	}

	public float[] getCoordinatesX() {
		return mCoordinatesX;
	}

	public float[] getCoordinatesY() {
		return mCoordinatesY;
	}
}
