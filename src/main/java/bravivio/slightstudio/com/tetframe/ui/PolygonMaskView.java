/*
 * Collage cell clipped to a polygon. The constructor turns the polygon's points into paths in this
 * view's coordinates, offset by the frame origin and scaled by the template ratio. dispatchDraw
 * draws the children and then erases everything outside the polygon. containsPoint tests a screen
 * coordinate against the same points by ray casting.
 */
package bravivio.slightstudio.com.tetframe.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import java.util.List;

import bravivio.slightstudio.com.tetframe.model.Frame;
import bravivio.slightstudio.com.tetframe.model.PolygonElement;
import bravivio.slightstudio.com.tetframe.model.Point;
import bravivio.slightstudio.com.tetframe.model.Template;

public class PolygonMaskView extends CollageCell {

	private Path maskPath;
	private Path outlinePath;
	private Paint maskPaint;
	private Paint outlinePaint;
	/**
	 * The outline is stroked only while this is above zero.
	 */
	private float progress;
	private PolygonElement polygon;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public PolygonMaskView(Context context, Template template, PolygonElement polygon, Frame frame) {
		super(context);
		int first = 0;

		this.polygon = polygon;
		this.frame = frame;
		this.ratio = template.getRatio();
		this.maskPath = new Path();
		// Inverse winding makes the filled region the area outside the polygon, so painting this
		// path covers everything except the polygon.
		this.maskPath.setFillType(Path.FillType.INVERSE_WINDING);
		this.outlinePath = new Path();
		this.outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.outlinePaint.setStyle(Paint.Style.STROKE);

		// Build polygon paths
		for (Point point : polygon.getPoints()) {
			// Example: point (150, 80), frame origin (100, 50) and ratio 2 give (100, 60) in view
			// pixels.
			float x = (float) ((point.getX() - frame.getX()) * ratio);
			float y = (float) ((point.getY() - frame.getY()) * ratio);
			// The first point starts both paths and each later point adds a line. Filling closes
			// the mask path implicitly.
			if (first == 0) {
				this.maskPath.moveTo(x, y);
				this.outlinePath.moveTo(x, y);
				first = 1;
			} else {
				this.maskPath.lineTo(x, y);
				this.outlinePath.lineTo(x, y);
			}
		}

		// Prepare paint
		this.maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// SRC_OUT gives source × (1 − destination alpha), so pixels the children drew outside the
		// polygon become transparent. The alpha of 1 out of 255 leaves empty areas almost
		// invisible.
		this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		this.maskPaint.setARGB(1, 0, 0, 0);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// A software layer gives the SRC_OUT paint an offscreen bitmap of this view to act on.
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The children must be drawn first so that the mask can erase their pixels outside the
		// polygon.
		super.dispatchDraw(canvas);
		canvas.drawPath(this.maskPath, this.maskPaint);
		if (this.progress > 0) {
			canvas.drawPath(this.outlinePath, this.outlinePaint);
		}
	}

	@Override
	public boolean containsPoint(int x, int y) {
		List<Point> polyPoints = this.polygon.getPoints();
		int i;
		int j;
		int nvert = polyPoints.size();

		boolean c = false;
		Rect frame = new Rect();
		// The visible rectangle's left and top turn view coordinates into screen coordinates,
		// matching x and y.
		getGlobalVisibleRect(frame);

		// Ray casting: j starts at the last vertex, so the edge from the last point back to the
		// first is included, and each edge that the rightward ray from (x, y) crosses flips c. An
		// odd number of crossings means the point is inside. Example: square (0,0)-(10,10) with
		// zero offset and point (5, 5): only the right edge at x = 10 lies to its right, so there
		// is one flip and the result is true.
		for (i = 0, j = nvert - 1; i < nvert; j = i++) {
			Point startPoint = polyPoints.get(i);
			Point endPoint = polyPoints.get(j);
			float startX = (float) ((startPoint.getX() - this.frame.getX()) * this.ratio) + frame.left;
			float startY = (float) ((startPoint.getY() - this.frame.getY()) * this.ratio) + frame.top;
			float endX = (float) ((endPoint.getX() - this.frame.getX()) * this.ratio) + frame.left;
			float endY = (float) ((endPoint.getY() - this.frame.getY()) * this.ratio) + frame.top;
			// The straddle check comes first, so endY - startY is never zero in the division.
			if (((startY > y) != (endY > y)) && (x < (endX - startX) * (y - startY) / (endY - startY) + startX)) {
				c = !c;
			}
		}
		return c;
	}
}
