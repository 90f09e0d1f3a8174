package bravivio.slightstudio.com.tetframe.transform;

import android.graphics.PointF;

/**
 * Distance and direction between two points.
 */
public class Geometry {
	public static float distance(PointF start, PointF end) {
		return (float) Math.hypot(end.x - start.x, end.y - start.y);
	}

	/**
	 * In radians, from start towards end.
	 */
	public static float angle(PointF start, PointF end) {
		return (float) Math.atan2(end.y - start.y, end.x - start.x);
	}
}
