/*
 * Turns a view about its vertical axis by an angle that moves linearly from the start value to the
 * end value. The rotation pivots on the given center point. The Camera is created in initialize,
 * before any frame is drawn.
 */
package com.dorretec.android.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Flip3dAnimation extends Animation {

	public final float		mFromDegrees;

	public final float		mToDegrees;

	public final float		mCenterX;

	public final float		mCenterY;

	public Camera	mCamera;

	public Flip3dAnimation(final float fromDegrees, final float toDegrees, final float centerX, final float centerY) {
		this.mFromDegrees = fromDegrees;
		this.mToDegrees = toDegrees;
		this.mCenterX = centerX;
		this.mCenterY = centerY;
	}

	@Override
	public void initialize(final int width, final int height, final int parentWidth, final int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		this.mCamera = new Camera();
	}

	@Override
	public void applyTransformation(final float interpolatedTime, final Transformation t) {
		final float fromDegrees = this.mFromDegrees;
		// For example, from 0 to 90 at interpolatedTime 0.5 gives 45 degrees.
		final float degrees = fromDegrees + (this.mToDegrees - fromDegrees) * interpolatedTime;

		final float centerX = this.mCenterX;
		final float centerY = this.mCenterY;
		final Camera camera = this.mCamera;

		final Matrix matrix = t.getMatrix();

		// save and restore stop the rotation from building up across frames.
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);

		camera.restore();

		// The camera rotates about the origin. Shifting before and after moves the pivot to
		// (centerX, centerY).
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
