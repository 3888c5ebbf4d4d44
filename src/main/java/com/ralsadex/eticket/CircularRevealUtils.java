package com.ralsadex.eticket;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

import com.google.android.material.circularreveal.CircularRevealWidget;

/**
 * Reveal animations for a CircularRevealWidget.
 */
public final class CircularRevealUtils {

    /**
     * Creates an appropriate {@link Animator} to reveal {@code reveal}
     * from the x/y location, starting at the current reveal radius and ending at {@code finalRadius}.
     */
    public static Animator createRevealAnimator(final CircularRevealWidget reveal,
                                                float x, float y,
                                                float finalRadius) {

        // Animate the RevealInfo's radius property to animate the reveal
        final Animator revealAnimator =
                ObjectAnimator.ofObject(reveal, CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL,
                        CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL, new CircularRevealWidget.RevealInfo(x, y,
                                finalRadius));

        final Animator animator;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // If we're running on Lollipop+ we use a ViewAnimationUtils reveal in
            // conjunction with the one above
            CircularRevealWidget.RevealInfo revealInfo = reveal.getRevealInfo();
            // The platform reveal needs a start radius, which is read from the current RevealInfo,
            // so callers must set one first.
            if (revealInfo == null) {
                throw new IllegalStateException("Caller must set a non-null RevealInfo before "
                        + "calling this.");
            }
            float initialRadius = revealInfo.radius;
            // The cast requires every CircularRevealWidget passed here to be a View.
            final Animator revealCircularAnimator =
                    ViewAnimationUtils.createCircularReveal((View) reveal, (int) x, (int) y,
                            initialRadius, finalRadius);

            // Make sure we start both at the same time
            final AnimatorSet set = new AnimatorSet();
            // Both animators run in one set, so the RevealInfo radius and the platform reveal
            // start and end together.
            set.playTogether(revealAnimator, revealCircularAnimator);

            animator = set;
        } else {
            // Otherwise we only use the RevealInfo animator
            animator = revealAnimator;
        }
        return animator;
    }

    /**
     * Forwards an animator's start and end to the layout's reveal callbacks.
     */
    public static Animator.AnimatorListener createListener(CircularRevealWidget reveal) {
        return new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                reveal.buildCircularRevealCache();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                reveal.destroyCircularRevealCache();
            }

        };
    }

}
