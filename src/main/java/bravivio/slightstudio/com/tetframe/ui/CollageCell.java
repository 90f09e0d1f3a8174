package bravivio.slightstudio.com.tetframe.ui;

import bravivio.slightstudio.com.tetframe.common.AppUtils;
import bravivio.slightstudio.com.tetframe.common.BitmapSaver;
import bravivio.slightstudio.com.tetframe.model.Frame;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;

/**
 * A collage cell that holds one photo. Its touches go to the context when that is a
 * TouchDragListener: a tap as onTouchUp; a drag of a cell with a photo as onDragStart once past
 * the touch slop, onTouchMove on each move and onDragEnd when the finger lifts.
 */
public class CollageCell extends RoundedFrameLayout {
	protected double ratio;
	protected Frame frame;

	private ImageView imageView;
	private String imagePath;
	private boolean highlighted;

	private float downX, downY;
	private boolean moved;
	private boolean dragging;

	public CollageCell(Context context) {
		super(context);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		AppUtils.addFullScreenView(this, imageView);
	}

	public ImageView getImageView() {
		return imageView;
	}

	public String getImagePath() {
		return imagePath;
	}

	/**
	 * Shows the image at that address; null empties the cell.
	 */
	public void setImagePath(String path) {
		imagePath = path;
		ImageLoader.getInstance().displayImage(path, imageView);
	}

	public void resetCell() {
		setImagePath(null);
	}

	/**
	 * Whether the screen point lies in this cell's visible rect and, for a circle, in the circle.
	 */
	public boolean containsPoint(int x, int y) {
		Rect bounds = new Rect();
		return getGlobalVisibleRect(bounds) && bounds.contains(x, y) && isInsideCircle(x, y);
	}

	public boolean isInsideCircle(int x, int y) {
		return true;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlight(boolean highlight) {
		highlighted = highlight;
		setForeground(highlight ? new ColorDrawable(AppUtils.parseColor("664eb7cd")) : null);
	}

	@Override
	public void setBackgroundImage(Context context, String backgroundImg) {
		setBackgroundAsset(context, backgroundImg);
	}

	/**
	 * Tiles the pattern asset behind the photo.
	 */
	public void setBackgroundAsset(Context context, String pathToAsset) {
		try (InputStream in = context.getAssets().open(pathToAsset)) {
			Drawable bg = Drawable.createFromStream(in, null);
			BitmapDrawable bgDrawable = new BitmapDrawable(context.getResources(), BitmapSaver.drawableToBitmap(bg));
			bgDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			imageView.setBackgroundDrawable(bgDrawable);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!(getContext() instanceof TouchDragListener)) {
			return super.onTouchEvent(event);
		}
		TouchDragListener listener = (TouchDragListener) getContext();

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getRawX();
				downY = event.getRawY();
				moved = false;
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!moved && Math.hypot(event.getRawX() - downX, event.getRawY() - downY)
						> ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					moved = true;
					// Only a cell with a photo can be dragged.
					if (imagePath != null) {
						dragging = true;
						listener.onDragStart(this, imageView.getDrawable(), event);
					}
				}
				if (dragging) {
					listener.onTouchMove(this, event);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					listener.onDragEnd(this, event);
				} else if (!moved) {
					listener.onTouchUp(this, event);
				}
				break;
		}
		return true;
	}
}
