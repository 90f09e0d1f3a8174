/*
 * Animates one view that has a fixed target height in four ways: its height grows from zero to the
 * target, or shrinks to zero and the view is hidden; or its bottom margin slides between minus the
 * target and zero. Each public method builds an anonymous Animation. Its applyTransformation
 * writes the new layout value on every frame, and the method then applies the shared duration and
 * starts the animation on the view. The two slide methods cast the view's layout params, so the
 * view must sit in a RelativeLayout.
 */
package bravivio.slightstudio.com.tetframe.ui;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

/**
 *  Animates a view's height and bottom margin
 */
public class CollapsibleAnimator {

	/**
	 * Length of every animation in milliseconds, passed to setDuration.
	 */
	int duration = 200;
	View view;
	/**
	 * Full height in pixels, used as the end of expand, the start of collapse and the margin
	 * distance for both slides.
	 */
	float targetHeight = 0;

	public CollapsibleAnimator(View view, int targetHeight) {
		this.view = view;
		this.targetHeight = targetHeight;
	}

	public void expand() {
		// Restart from zero height when the view is already fully expanded
		if (this.view.getHeight() == this.targetHeight) {
			LayoutParams params = this.view.getLayoutParams();
			params.height = 0;
			this.view.requestLayout();
		}
		this.view.setVisibility(View.VISIBLE);
		this.view.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// On the final frame the exact target is used, so float rounding cannot leave it
				// short. Example: target 300 at time 0.5 gives 150, cast to int before it is
				// written.
				final float height = (interpolatedTime == 1) ? CollapsibleAnimator.this.targetHeight : CollapsibleAnimator.this.targetHeight * interpolatedTime;
				CollapsibleAnimator.this.view.getLayoutParams().height = (int) height;
				CollapsibleAnimator.this.view.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				// Returning true tells the framework that this animation changes the view's size,
				// not just how it is drawn.
				return true;
			}

			public void finalize() {
			}
		};
		a.setDuration(this.duration);
		this.view.startAnimation(a);
	}

	public void collapse() {
		this.view.setVisibility(View.VISIBLE);
		this.view.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// Example: target 300 at time 0.25 gives (1 - 0.25) * 300 = 225.
				final int height = interpolatedTime == 1 ? 0 : (int) ((1 - interpolatedTime) * CollapsibleAnimator.this.targetHeight);
				CollapsibleAnimator.this.view.getLayoutParams().height = height;
				CollapsibleAnimator.this.view.requestLayout();
				if (interpolatedTime == 1) {
					// The view is hidden only on the last frame, once its height has reached zero,
					// so it then takes no space.
					CollapsibleAnimator.this.view.setVisibility(View.GONE);
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}

			public void finalize() {
			}
		};
		a.setDuration(this.duration);
		this.view.startAnimation(a);
	}

	public void slideIn() {
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.view.getLayoutParams();
		// Sets the start margin before the view becomes visible, so the first frame drawn already
		// matches the animation's starting value.
		params.setMargins(0, 0, 0, (int) (-this.targetHeight));
		this.view.setLayoutParams(params);
		this.view.setVisibility(View.VISIBLE);
		this.view.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// The bottom margin moves from minus target to zero. Example: target 200 at time
				// 0.5 gives a margin of -100.
				final int height = interpolatedTime == 1 ? 0 : (int) ((1 - interpolatedTime) * CollapsibleAnimator.this.targetHeight);
				params.setMargins(0, 0, 0, -height);
				// The params object was changed in place, and setting it again makes the view lay
				// itself out with the new margin.
				CollapsibleAnimator.this.view.setLayoutParams(params);
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}

			public void finalize() {
			}
		};
		a.setDuration(this.duration);
		this.view.startAnimation(a);
	}

	public void slideOut() {
		// Captured once and changed in place on every frame.
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.view.getLayoutParams();
		this.view.setVisibility(View.VISIBLE);
		this.view.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// The margin moves from zero toward minus target. On the final frame it is put
				// back to zero at the same moment the view is hidden.
				final int height = interpolatedTime == 1 ? 0 : (int) (CollapsibleAnimator.this.targetHeight * interpolatedTime);
				params.setMargins(0, 0, 0, -height);
				CollapsibleAnimator.this.view.setLayoutParams(params);
				if (interpolatedTime == 1) {
					CollapsibleAnimator.this.view.setVisibility(View.GONE);
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}

			public void finalize() {
			}
		};
		a.setDuration(this.duration);
		this.view.startAnimation(a);
	}
}
