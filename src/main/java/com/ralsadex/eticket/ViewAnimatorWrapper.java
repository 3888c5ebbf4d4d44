package com.ralsadex.eticket;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewPropertyAnimatorUpdateListener;

import java.lang.ref.WeakReference;

/**
 * Wraps the property animator of a weakly referenced View. Every call does
 * nothing when the view has been garbage collected.
 */

public final class ViewAnimatorWrapper {

	/**
	 * Actions run once when the animation starts and when it ends.
	 */
	Runnable startAction = null;
	Runnable endAction = null;

	/**
	 * Layer type to restore on the target view when the animation ends,
	 * or -1 for none.
	 */
	int layerType = -1;

	/**
	 * A weak reference keeps the wrapper from holding a discarded view in memory.
	 */
	private WeakReference<View> viewRef;

	ViewAnimatorWrapper(View view) {
		this.viewRef = new WeakReference<View>(view);
	}

	private void setAnimatorListener(final View target, final ViewAnimationCallbacks callbacks) {
		if (callbacks != null) {
			// The view's animator holds a single listener, so this replaces any earlier one; null
			// clears it.
			target.animate().setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					callbacks.onAnimationStart(target);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					callbacks.onAnimationEnd(target);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					callbacks.onAnimationCancel(target);
				}
			});
		}
		else {
			target.animate().setListener(null);
		}

	}

	public ViewAnimatorWrapper setAlpha(float value) {
		final View view = viewRef.get();
		if (view != null) {
			view.animate().alpha(value);
		}
		return this;
	}

	/**
	 * Cancels all property animations that are currently running or pending for
	 * this view.
	 */
	public void cancel() {
		final View view = viewRef.get();
		if (view != null) {
			view.animate().cancel();
		}
	}

	/**
	 * @return The duration of the view's animations, or 0 if the view is gone.
	 */
	public long getDuration() {
		final View view = viewRef.get();
		if (view != null) {
			return view.animate().getDuration();
		}
		return 0;
	}

	/**
	 * Sets the duration, in milliseconds, of the view's animations.
	 * 
	 * @return ViewAnimatorWrapper This object, allowing calls to methods in this class to
	 *         be chained.
	 */
	public ViewAnimatorWrapper setDuration(long duration) {
		final View view = viewRef.get();
		if (view != null) {
			view.animate().setDuration(duration);
		}
		return this;
	}

	/**
	 * Sets the interpolator used for the view's animations.
	 * 
	 * @return ViewAnimatorWrapper This object, allowing calls to methods in this class to
	 *         be chained.
	 */
	public ViewAnimatorWrapper setInterpolator(Interpolator interpolator) {
		final View view = viewRef.get();
		if (view != null) {
			view.animate().setInterpolator(interpolator);
		}
		return this;
	}

	/**
	 * Sets the listener to be called during the lifecycle of the view's
	 * animations. Before Jelly Bean the listener is kept as a view tag and
	 * wrapped so that start/end actions and layer types are handled first.
	 * 
	 * @return ViewAnimatorWrapper This object, allowing calls to methods in this class to
	 *         be chained.
	 */
	public ViewAnimatorWrapper setListener(ViewAnimationCallbacks animationCallbacks) {
		View view = viewRef.get();
		if (view != null) {
			// Below Jelly Bean the caller's callbacks are kept as a view tag and
			// AnimationListenerCompat is installed instead, so start and end actions and the layer
			// type are handled before the tagged callbacks run.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				view.setTag(R.id.animator_integration_listener_viewAnimationListener, animationCallbacks);
				// On these releases the compat listener is installed even when null was passed.
				animationCallbacks = new AnimationListenerCompat(this);
			}

			setAnimatorListener(view, animationCallbacks);
		}
		return this;
	}

	/**
	 * Sets the start delay, in milliseconds, of the view's animations.
	 * 
	 * @return ViewAnimatorWrapper This object, allowing calls to methods in this class to
	 *         be chained.
	 */
	public ViewAnimatorWrapper setStartDelay(long startDelay) {
		final View view = viewRef.get();
		if (view != null) {
			view.animate().setStartDelay(startDelay);
		}
		return this;
	}

	/**
	 * Sets a listener that is notified each time the animation updates.
	 * Only applied on KitKat and later.
	 * 
	 * @return ViewAnimatorWrapper This object, allowing calls to methods in this class to
	 *         be chained.
	 */
	public ViewAnimatorWrapper setUpdateListener(
			ViewPropertyAnimatorUpdateListener updateListener) {
		final View view = viewRef.get();
		if (view != null) {
			// Below KitKat the update listener is ignored and nothing is set.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

				ValueAnimator.AnimatorUpdateListener listener = null;
				if (updateListener != null) {
					listener = new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							// The callback gets the view, not the animator.
							updateListener.onAnimationUpdate(view);
						}
					};
				}
				view.animate().setUpdateListener(listener);
			}

		}

		return this;
	}

	/**
	 * Starts the view's property animation.
	 */
	public void start() {
		final View view = viewRef.get();
		if (view != null) {
			view.animate().start();
		}
	}

	/**
	 * Animates the view's translationY to the given value.
	 * 
	 * @return ViewAnimatorWrapper This object, allowing calls to methods in
	 *         this class to be chained.
	 */
	public ViewAnimatorWrapper setTranslationY(float value) {
		final View view = viewRef.get();
		if (view != null) {
			view.animate().translationY(value);
		}
		return this;
	}

	static class AnimationListenerCompat implements ViewAnimationCallbacks {

		ViewAnimatorWrapper owner;
		/**
		 * Stops end handling from running twice below Jelly Bean; each start resets it.
		 */
		boolean endHandled;

		AnimationListenerCompat(ViewAnimatorWrapper owner) {
			this.owner = owner;
		}

		@Override
		@SuppressLint("WrongConstant")
		public void onAnimationEnd(View view) {
			// The layer type is restored before the end action and then reset to -1, so it is
			// restored once per animation.
			if (owner.layerType > -1) {
				view.setLayerType(owner.layerType, null);
				owner.layerType = -1;
			}
			// From Jelly Bean on this block runs on every end; endHandled only matters on older
			// releases.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN || endHandled == false) {
				if (this.owner.endAction != null) {
					Runnable endAction = this.owner.endAction;
					// Cleared before running, so the action fires once even if it starts another
					// animation.
					this.owner.endAction = null;
					endAction.run();
				}

				Object listener = view.getTag(R.id.animator_integration_listener_viewAnimationListener);
				ViewAnimationCallbacks listener2 = listener instanceof ViewAnimationCallbacks ? (ViewAnimationCallbacks)listener : null;
				if (listener2 != null) {
					listener2.onAnimationEnd(view);
				} 

				endHandled = true;
			}
		}

		@Override
		public void onAnimationStart(View view) {
			endHandled = false;

			if (owner.layerType > -1) {
				// A hardware layer is used while animating; onAnimationEnd puts the stored type
				// back.
				view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}

			if (this.owner.startAction != null) {
				Runnable startAction = this.owner.startAction;
				this.owner.startAction = null;
				startAction.run();
			}

			Object listener = view.getTag(R.id.animator_integration_listener_viewAnimationListener);
			ViewAnimationCallbacks listener2 = listener instanceof ViewAnimationCallbacks ? (ViewAnimationCallbacks)listener : null;
			if (listener2 != null) {
				listener2.onAnimationStart(view);
			}
			
		}

		@Override
		public void onAnimationCancel(View view) {
			// Cancel only forwards to the tagged callbacks; the end action and layer restore wait
			// for onAnimationEnd, which the animator also calls after a cancel.
			Object listener = view.getTag(R.id.animator_integration_listener_viewAnimationListener);
			ViewAnimationCallbacks listener2 = listener instanceof ViewAnimationCallbacks ? (ViewAnimationCallbacks)listener : null;
			if (listener2 != null) {
				listener2.onAnimationCancel(view);
			}
		}
	}

}
