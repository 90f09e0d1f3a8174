/*
 * Fills its whole area with one color from a ColorElement, optionally rotated by the element's
 * skew angle around its center. setColor replaces the color, and setBackgroundAsset makes the fill
 * transparent and shows a tiled asset image instead.
 */
package bravivio.slightstudio.com.tetframe.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import bravivio.slightstudio.com.tetframe.common.AppUtils;
import bravivio.slightstudio.com.tetframe.common.BitmapSaver;
import bravivio.slightstudio.com.tetframe.model.ColorElement;

import java.io.IOException;
import java.io.InputStream;

public class RotatingColorView extends View
{
    private Paint paint;

    public RotatingColorView(Context context, ColorElement colorElement)
    {
        super(context);
        paint = new Paint();
        paint.setColor(AppUtils.parseColor(colorElement.getColor()));
        if (colorElement.getSkewAngle() != 0)
        {
            // The pivot is at half width and half height, so the view turns about its center from
            // 0 to the skew angle in degrees.
            Animation a = new RotateAnimation(0, (float) colorElement.getSkewAngle(), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // Zero duration with fill-after shows the end angle at once and holds it.
            a.setDuration(0);
            a.setRepeatCount(0);
            a.setFillAfter(true);
            this.setAnimation(a);
            a.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // drawPaint covers the whole clip over the background, so a transparent paint lets the
        // background show.
        canvas.drawPaint(paint);
    }

    public void setColor (int color)
    {
        paint.setColor(color);
        invalidate();
    }

    public void setBackgroundAsset (Context context, String pathToAsset)
    {
        paint.setColor(Color.TRANSPARENT);
        invalidate();

        Drawable bg = null;
        try (InputStream in = context.getAssets().open(pathToAsset))
        {
            bg = Drawable.createFromStream(in, null);
            BitmapDrawable bgDrawable = new BitmapDrawable(context.getResources(), BitmapSaver.drawableToBitmap(bg));
            bgDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

            setBackgroundDrawable(bgDrawable);
        }
        catch (IOException e)
        {
            // On a read failure the fill stays transparent and the background is unchanged.
            e.printStackTrace();
        }
    }
}
