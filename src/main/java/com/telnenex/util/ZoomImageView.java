/*
 * ImageView that pinch-zooms its image with a ScaleGestureDetector, keeping the total scale
 * between 1 and 4 and scaling around the fingers' focus point. While zoomable, every touch goes
 * only to the detector and is consumed. With zooming off, it behaves as a plain ImageView.
 */
package com.telnenex.util;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放的ImageView
 */
public class ZoomImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private boolean zoomable = true;
	private float scale = 1f;
	private Matrix matrix = new Matrix();
	private ScaleGestureDetector scaleDetector;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// Clamps the new total before dividing by the old one: scale 3 with a
						// gesture factor of 2 gives min(6, 4) / 3 = 4/3, so scale ends at 4.
						float factor = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE)) / scale;
						scale *= factor;
						if (getScaleType() != ScaleType.MATRIX) {
							// 从当前的显示效果开始缩放
							matrix.set(getImageMatrix());
							setScaleType(ScaleType.MATRIX);
						}
						matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						setImageMatrix(matrix);
						return true;
					}
				});
	}

	public void setZoomable(boolean zoomable) {
		this.zoomable = zoomable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!zoomable) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		return true;
	}
}
