package bravivio.slightstudio.com.tetframe.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Subclass of {@link FrameLayout} drawn with a software layer.
 * The shape hooks below do nothing here.
 */
public class RoundedFrameLayout extends FrameLayout {
	
	/**
	 * setLayerType exists only from API 11, so the lint warning is suppressed and the call is
	 * guarded at runtime.
	 */
	@SuppressLint("NewApi")
	public RoundedFrameLayout(Context context) {
		super(context);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
	
	public void setCornerRadius(int radius){
		
	}
	
	public void setBorderThickness(int thickness){
		
	}

	public void setColor(int color){
		
	}

	public void setBackgroundImage(Context context, String backgroundImg) {
		
	}

	/**
     * Test if a given screen coordinate lies on the shape; always false here.
     * @param x x-axis screen coordinate
     * @param y y-axis screen coordinate
     */
	public boolean hitTest(int x, int y) {
		return false;
	}
}
