/*
 * Animates the image's scale and position over 200 ms toward startScale times zoomRatio. The first
 * advance captures the current state; zooming in moves the position along the line from the pivot
 * so the pivot point stays fixed, while zooming out or no change recentres the image. Each advance
 * adds elapsed time, interpolates linearly and reports through the listener, returning false after
 * the final step, which also calls onFinished. restart() rearms it for another run.
 */
package bravivio.slightstudio.com.tetframe.transform;

import android.graphics.PointF;

public class ZoomAnimator implements Advanceable {
	private float zoomRatio;
	private float startScale;
	private float deltaScale;

	private float startX;
	private float startY;
	private float deltaX;
	private float deltaY;

	private float pivotX;
	private float pivotY;
	private ZoomListener listener;

	private boolean pending = true;
	private long duration = 200;
	private long elapsed = 0;

	@Override
	public boolean advance(ImageState state, long elapsedTimeMillis) {
		boolean hasNext;

		if (pending) {
			pending = false;

			startX = state.getImageX();
			startY = state.getImageY();
			startScale = state.getScale();
			// Scale 1.0 with ratio 2 gives a delta of 1.0.
			deltaScale = startScale * zoomRatio - startScale;

			if (deltaScale > 0) {
				PinchTracker tracker = new PinchTracker();
				tracker.setStart(new PointF(pivotX, pivotY));
				tracker.setEnd(new PointF(startX, startY));
				tracker.computeAngle();
				// With the pivot at (0, 0), the image at (10, 0) and ratio 2, the end becomes (20,
				// 0).
				tracker.distance = tracker.computeDistance() * zoomRatio;
				tracker.updateEnd();
				deltaX = tracker.end.x - startX;
				deltaY = tracker.end.y - startY;
			} else {
				deltaX = state.getCenterX() - startX;
				deltaY = state.getCenterY() - startY;
			}
		}

		elapsed += elapsedTimeMillis;

		float progress = ((float) elapsed) / duration;

		if (progress < 1) {
			// Zero progress, before any time has passed, sends no update.
			if (progress > 0) {
				float scale = startScale + progress * deltaScale;
				float imageX = startX + progress * deltaX;
				float imageY = startY + progress * deltaY;
				if (listener != null) {
					listener.onUpdate(scale, imageX, imageY);
				}
			}
			hasNext = true;
		} else {
			float scale = startScale + deltaScale;
			float imageX = startX + deltaX;
			float imageY = startY + deltaY;
			if (listener != null) {
				listener.onUpdate(scale, imageX, imageY);
				listener.onFinished();
			}
			hasNext = false;
		}

		return hasNext;
	}

	public void restart() {
		pending = true;
		elapsed = 0;
	}

	public void setZoomRatio(float zoomRatio) {
		this.zoomRatio = zoomRatio;
	}

	public void setPivotX(float pivotX) {
		this.pivotX = pivotX;
	}

	public void setPivotY(float pivotY) {
		this.pivotY = pivotY;
	}

	public void setListener(ZoomListener listener) {
		this.listener = listener;
	}
}
