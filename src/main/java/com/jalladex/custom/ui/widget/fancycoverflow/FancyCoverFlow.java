/*
 * Applies a cover-flow look to each Gallery child, driven by getChildOffset: the child's signed
 * distance from the content centre, in item widths, clamped to [-1, 1].
 * getChildStaticTransformation turns the size of that offset into alpha and scale, and its sign
 * into a Y rotation made with a shared Camera. drawChild turns the same offset into saturation by
 * drawing the child into a filtered layer. The setters only store a value and invalidate, so each
 * change shows on the next draw.
 */
package com.jalladex.custom.ui.widget.fancycoverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A cover-flow gallery: items away from the centre are turned, scaled down, faded and
 * desaturated, each in proportion to their distance from the centre (full effect one item width
 * away).
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {
	/**
	 * Alpha at full offset; it is interpolated linearly from 1 at the centre.
	 */
	private float unselectedAlpha = 0.3f;
	private float unselectedSaturation = 0f;
	private float unselectedScale = 0.75f;
	private float scaleDownGravity = 0.5f;
	/**
	 * Degrees of Y rotation at full offset; 0 skips the camera step.
	 */
	private int maxRotation = 0;

	/**
	 * One instance of each is shared by all children, and each call resets the state it uses
	 * before drawing.
	 */
	private final Camera camera = new Camera();
	private final Paint saturationPaint = new Paint();
	private final ColorMatrix colorMatrix = new ColorMatrix();

	public FancyCoverFlow(Context context) {
		super(context);
		// Makes the ViewGroup ask getChildStaticTransformation for each child as it draws.
		setStaticTransformationsEnabled(true);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}

	public void setMaxRotation(int maxRotation) {
		this.maxRotation = maxRotation;
		invalidate();
	}

	/**
	 * 0 scales unselected items down towards their top edge, 0.5 towards their centre, 1 towards
	 * their bottom edge.
	 */
	public void setScaleDownGravity(float scaleDownGravity) {
		this.scaleDownGravity = scaleDownGravity;
		invalidate();
	}

	@Override
	public void setUnselectedAlpha(float unselectedAlpha) {
		// The super call keeps Gallery's own unselected alpha in step, while the field feeds the
		// offset-based fade.
		super.setUnselectedAlpha(unselectedAlpha);
		this.unselectedAlpha = unselectedAlpha;
		invalidate();
	}

	public void setUnselectedSaturation(float unselectedSaturation) {
		this.unselectedSaturation = unselectedSaturation;
		invalidate();
	}

	/**
	 * Distance of the child's centre from this view's centre, in item widths, between -1 and 1.
	 */
	private float getChildOffset(View child) {
		int width = child.getWidth();
		// A child with no width yet is treated as centred, which also avoids dividing by zero.
		if (width == 0) {
			return 0f;
		}
		float center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float childCenter = child.getLeft() + width / 2f;
		// Example: content centre 540 and child width 300; left 690 gives centre 840, so
		// (840-540)/300 = 1, fully unselected; left 390 gives 0.
		return Math.max(-1f, Math.min(1f, (childCenter - center) / width));
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		float offset = getChildOffset(child);
		float effect = Math.abs(offset);
		// Resets matrix and alpha so nothing from an earlier use carries over.
		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		// Example with alpha 0.3: offset 0.5 gives 1 - 0.7*0.5 = 0.65.
		t.setAlpha(1f - (1f - unselectedAlpha) * effect);

		int width = child.getWidth();
		int height = child.getHeight();
		Matrix matrix = t.getMatrix();
		if (maxRotation != 0) {
			camera.save();
			// The sign follows the offset, so items on either side turn opposite ways; offset 1
			// with maxRotation 40 turns the child -40 degrees.
			camera.rotateY(-maxRotation * offset);
			camera.getMatrix(matrix);
			camera.restore();
			// The camera rotates about the origin, so the centre is moved to the origin first and
			// moved back after.
			matrix.preTranslate(-width / 2f, -height / 2f);
			matrix.postTranslate(width / 2f, height / 2f);
		}
		float scale = 1f - (1f - unselectedScale) * effect;
		// Example with scale 0.75: offset 1 gives 0.75 and offset 0.5 gives 0.875, applied after
		// the rotation.
		matrix.postScale(scale, scale, width / 2f, height * scaleDownGravity);
		return true;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		float saturation = 1f - (1f - unselectedSaturation) * Math.abs(getChildOffset(child));
		// At full saturation the offscreen layer is skipped.
		if (saturation >= 1f) {
			return super.drawChild(canvas, child, drawingTime);
		}
		colorMatrix.setSaturation(saturation);
		saturationPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		// The paint's filter is applied when restoreToCount composites the layer back.
		int count = canvas.saveLayer(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), saturationPaint);
		boolean result = super.drawChild(canvas, child, drawingTime);
		canvas.restoreToCount(count);
		return result;
	}
}
