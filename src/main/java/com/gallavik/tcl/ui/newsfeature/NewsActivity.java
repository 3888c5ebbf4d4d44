/*
 * Shows one news item in a WebView and relays user actions to a NewsPresenter obtained from
 * ServiceFactory, which drives the screen back through the NewsView callbacks. Each resume reads a
 * news id from the launching intent and passes it to selectNews; showNewsItem then loads the
 * item's description as a URL. Link taps inside the page are not loaded by the WebView but handed
 * to the presenter's handleUrl. Purchase and register screens are opened for a result, and their
 * outcomes return to the presenter through onActivityResult.
 */
package com.gallavik.tcl.ui.newsfeature;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gallavik.tcl.TclNfcApp;
import com.gallavik.tcl.ui.authfeature.mvp.RegisterActivity;
import com.gallavik.tcl.ui.main.MainActivity;
import com.gallavik.tcl.ui.purchasefeature.PurchaseActivity;
import com.ralsadex.eticket.R;
import com.ralsadex.eticket.PresenterActivity;
import com.ralsadex.eticket.NewsPresenter;
import com.ralsadex.eticket.NewsView;
import com.ralsadex.eticket.ServiceFactory;
import com.ralsadex.eticket.TicketItem;

public class NewsActivity extends PresenterActivity<NewsPresenter> implements NewsView {

    /**
     * Set only by openMainScreen and checked in onResume, so a resume after leaving for the main
     * screen finishes instead of selecting news again.
     */
    public boolean navigatedAway = false;

    @Override
    public void openMainScreen() {
        startActivity(new Intent(this, MainActivity.class));
        this.navigatedAway = true;
        finish();
    }

    @Override
    public void showUnpurchasable() {
        showDialog("", getString(R.string.unpurchasable_contract));
    }

    @Override
    public void loadPage(String url) {
        // Page events for this load reach the custom WebViewClient only if showNewsItem has
        // already installed it.
        findWebView(R.id.newsWebView).loadUrl(url);
    }

    @Override
    public void onReady() {
        dismissWaiter();
    }

    @Override
    public void onErrorCode(int errorCode) {
        // The error_unkown text carries a "__CODE__" placeholder that is replaced by the number,
        // so code 42 shows as "42" in its place.
        showDialog(getString(R.string.error_title), getString(R.string.error_unkown).replace("__CODE__",""+errorCode));
    }

    @Override
    public void onClick(int buttonId) {
        // closeNews is the only id registered in onCreate, and any other id is ignored.
        if (buttonId == R.id.closeNews) {
            getPresenter().showNews();
        }
    }

    @Override
    protected NewsPresenter createPresenter() {
        return ServiceFactory.createNewsPresenter(getApplicationContext());
    }

    @Override
    public void onBackRequested() {
        // As task root there is no activity below this one to return to, so the presenter's
        // closeLastNews decides what follows; otherwise finishing returns to the previous screen.
        if (isTaskRoot()) {
            getPresenter().closeLastNews();
        } else {
            this.finish();
        }
    }

    @Override
    public void onTimeout() {
        showDialog("", getString(R.string.error_timeout));
    }

    @Override
    public void onResult(String message, boolean fatal) {
        // Only fatal results act here, and the message is not shown; the whole app is restarted.
        if (fatal) {
            TclNfcApp.restartApplication();
        }
    }

    @Override
    public void onNoInternet() {
        showDialogWithIcon("", getString(R.string.error_internet_unavailable), R.drawable.robot_no_connection);
    }

    @Override
    public void openPurchase() {
        Intent intent = new Intent(this, PurchaseActivity.class);
        // Request code 100 is matched in onActivityResult and routed to onExceptionalContract.
        startActivityForResult(intent, 100);
    }

    @Override
    public void showNewsItem(TicketItem item) {
        // Wide viewport plus overview mode make the page use its own viewport width and start
        // zoomed out to fit the screen.
        findWebView(R.id.newsWebView).getSettings().setUseWideViewPort(true);
        findWebView(R.id.newsWebView).getSettings().setLoadWithOverviewMode(true);
        findTextView(R.id.titleNews).setText(item.getTitle());
        // The waiter is shown at each page start and dismissed on finish or error, so it covers
        // every load in this WebView.
        findWebView(R.id.newsWebView).setWebViewClient(new WebViewClient() {
                                                  @Override
                                                  public void onPageFinished(WebView view, String url) {
                                                      super.onPageFinished(view, url);
                                                      dismissWaiter();
                                                  }

                                                  @Override
                                                  public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                                      showWaiter("", 100000, true);
                                                      super.onPageStarted(view, url, favicon);
                                                  }

                                                  @Override
                                                  public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                                      super.onReceivedError(view, request, error);
                                                      dismissWaiter();
                                                  }

                                                  @Override
                                                  public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                                      // Returning true stops the WebView from loading the
                                                      // link itself, leaving any navigation up to the
                                                      // presenter.
                                                      getPresenter().handleUrl(url);
                                                      return true;
                                                  }
                                              }

        );
        // The item's description field is used as the URL to load.
        findWebView(R.id.newsWebView).loadUrl(item.getDescription());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // RESULT_OK comes from PurchaseActivity.finishPurchase(false); finishPurchase(true) or
            // a finish without a result yields RESULT_CANCELED and passes false.
            getPresenter().onExceptionalContract(resultCode == RESULT_OK);
        } else if (requestCode == 101) {
            // 200 or 201 count as success and 500 as failure; any other code from the register
            // screen, such as RESULT_CANCELED, reaches the presenter not at all.
            if (resultCode==200||resultCode==201) {
                //success
                getPresenter().onLoginResult(true);
            } else if (resultCode==500){
                //error
                getPresenter().onLoginResult(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history, and only when no earlier page remains does
        // the default back handling run.
        if (findWebView(R.id.newsWebView).canGoBack()) {
            findWebView(R.id.newsWebView).goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        setClickListeners(R.id.closeNews);
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // A missing intent or an earlier move to the main screen ends this activity instead of
        // reloading news.
        if (intent == null || this.navigatedAway) {
            finish();
        } else {
            Long newsid;
            // When the extra is absent the id defaults to 0 and is still passed to selectNews.
            newsid = intent.getLongExtra("a453514299614335e03a2ce097bebda5ea68eddc", 0);
            getPresenter().selectNews(newsid);
        }
    }

    @Override
    public void showLoading() {
        showWaiter("", 100000, true);
    }

    @Override
    public void onError(String error) {
        showDialog("", error);
    }

    @Override
    public void openRegister() {
      Intent intent = new Intent(this, RegisterActivity.class);
      // Request code 101 is matched in onActivityResult, where register result codes map to
      // onLoginResult.
      startActivityForResult(intent, 101);
    }
}
