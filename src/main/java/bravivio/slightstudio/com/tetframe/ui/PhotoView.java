package bravivio.slightstudio.com.tetframe.ui;

import bravivio.slightstudio.com.tetframe.common.AppUtils;
import bravivio.slightstudio.com.tetframe.model.Frame;
import bravivio.slightstudio.com.tetframe.model.RectangleElement;
import bravivio.slightstudio.com.tetframe.model.Template;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * Rectangle collage cell. The bounds may be wider than the element when it is skewed: the photo is
 * cut to the element's rectangle turned by skewAngle about the bounds' centre, and the border is
 * drawn along it, as CircleBorderView does for its circle.
 */
public class PhotoView extends CollageCell {
	private RectangleElement element;
	private Path outerPath, strokePath;
	private Paint clearPaint, strokePaint;

	private float strokePx; // in real px
	private float inset;
	private float cornerRadius;
	private boolean highlighted;

	public PhotoView(Context context, Template template, RectangleElement element, Frame bounds) {
		super(context);
		this.element = element;
		ratio = template.getRatio();
		frame = bounds;

		clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		clearPaint.setARGB(0, 0, 0, 0);

		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(element.getBorderColor() != null ? AppUtils.parseColor(element.getBorderColor()) : Color.WHITE);
		strokePx = (float) (element.getBorderWidth() * ratio);
		buildPaths();
	}

	// The element's rectangle, shrunk by the inset, in the middle of the bounds and turned by its
	// skew angle; the border runs half a stroke inside its edge.
	private void buildPaths() {
		float centerX = (float) (frame.getWidth() * ratio) / 2;
		float centerY = (float) (frame.getHeight() * ratio) / 2;
		float halfWidth = (float) (element.getFrame().getWidth() * ratio) / 2 - inset;
		float halfHeight = (float) (element.getFrame().getHeight() * ratio) / 2 - inset;
		RectF rect = new RectF(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);

		Matrix matrix = new Matrix();
		matrix.setRotate((float) element.getSkewAngle(), centerX, centerY);

		outerPath = new Path();
		outerPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		outerPath.transform(matrix);
		outerPath.setFillType(Path.FillType.INVERSE_WINDING);

		rect.inset(strokePx / 2, strokePx / 2);
		strokePath = new Path();
		strokePath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		strokePath.transform(matrix);
		strokePaint.setStrokeWidth(strokePx);
		invalidate();
	}

	@Override
	public void setBorderThickness(int dp) {
		// As in CircleBorderView: a quarter of dp shrinks the rectangle and widens the border.
		int ofs = dp / 4;
		inset = (float) (ofs * ratio);
		strokePx = (float) ((ofs + element.getBorderWidth()) * ratio);
		buildPaths();
	}

	@Override
	public void setCornerRadius(int radius) {
		cornerRadius = (float) (radius * ratio);
		buildPaths();
	}

	@Override
	public void setColor(int color) {
		strokePaint.setColor(color);
		invalidate();
	}

	@Override
	public void setBackgroundAsset(Context context, String pathToAsset) {
		element.setBorderColor("00000000");
		strokePaint.setColor(Color.TRANSPARENT);
		super.setBackgroundAsset(context, pathToAsset);
	}

	@Override
	public void setHighlight(boolean highlight) {
		if (highlight != highlighted) {
			highlighted = highlight;
			if (highlight) {
				strokePaint.setColor(AppUtils.parseColor("4eb7cd"));
				strokePx = (float) ((int) AppUtils.dpToPixels(1) * ratio);
			} else {
				strokePx = (float) (element.getBorderWidth() * ratio);
				if (element.getBorderColor() != null) {
					strokePaint.setColor(AppUtils.parseColor(element.getBorderColor()));
				}
			}
			buildPaths();
		}
	}

	@Override
	public boolean isHighlighted() {
		return highlighted;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		canvas.drawPath(outerPath, clearPaint);
		if (strokePx > 0) {
			canvas.drawPath(strokePath, strokePaint);
		}
	}
}
