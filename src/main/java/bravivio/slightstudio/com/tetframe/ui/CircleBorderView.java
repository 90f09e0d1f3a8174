/*
 * Shows a collage cell clipped to a circle, with an optional ring border. Geometry comes from the
 * CircleElement, scaled by the template ratio into pixels. dispatchDraw fills the inner disc,
 * draws the children, erases everything outside the circle and then strokes the ring, so child
 * content is trimmed to the circle. setBorderThickness shrinks the visible circle and thickens the
 * ring, setHighlight swaps the ring for a fixed highlight style and later restores it, and
 * isInsideCircle tests screen points against the radius.
 */
package bravivio.slightstudio.com.tetframe.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;

import bravivio.slightstudio.com.tetframe.common.AppUtils;
import bravivio.slightstudio.com.tetframe.model.CircleElement;
import bravivio.slightstudio.com.tetframe.model.Template;

public class CircleBorderView extends CollageCell
{
    private Rect globalRect;
    private Path strokePath, outerPath;
    private Paint strokePaint, fillPaint, clearPaint;

    private float centerX, centerY, radius, strokePx; // in real px
    private float strokeDp;
    /**
     * Set by setBorderThickness to a quarter of its argument, in spec units; scaled by ratio, it
     * shrinks the visible circle and adds to the ring width.
     */
    private int ofs;

    private boolean highlighted;

    private CircleElement borderSpec;
    private Path innerPath;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CircleBorderView(Context context, Template template, CircleElement borderSpec)
    {
        super(context);
        this.borderSpec = borderSpec;

        ratio = template.getRatio();
        frame = borderSpec.getFrame();

        centerX = ((float) (frame.getWidth() * ratio)) / 2;
        centerY = (((float) (frame.getHeight() * ratio)) / 2);
        radius = (float) (borderSpec.getRadius() * ratio);

        strokePx = (float) (borderSpec.getBorderWidth() * ratio);
        strokeDp = borderSpec.getBorderWidth();

        outerPath = new Path();
        // Inverse fill makes the path cover everything outside the circle.
        outerPath.setFillType(Path.FillType.INVERSE_WINDING);
        outerPath.addCircle(centerX, centerY, radius, Path.Direction.CW);

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_OUT with a fully transparent color leaves transparent pixels wherever it paints, so
        // drawing outerPath erases the area outside the circle.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        clearPaint.setARGB(0, 0, 0, 0);

        innerPath = new Path();
        // Inset by half the stroke so the ring's outer edge lies on the radius: radius 100 and
        // stroke 10 put the path at 95 and the ring from 90 to 100.
        innerPath.addCircle(centerX, centerY, radius - (strokePx / 2), Path.Direction.CW);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePath = new Path();
        strokePath.addCircle(centerX, centerY, radius - (strokePx / 2), Path.Direction.CW);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);

        // With no border width the stroke paint is not configured, and dispatchDraw skips the
        // ring.
        if (strokeDp > 0)
        {
            strokePaint.setStrokeWidth(strokePx);
            if (borderSpec.getBorderColor() != null)
            {
                strokePaint.setColor(AppUtils.parseColor(borderSpec.getBorderColor()));
            }
            else
            {
                strokePaint.setColor(Color.WHITE);
            }
        }
    }

    @Override
    public void setBorderThickness (int dp)
    {
        // Integer division: 10 gives an offset of 2, so with ratio 1 the circle shrinks by 2 px
        // and the ring gains 2 px.
        ofs = dp / 4;

        outerPath = new Path();
        outerPath.setFillType(Path.FillType.INVERSE_WINDING);
        outerPath.addCircle(centerX, centerY, radius - (((float) (ofs * ratio))), Path.Direction.CW);
        strokePath.reset();
        strokePx = ((float) ((ofs + borderSpec.getBorderWidth()) * ratio));
        strokePath.addCircle(centerX, centerY, radius - (strokePx / 2), Path.Direction.CW);
        strokePaint.setStrokeWidth(strokePx);
        invalidate();
    }

    @Override
    public void setColor (int color)
    {
        // Kept in the spec too, so clearing the highlight later restores this color.
        borderSpec.setBorderColor(String.format("%08X", color));
        strokePaint.setColor(color);
        invalidate();
    }

    @Override
    public void setBackgroundAsset (Context context, String pathToAsset)
    {
        // Made fully transparent in both spec and paint, so no ring covers the asset and clearing
        // a highlight keeps it transparent.
        borderSpec.setBorderColor("00000000");
        strokePaint.setColor(Color.TRANSPARENT);
        invalidate();

        super.setBackgroundAsset(context, pathToAsset);
    }

    @Override
    public void setHighlight (boolean setHighlight)
    {
        if (setHighlight != highlighted)
        {
            highlighted = setHighlight;
            if (setHighlight)
            {
                strokePaint.setColor(AppUtils.parseColor("4eb7cd"));
                // One dp converted to px and truncated, then scaled by ratio like the spec width.
                strokeDp = (int) AppUtils.dpToPixels(1);
                strokePx = (float) (strokeDp * ratio);
            }
            else
            {
                // The border thickness's offset is kept, as in setBorderThickness.
                strokeDp = borderSpec.getBorderWidth();
                strokePx = (float) ((ofs + strokeDp) * ratio);
                // With no border width the color is left alone, and dispatchDraw skips the stroke.
                // Without a border color the ring is white, as in the constructor.
                if (strokeDp > 0)
                {
                    strokePaint.setColor(borderSpec.getBorderColor() != null ? AppUtils.parseColor(borderSpec.getBorderColor()) : Color.WHITE);
                }
            }


            strokePath.reset();
            strokePath.addCircle(centerX, centerY, radius - (strokePx / 2), Path.Direction.CW);
            strokePaint.setStrokeWidth(strokePx);

            invalidate();
        }
    }

    @Override
    public boolean isHighlighted()
    {
        return highlighted;
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // Order matters: erasing after the children trims them to the circle, and stroking last
        // keeps the ring from being erased.
        canvas.drawPath(innerPath, fillPaint);
        super.dispatchDraw(canvas);
        canvas.drawPath(outerPath, clearPaint);
        if (strokeDp > 0)
        {
            canvas.drawPath(strokePath, strokePaint);
        }
    }

    @Override
    public boolean isInsideCircle(int x, int y)
    {
        // The on-screen rectangle is computed on the first call and reused afterwards.
        if (globalRect == null)
        {
            globalRect = new Rect();
            getGlobalVisibleRect(globalRect);
        }

        // Strict comparison of the squared distance from that rectangle's center with the squared
        // radius, so points exactly on the edge count as outside.
        return ((Math.pow(x - globalRect.centerX(), 2)) + (Math.pow(y - globalRect.centerY(), 2)) < (Math.pow(radius, 2)));
    }
}
