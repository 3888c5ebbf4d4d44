/*
 * Hosts the product-list presenter behind a splash layout and turns its view callbacks into screen
 * changes: dismissing or showing a waiter, showing error dialogs, starting a stack of news
 * screens, or moving to the main, intro or incompatibility screens. onCreate first checks whether
 * a launcher start reached a task that already runs the app, and finishes at once in that case.
 * openMain and openIntro finish the splash after starting the next screen, so it is not left on
 * the back stack.
 */
package com.gallavik.tcl.ui.splash;

import android.content.Intent;
import android.os.Bundle;

import com.gallavik.tcl.TclNfcApp;
import com.gallavik.tcl.ui.main.MainActivity;
import com.gallavik.tcl.ui.newsfeature.NewsActivity;
import com.gallavik.tcl.ui.tutoriel.IntroActivity;
import com.ralsadex.eticket.PresenterActivity;
import com.ralsadex.eticket.IntentStackBuilder;
import com.ralsadex.eticket.EticketLog;
import com.ralsadex.eticket.R;
import com.ralsadex.eticket.ServiceFactory;
import com.ralsadex.eticket.ProductListPresenter;
import com.ralsadex.eticket.SplashView;
import com.ralsadex.eticket.TicketItem;

import java.util.List;

public class SplashActivity
        extends PresenterActivity<ProductListPresenter>
        implements SplashView
{

    @Override
    public void onReady()
    {
        dismissWaiter();
    }

    @Override
    public void onProgress(final int code)
    {
        // The message template holds a "__CODE__" placeholder that is replaced by the decimal
        // code, so code 42 puts "42" in its place.
        showDialogNoIcon(
                getString(R.string.error_title),
                getString(R.string.error_unkown)
                        .replace("__CODE__", code + ""));
    }

    @Override
    protected ProductListPresenter createPresenter()
    {
        return ServiceFactory.createProductListPresenter(getApplicationContext());
    }

    @Override
    public void onResult(final String routeNumber, final boolean allow)
    {
        // Only an allowed result moves on; when allow is false nothing happens and the splash
        // stays on screen.
        if (allow)
        {
            TclNfcApp.startMainActivity();
        }
    }

    @Override
    public void showNews(final List<TicketItem> list)
    {
        // boucler sur tous les tickets et alimenter lintent en consequence *
        IntentStackBuilder taskStackBuilder =
                IntentStackBuilder.create(this);
        // Each ticket adds one news intent carrying that ticket's start time, in list order, so
        // the last ticket's screen ends up on top of the started stack.
        for (TicketItem item : list)
        {
            Intent resultIntent = new Intent(this, NewsActivity.class);
            resultIntent.putExtra("a453514299614335e03a2ce097bebda5ea68eddc", item.getStartTime());
            taskStackBuilder.addNextIntent(resultIntent);
        }

        taskStackBuilder.startActivities();
    }

    @Override
    public void onLayoutShown(int state) {

    }

    @Override
    public void onCancel()
    {
        showWaiter("", 100000L, true);
    }

    @Override
    public void onError(final String error)
    {
        showDialogNoIcon("", error);
    }

    // -----------------------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // A launcher intent with action MAIN that reaches a splash which is not the task root
        // means the app's task was already running, so finishing returns the user to it instead of
        // restarting. The null check keeps equals from being called on a missing action.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN))
        {
            EticketLog.log("RESTARTPB", 2, "we are not at root");
            finish();
            return;
        }
        else
        {
            EticketLog.log("RESTARTPB", 2, "we are at root");
        }
    }

    @Override
    public void showIncompatibleApp()
    {
        showFinishingDialog("", getString(R.string.incompatible_app), this);
    }

    @Override
    public void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void openIntro()
    {
        startActivity(new Intent(this, IntroActivity.class));
        finish();
    }
}
