/*
 * Shows the outcome of loading a purchased contract: a looping tram-and-city waiting scene, a
 * failure panel with retry, or a circular-reveal success screen with the contract name, quantity
 * and price. The presenter is borrowed from the parent PurchasePresenter and drives the screen
 * through the ContractView callbacks showLoading, showLoadFailed and showContractLoaded. Button
 * clicks are sent back to that presenter. Loading starts only once the page is both resumed and
 * visible, so onResume and setUserVisibleHint each check the other condition, and whichever event
 * comes second triggers presenter.onResume.
 */
package com.ralsadex.eticket;

import android.animation.Animator;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.gallavik.tcl.TclNfcApp;
import com.gallavik.tcl.ui.purchasefeature.PurchaseActivity;

import java.text.DecimalFormat;

public class PaymentResultFragment extends BaseFragment<PurchaseActivity, ContractLoadingPresenter, PurchasePresenter> implements ContractView {

    /**
     * Rebuilt on every showLoading call and held in fields so the reveal listener in
     * showContractLoaded can cancel the waiting scene.
     */
    private TranslateAnimation tramAnimation;
    private TranslateAnimation cityLeftAnimation;
    private TranslateAnimation cloudAnimation;
    /**
     * Assigned only in showContractLoaded, where it is attached to the circular reveal.
     */
    private Animator.AnimatorListener revealListener;

    // Swallows every touch so the scroll view cannot be scrolled by the user.
    private static boolean consumeTouch(View v, MotionEvent ev) {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView(R.id.mScrollView).setOnTouchListener((view1, motionEvent) -> consumeTouch(view1, motionEvent));
        // onClick below handles exactly these three IDs.
        setClickListeners(R.id.mRetry, R.id.mSeeMyTitlesBtn, R.id.mLoadingFailedOK);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_payment_result;
    }

    public void onDetachView() {

    }

    public void onStatusChanged(int status) {

    }

