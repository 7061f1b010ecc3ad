// Stand-in for the AndEngine engine (GLES1): position, size, scale, rotation, visibility, velocity, acceleration and
// shape modifiers of every entity; also a touch area. Nothing is drawn, so colour and alpha are not kept.
package org.anddev.andengine.entity.shape;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.input.touch.TouchEvent;

public abstract class Shape implements IShape {
	protected float mX;
	protected float mY;
	private float mShapeWidth;
	private float mShapeHeight;
	private float mShapeScale = 1;
	private float mShapeScaleCenterX = Float.NaN;
	private float mShapeScaleCenterY = Float.NaN;
	private float mShapeRotation;
	private boolean mShapeVisible = true;
	private float mShapeVelocityX;
	private float mShapeVelocityY;
	private float mShapeAccelerationX;
	private float mShapeAccelerationY;
	private final List<IShapeModifier> mShapeModifiers = new ArrayList<IShapeModifier>();

	protected Shape(float pX, float pY, float pWidth, float pHeight) {
		mX = pX;
		mY = pY;
		mShapeWidth = pWidth;
		mShapeHeight = pHeight;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public void setPosition(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	public float getWidth() {
		return mShapeWidth;
	}

	public float getHeight() {
		return mShapeHeight;
	}

	public void setWidth(float pWidth) {
		mShapeWidth = pWidth;
	}

	public boolean isVisible() {
		return mShapeVisible;
	}

	public void setVisible(boolean pVisible) {
		mShapeVisible = pVisible;
	}

	public void setColor(float pRed, float pGreen, float pBlue) {
	}

	public void setColor(float pRed, float pGreen, float pBlue, float pAlpha) {
	}

	public void setAlpha(float pAlpha) {
	}

	public float getScaleX() {
		return mShapeScale;
	}

	public void setScale(float pScale) {
		mShapeScale = pScale;
	}

	/** Unset, the scale centre is the shape's middle. */
	public void setScaleCenter(float pScaleCenterX, float pScaleCenterY) {
		mShapeScaleCenterX = pScaleCenterX;
		mShapeScaleCenterY = pScaleCenterY;
	}

	public void setScaleCenterX(float pScaleCenterX) {
		mShapeScaleCenterX = pScaleCenterX;
	}

	public float getRotation() {
		return mShapeRotation;
	}

	public void setRotation(float pRotation) {
		mShapeRotation = pRotation;
	}

	public void setVelocity(float pVelocityX, float pVelocityY) {
		mShapeVelocityX = pVelocityX;
		mShapeVelocityY = pVelocityY;
	}

	public void setVelocityX(float pVelocityX) {
		mShapeVelocityX = pVelocityX;
	}

	public void setVelocityY(float pVelocityY) {
		mShapeVelocityY = pVelocityY;
	}

	public void accelerate(float pAccelerationX, float pAccelerationY) {
		// This replaces the acceleration, where AndEngine's accelerate adds to it.
		mShapeAccelerationX = pAccelerationX;
		mShapeAccelerationY = pAccelerationY;
	}

	public void addShapeModifier(IShapeModifier pShapeModifier) {
		mShapeModifiers.add(pShapeModifier);
	}

	/** Drops the modifiers without calling their listeners. */
	public void clearShapeModifiers() {
		mShapeModifiers.clear();
	}

	/** Once a frame: velocity and acceleration, then the modifiers (a listener runs when its modifier ends). */
	protected void onManagedUpdate(float pSecondsElapsed) {
		mShapeVelocityX += mShapeAccelerationX * pSecondsElapsed;
		mShapeVelocityY += mShapeAccelerationY * pSecondsElapsed;
		mX += mShapeVelocityX * pSecondsElapsed;
		mY += mShapeVelocityY * pSecondsElapsed;
		for (IShapeModifier modifier : mShapeModifiers.toArray(new IShapeModifier[0])) {
			if (mShapeModifiers.contains(modifier) && modifier.onUpdateShape(pSecondsElapsed, this)) {
				mShapeModifiers.remove(modifier);
			}
		}
	}

	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		return false;
	}

	/** The hit test on the scaled bounds (scaled about the scale centre), in scene coordinates. */
	public boolean contains(float pX, float pY) {
		float centerX = Float.isNaN(mShapeScaleCenterX) ? getWidth() / 2 : mShapeScaleCenterX;
		float centerY = Float.isNaN(mShapeScaleCenterY) ? getHeight() / 2 : mShapeScaleCenterY;
		// Rotation is not applied in this hit test, unlike AndEngine.
		float left = mX + centerX * (1 - mShapeScale);
		float top = mY + centerY * (1 - mShapeScale);
		return pX >= left && pX <= left + getWidth() * mShapeScale && pY >= top && pY <= top + getHeight() * mShapeScale;
	}
}
