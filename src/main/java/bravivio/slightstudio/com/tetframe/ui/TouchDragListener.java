package bravivio.slightstudio.com.tetframe.ui;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Receives the touch phases of a dragged view, then the drop target with the dragged drawable.
 */
public interface TouchDragListener {
	
	public void onTouchDown(View view, MotionEvent event);

	public void onTouchMove(View view, MotionEvent event);

	public void onTouchUp(View view, MotionEvent event);

	public void onDrop(View dropTarget, Drawable sourceDrawable, MotionEvent event);
}
