/*
 * Wraps one view so that each change made through setVisibility is applied to the view and then
 * reported, with the new value, to an optional listener.
 */
package bravivio.slightstudio.com.tetframe.common;

import android.view.View;

public class VisibilityController {
	private View view;
	private VisibilityListener listener;
	
	public VisibilityController(View view, VisibilityListener listener) {
		this.view = view;
		this.listener = listener;
	}
	
	public void setVisibility(int visibility) {
		this.view.setVisibility(visibility);
		// A null listener is allowed; the view still changes.
		if (this.listener != null) {
			this.listener.onVisibilityChanged(visibility, this.view);
		}
	}
	
	public interface VisibilityListener {
		public void onVisibilityChanged(int visibility, View changedView);
	}
}