    @Override
    public void onClick(int viewId) {
        switch (viewId) {
            case R.id.mSeeMyTitlesBtn:
                getPresenter().onFullSuccess();
                break;
            case R.id.mRetry:
                getPresenter().startLoading();
                break;
            case R.id.mLoadingFailedOK:
                getPresenter().onPaidButUnloaded();
                break;
            // Unknown IDs are logged instead of thrown, so a stray click cannot crash the payment
            // screen.
            default:
                Exception e = new Exception("click on unknown view ID");
                EticketLog.logException("onClick", this.getClass(), e);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pager resumes this page while the payment is still open; loading waits until the
        // page is on screen.
        if (getUserVisibleHint() && getPresenter() != null) {
            getPresenter().onResume();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers the case where the page was already resumed before it became visible, which
        // onResume alone would miss.
        if (isVisibleToUser && isResumed() && getPresenter() != null) {
            getPresenter().onResume();
        }
    }

    @Override
    public ContractLoadingPresenter createPresenter() {
        try {
            // If the parent presenter cannot supply one, null is returned, which is why onResume
            // and setUserVisibleHint test getPresenter() for null.
            return getParentPresenter().getTicketPresenter();
        } catch (Exception e) {
            EticketLog.logException("createPresenter", this.getClass(), e);
            return null;
        }
    }

    public void onDataLoaded() {

    }

    public void onMessage(String message) {

    }

    @Override
    public void showError(String message, boolean killMe) {
        EticketLog.logMessage("popDeveloperError", this.getClass(), null, message);
        // killMe abandons the purchase flow by restarting the main activity.
        if (killMe) {
            TclNfcApp.startMainActivity();
        }
    }

    @Override
    public void showLoadFailed() {
        findTextView(R.id.mPaymentStatusTitle).setText(getString(R.string.loading_failure_title));
        showViews(R.id.mErrorExplicationText, R.id.mRetry, R.id.mLoadingFailedOK);
        hideViews(R.id.mPaymentProcessingView, R.id.mPaymenSuccessView, R.id.mPaymentStatusDescription);
    }

    @Override
    public void showLoading() {
        hideViews(R.id.mErrorExplicationText, R.id.mRetry, R.id.mLoadingFailedOK);
        showViews(R.id.mPaymentProcessingView);
        findTextView(R.id.mPaymentStatusTitle).setText(getString(R.string.please_wait_loading_pending));
        // The tram starts shifted left by half its own width and slides back to rest over 15 s,
        // e.g. a 400 px image moves from -200 to 0. setFillAfter keeps the end position. Widths
        // are read now, so an unmeasured view reports 0 and does not move.
        tramAnimation = new TranslateAnimation(-findImageView(R.id.mWaintingTram).getWidth() / 2, 0, 0, 0);
        tramAnimation.setDuration(15 * 1000L);
        tramAnimation.setFillAfter(true);

        // The city moves left by half the tram's width, not its own, so the two layers shift by
        // the same distance in opposite directions.
        cityLeftAnimation = new TranslateAnimation(0, -findImageView(R.id.mWaintingTram).getWidth() / 2, 0, 0);
        cityLeftAnimation.setDuration(15 * 1000L);
        cityLeftAnimation.setFillAfter(true);

        // The cloud crosses from +width to -width in 7.5 s and restarts indefinitely until the
        // reveal's end listener cancels it.
        cloudAnimation = new TranslateAnimation(findImageView(R.id.mCloud).getWidth(), -findImageView(R.id.mCloud).getWidth(), 0, 0);
        cloudAnimation.setDuration(15 * 1000L / 2);
        cloudAnimation.setRepeatMode(Animation.RESTART);
        cloudAnimation.setRepeatCount(Animation.INFINITE);

        findImageView(R.id.mWaintingTram).startAnimation(tramAnimation);
        findImageView(R.id.mCityLeft).startAnimation(cityLeftAnimation);
        findImageView(R.id.mCloud).startAnimation(cloudAnimation);

    }

    @Override
    public void showContractLoaded(String contractName, String salesChannelName, int quantity, float totalPrice) {
        showViews(R.id.mPaymenSuccessView);
        hideViews(R.id.mErrorExplicationText, R.id.mRetry, R.id.mLoadingFailedOK);

        // event animations
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.setFillAfter(true);
        Animation at = new AlphaAnimation(1, 0);
        long duriation = 200;
        at.setDuration(duriation);
        TranslateAnimation tat = new TranslateAnimation(0, 0,
                0, -findView(R.id.mPaymentProcessingView).getHeight());
        tat.setDuration(duriation);
        animationSet.addAnimation(at);
        animationSet.addAnimation(tat);

        int left = findView(R.id.mColorViewNextView).getLeft();
        int right = findView(R.id.mColorViewNextView).getRight();

        // Midpoint of the view's left and right edges, e.g. 0 and 1080 give 540.
        int centerX = (left + right) / 2;

        int top = findView(R.id.mColorViewNextView).getTop();
        int bottom = findView(R.id.mColorViewNextView).getBottom();

        int centerY = (top + bottom) / 2;
        findView(R.id.mColorViewNextView).setBackgroundColor(
                getHostActivity().getResources().getColor(R.color.colorSuccess));
        // The reveal radius is the larger vertical distance from the centre to an edge, e.g. top 0
        // and bottom 600 give centerY 300 and a radius of max(300, 600 - 300) = 300.
        int max = Math.max(centerY,
                findView(R.id.mColorViewNextView).getHeight() - centerY);

        Animator animator = ViewAnimationUtils.createCircularReveal(findView(R.id.mColorViewNextView),
                centerX, centerY, 0, max);
        animator.addListener(revealListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Animator callbacks can arrive after the fragment is detached, when view lookups
                // would fail, so the UI is updated only while a view exists.
                if (!(isAdded() && getView() != null)) {
                    return;
                }
                showViews(R.id.mPaymenSuccessView, R.id.mCheck);
                // INVISIBLE rather than GONE keeps the progress bar's space in the layout, so
                // surrounding views do not jump.
                setVisibilityForIds(View.INVISIBLE, R.id.mProgressBar);
                findTextView(R.id.mPaymentStatusTitle)
                        .setText(getString(R.string.post_loading_congratulations_title));
                findTextView(R.id.mPaymentStatusDescription)
                        .setText(getString(R.string.post_loading_congratulations_body));
                // Starts together with the 200 ms reveal, so the processing view leaves while the
                // success colour spreads.
                findView(R.id.mPaymentProcessingView)
                        .startAnimation(animationSet);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!(isAdded() && getView() != null)) {
                    return;
                }
                // The waiting scene is stopped only once the reveal has covered it.
                if (cityLeftAnimation != null) {
                    cityLeftAnimation.cancel();
                }
                if (cloudAnimation != null) {
                    cloudAnimation.cancel();
                }
                if (cloudAnimation != null) {
                    tramAnimation.cancel();
                }

                showViews(R.id.mSeeMyTitlesBtn);
                findView(R.id.mColorViewNextView).setBackgroundColor(
                        getHostActivity().getResources().getColor(R.color.colorSuccess));
                // contractName is parsed as HTML, so markup in it is rendered, not shown
                // literally.
                findTextView(R.id.mContractNameCongrats)
                        .setText(Html.fromHtml(contractName));
                findTextView(R.id.mContractQuantityCongrats)
                        .setText("x" + quantity);
                // Two fixed decimals in the default locale, e.g. 12.5f becomes "12.50€", or
                // "12,50€" where the comma is the decimal separator.
                DecimalFormat df = new DecimalFormat("0.00");
                findTextView(R.id.mTransactionAmountDesc)
                        .setText(df.format(totalPrice) + "€");
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.setDuration(duriation);
        // The view must be visible before start, or the reveal would run on a hidden view.
        showViews(R.id.mColorViewNextView);
        animator.start();
    }
}
