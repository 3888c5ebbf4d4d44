package com.ralsadex.eticket;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gallavik.tcl.ui.purchasefeature.PurchaseActivity;
import com.gallavik.tcl.ui.purchasefeature.paymentsteps.PaymentStep.bugWebviewTouchWorkaroun.TouchWebView;

/**
 * Purchase step 3: the bank's payment page in a TouchWebView. The page events go to the
 * presenter, which reads the outcome from the page addresses; a touch after the payment session
 * expired is swallowed.
 */
public class PaymentFragment extends BaseFragment<PurchaseActivity, PaymentPresenter, PurchasePresenter> implements PaymentView {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_payment;
    }

    @Override
    protected PaymentPresenter createPresenter() {
        return getParentPresenter().getPaymentPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TouchWebView webView = (TouchWebView) findView(R.id.mPaymentWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setOnSpecialTouchListener(() -> getPresenter().onWebViewEvent(PaymentPresenter.WebViewEvent.TOUCH_ON_WEBVIEW, null));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                getPresenter().onWebViewEvent(PaymentPresenter.WebViewEvent.PAGE_ABOUT_TO_BE_CALLED, request.getUrl().toString());
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                getPresenter().onWebViewEvent(PaymentPresenter.WebViewEvent.PAGE_STARTED_TO_BE_LOADED, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                getPresenter().onWebViewEvent(PaymentPresenter.WebViewEvent.PAGE_FINISHED_TO_BE_LOADED, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    getPresenter().onWebViewEvent(PaymentPresenter.WebViewEvent.ERROR, request.getUrl().toString());
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
                getPresenter().onWebViewEvent(PaymentPresenter.WebViewEvent.SSL_ERROR, error.getUrl());
            }
        });
        loadWhenShown();
    }

    /**
     * The page may still report after the step has left the pager; it no longer reaches the
     * presenter.
     */
    @Override
    public void onDestroyView() {
        ((WebView) findView(R.id.mPaymentWebView)).setWebViewClient(new WebViewClient());
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadWhenShown();
    }

    /**
     * The pager builds this page before the payment address exists, so the page is asked for
     * only once the step is on screen.
     */
    private void loadWhenShown() {
        if (getUserVisibleHint() && getView() != null && getPresenter() != null) {
            getPresenter().loadPaymentUrl();
        }
    }

    @Override
    public void showPaymentUrl(String url) {
        ((WebView) findView(R.id.mPaymentWebView)).loadUrl(url);
    }

    @Override
    public void onReady() {
        getHostActivity().onReady();
    }

    @Override
    public void onProgress(int errorCode) {
        getHostActivity().onProgress(errorCode);
    }

    @Override
    public void onFinish() {
        getHostActivity().onFinish();
    }

    @Override
    public void onResult(String message, boolean fatal) {
        getHostActivity().onResult(message, fatal);
    }

    @Override
    public void onCancel() {
        getHostActivity().onCancel();
    }

    @Override
    public void onError(String message) {
        getHostActivity().onError(message);
    }
}
