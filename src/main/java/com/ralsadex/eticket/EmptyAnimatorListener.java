/*
 * Gives all four listener callbacks empty bodies, so a subclass can override only the ones it
 * needs.
 */
package com.ralsadex.eticket;

public class EmptyAnimatorListener implements AnimationController.Listener {

    @Override
    public void onAnimationStart(AnimationController animation) {}

    @Override
    public void onAnimationEnd(AnimationController animation) {}

    @Override
    public void onAnimationCancel(AnimationController animation) {}

    @Override
    public void onAnimationResume(AnimationController animation) {}

}
