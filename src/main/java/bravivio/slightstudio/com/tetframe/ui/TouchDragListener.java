package bravivio.slightstudio.com.tetframe.ui;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Receives a tap on a view, and the phases of dragging it with its drawable: the start, each move
 * and the release.
 */
public interface TouchDragListener {
	
	public void onDragEnd(View view, MotionEvent event);

	public void onTouchMove(View view, MotionEvent event);

	public void onTouchUp(View view, MotionEvent event);

	public void onDragStart(View view, Drawable drawable, MotionEvent event);
}
