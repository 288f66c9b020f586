/*
 * Keeps a zoom factor and a pan offset as state, and turns them into the image matrix in fit.
 * Every change goes through fit: a new bitmap, a size change, a pinch reported by the
 * ScaleGestureDetector, or a one-finger drag. fit scales the drawable to fit inside the view,
 * multiplies that by zoom, clamps the pan so no uncovered view shows on an axis where the picture
 * is larger, and then centres the picture plus the pan.
 */
package com.renlerel.pip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture the user drags with one finger and zooms with two. Zoom 1 fits
 * the whole picture in the view; the zoom stays between the minimum and the maximum, and the
 * picture is never dragged further than its edges allow.
 */
public class TouchImageView extends ImageView {
	/**
	 * setMinZoom and setMaxZoom do not re-clamp the current zoom; a new range takes effect at the
	 * next setZoom.
	 */
	private float minZoom = 1, maxZoom = 3, zoom = 1;
	// Offset of the picture's centre from the view's centre, in view pixels
	private float panX, panY, lastX, lastY;
	private int lastPointers;
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// Each scale event multiplies the current zoom, so a gesture's steps
						// compound.
						setZoom(zoom * detector.getScaleFactor());
						return true;
					}
				});
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	public void setMinZoom(float minZoom) {
		this.minZoom = minZoom;
	}

	public float getMinZoom() {
		return minZoom;
	}

	public void setZoom(float zoom) {
		// A pinch factor of 1.5 from zoom 2.5 would give 3.75, which stops at the maximum 3.
		this.zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
		fit();
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, including those that also drive the drag below.
		scaleDetector.onTouchEvent(event);
		// A drag moves the picture only while one finger was down for both events, so lifting
		// one finger of a pinch does not make it jump.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE
				&& event.getPointerCount() == 1 && lastPointers == 1) {
			panX += event.getX() - lastX;
			panY += event.getY() - lastY;
			fit();
		}
		// Recorded on every event, including downs and pointer changes, so each drag step is
		// measured from the event just before it.
		lastX = event.getX();
		lastY = event.getY();
		lastPointers = event.getPointerCount();
		return true;
	}

	/** Lays the picture out at the current zoom and pan, keeping it over the view. */
	private void fit() {
		Drawable drawable = getDrawable();
		// Before layout or without a picture there is nothing to place; the next size change or
		// bitmap calls fit again.
		if (drawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float width = drawable.getIntrinsicWidth(), height = drawable.getIntrinsicHeight();
		// A 400x300 drawable in a 200x200 view gives min(0.5, 0.667) = 0.5, so at zoom 1 the
		// picture is 200x150.
		float scale = Math.min(getWidth() / width, getHeight() / height) * zoom;
		// At zoom 1 the fitted picture is no larger than the view, so both limits are 0 and the
		// pan snaps back to centre; at zoom 2 in that example the 400x300 picture gives limitX 100
		// and limitY 50.
		float limitX = Math.max(0, (width * scale - getWidth()) / 2);
		float limitY = Math.max(0, (height * scale - getHeight()) / 2);
		panX = Math.max(-limitX, Math.min(limitX, panX));
		panY = Math.max(-limitY, Math.min(limitY, panY));
		matrix.setScale(scale, scale);
		// The first term centres the scaled picture in the view, and the pan then moves it off
		// centre.
		matrix.postTranslate((getWidth() - width * scale) / 2 + panX,
				(getHeight() - height * scale) / 2 + panY);
		setImageMatrix(matrix);
	}
}
