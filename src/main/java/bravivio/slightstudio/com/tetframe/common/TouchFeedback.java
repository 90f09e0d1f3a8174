/*
 * Dims a view to half opacity while a finger is down and restores full opacity on release or
 * cancel, through a touch listener installed on it. Before Honeycomb, where View.setAlpha does not
 * exist, a 100 ms AlphaAnimation with fill-after holds the faded look instead.
 */
package bravivio.slightstudio.com.tetframe.common;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

public class TouchFeedback {
    public static void addPressFeedback(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			@SuppressLint("NewApi")
			public boolean onTouch(View view, MotionEvent motionEvent) {
	 
			    switch (motionEvent.getAction()) {
			 
			        case MotionEvent.ACTION_DOWN: {
			        	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			        		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.5f);
			        		animation.setDuration(100);
			        		animation.setFillAfter(true);
			        		view.startAnimation(animation);
			        	} else {
			        		view.setAlpha(0.5f);
			        	}
			            break;
			        }
			        case MotionEvent.ACTION_UP:
			        case MotionEvent.ACTION_CANCEL: {
			        	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			        		AlphaAnimation animation = new AlphaAnimation(0.5f, 1.0f);
			        		animation.setDuration(100);
			        		animation.setFillAfter(true);
			        		view.startAnimation(animation);
			        	} else {
			        		view.setAlpha(1.0f);
			        	}
			        	break;
			        }
			    }
			    // Returning false leaves the event unconsumed, so the view still handles clicks;
			    // the listener only gets the later UP or CANCEL if the view's own handling accepts
			    // the DOWN, as a clickable view does.
			    return false;
			}
		});
    }
}
