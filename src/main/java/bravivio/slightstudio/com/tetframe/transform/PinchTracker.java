/*
 * Holds the two points of a two-finger gesture and their polar relation. computeDistance and
 * computeAngle store their results in distance and angle; updateEnd goes the other way, placing
 * end at that angle and distance from start, so changing distance before updateEnd moves end along
 * the same ray. Because it uses cos and sin, angle must be in radians.
 */
package bravivio.slightstudio.com.tetframe.transform;

import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;

public class PinchTracker {
	public final PointF start = new PointF();
	public final PointF end = new PointF();

	public float angle;
	public float distance;

	public void updateEnd() {
		end.x = start.x + FloatMath.cos(angle) * distance;
		end.y = start.y + FloatMath.sin(angle) * distance;
	}

	public void setStart(PointF start) {
		this.start.x = start.x;
		this.start.y = start.y;
	}

	public void setEnd(PointF end) {
		this.end.x = end.x;
		this.end.y = end.y;
	}

	/**
	 * Reads pointers 0 and 1, so the event needs at least two pointers down.
	 */
	public void setFromEvent(MotionEvent event) {
		start.x = event.getX(0);
		start.y = event.getY(0);
		end.x = event.getX(1);
		end.y = event.getY(1);
	}

	public float computeDistance() {
		distance = Geometry.distance(start, end);
		return distance;
	}

	public float computeAngle() {
		angle = Geometry.angle(start, end);
		return angle;
	}
}
