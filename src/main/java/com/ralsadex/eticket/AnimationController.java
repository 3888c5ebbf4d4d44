package com.ralsadex.eticket;

/**
 * An animation that reports its progress to listeners.
 */
public abstract class AnimationController {

    /**
     * Callbacks for the start, end, cancellation and resumption of an animation.
     */
    public interface Listener {
        void onAnimationStart(AnimationController animation);

        void onAnimationEnd(AnimationController animation);

        void onAnimationCancel(AnimationController animation);

        void onAnimationResume(AnimationController animation);
    }
}
