/*
 * One Matrix holds the whole display state. resetMatrix sets the default scale and centring, and
 * the touch handlers then apply scaling and translation on top of it, ending with keepInView to
 * recentre or clamp. The host must forward both double taps and raw touch events, because the view
 * detects no gestures itself. The default scale is recomputed whenever the bitmap or the view size
 * changes, which also clears any zoom.
 */
package com.talredex.Straxis.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView that shows its bitmap fitted (or at original size), zooms in and out on double
 * tap, pans on drag and zooms with two fingers. The host passes the touch events in.
 */
public class ZoomableImageView extends ImageView {

	public static final int DEFAULT_SCALE_FIT_INSIDE = 0;
	public static final int DEFAULT_SCALE_ORIGINAL = 1;
	private static final float DOUBLE_TAP_ZOOM = 2.5f;
	private static final float MAX_ZOOM = 4f;

	private Bitmap bitmap;
	private int defaultScale = DEFAULT_SCALE_FIT_INSIDE;
	private final Matrix matrix = new Matrix();
	/**
	 * The scale of the default view, either fit-inside or 1. Pinch zoom is kept between this value
	 * and MAX_ZOOM times it.
	 */
	private float baseScale = 1f;
	private float lastX, lastY, lastDistance;
	private boolean isZoomed;

	public ZoomableImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public void setDefaultScale(int defaultScale) {
		this.defaultScale = defaultScale;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		setImageBitmap(bitmap);
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	private void resetMatrix() {
		isZoomed = false;
		matrix.reset();
		if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
			// For a 1080x1920 view and a 540x480 bitmap, fit is min(2, 4) = 2, giving 1080x960
			// moved down by 480 to centre it. Before layout the size is 0, and the identity matrix
			// is used.
			float fit = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
			baseScale = defaultScale == DEFAULT_SCALE_ORIGINAL ? 1f : fit;
			matrix.postScale(baseScale, baseScale);
			matrix.postTranslate((getWidth() - bitmap.getWidth() * baseScale) / 2,
					(getHeight() - bitmap.getHeight() * baseScale) / 2);
		}
		setImageMatrix(matrix);
	}

	/** Zooms in around the tap, or back to the default scale when zoomed. */
	public void onDoubleTap(MotionEvent event) {
		if (bitmap == null)
			return;
		if (isZoomed) {
			resetMatrix();
			return;
		}
		matrix.postScale(DOUBLE_TAP_ZOOM, DOUBLE_TAP_ZOOM, event.getX(), event.getY());
		isZoomed = true;
		keepInView();
	}

	/** One finger pans, two fingers zoom between the default scale and MAX_ZOOM times it. */
	public void onTouchEvents(MotionEvent event) {
		if (bitmap == null)
			return;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastDistance = distance(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Panning continues from the pointer that stays down, so the image does not jump.
			// Clearing lastDistance stops zooming until a new second pointer lands.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(remaining);
			lastY = event.getY(remaining);
			lastDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1 && lastDistance > 0) {
				float distance = distance(event);
				float scale = getScale();
				// The factor is clamped so the scale stays within range. With base 0.5, scale 1.8
				// and a pinch ratio of 1.5, the cap 2.0 / 1.8 limits the factor to about 1.11,
				// ending at 2.0.
				float factor = Math.max(baseScale / scale, Math.min(baseScale * MAX_ZOOM / scale, distance / lastDistance));
				matrix.postScale(factor, factor, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				lastDistance = distance;
				isZoomed = getScale() > baseScale;
			} else {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
			}
			keepInView();
			break;
		}
	}

	private static float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	private float getScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		// Reading the X scale alone is enough, because only uniform scaling and translation are
		// ever applied.
		return values[Matrix.MSCALE_X];
	}

	/** Centres an image smaller than the view, and keeps a larger one covering it. */
	private void keepInView() {
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(rect);
		matrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	private static float offset(float start, float end, int size) {
		// Centres an image no larger than the view: for size 1000 and edges -100..700, the shift
		// is 100 + 100 = 200. A larger image is moved only to close a gap at either edge.
		if (end - start <= size)
			return (size - (end - start)) / 2 - start;
		if (start > 0)
			return -start;
		return end < size ? size - end : 0;
	}
}
