/*
 * Screen whose four buttons forward to a LogPresenter built by ServiceFactory, and which
 * implements TicketCallbacks so that presenter can call back into it. Through those callbacks it
 * renders marked-up log text as HTML into logsView, attaches the tab pager adapter, shows or
 * dismisses a waiter, asks for the storage permission and reports the outcome, and opens an email
 * chooser with the log file attached. onCreate has to run before showLoading, because it builds
 * the adapter that showLoading puts on the pager.
 */
package com.gallavik.tcl.ui.debug;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;

import androidx.core.content.FileProvider;

import com.ralsadex.eticket.PresenterActivity;
import com.ralsadex.eticket.LogPresenter;
import com.ralsadex.eticket.R;
import com.ralsadex.eticket.ServiceFactory;
import com.ralsadex.eticket.TabsPagerAdapter;
import com.ralsadex.eticket.TicketCallbacks;

import java.io.File;

public class DebuggingActivity extends PresenterActivity<LogPresenter> implements TicketCallbacks {

    /**
     * Built in onCreate but only attached to the pager when the presenter calls showLoading.
     */
    private TabsPagerAdapter pagerAdapter;
    @Override
    protected LogPresenter createPresenter() {
        return ServiceFactory.createLogPresenter(getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        // These four ids are the only ones onClick dispatches on; a button missing here never
        // reaches the presenter.
        setClickListeners(R.id.startSessionButton, R.id.resetSessionButton, R.id.sendLogsButton, R.id.displayLogButton);
        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
    }

    @Override
    public void showLoading() {
        findViewPager(R.id.xepTaskPager).setAdapter(pagerAdapter);
    }

    @Override
    public void clearSelection() {
        showWaiter("patience", 20000L, true);
    }

    @Override
    public void hideLoading() {
        // The result object is ignored; only the granted flag decides whether the presenter hears
        // onPermissionGranted or onPermissionDenied.
        requestPermissions(new String[]{ "android.permission.WRITE_EXTERNAL_STORAGE" }, (result, granted) -> {
            LogPresenter presenter = getPresenter();
            if (granted) {
                presenter.onPermissionGranted();
            } else {
                presenter.onPermissionDenied();
            }
        });
    }

    @Override
    public void onClick(int id) {
        switch (id) {
            case R.id.startSessionButton:
                getPresenter().beginLogging();
                break;
            case R.id.resetSessionButton:
                getPresenter().endSession();
                break;
            case R.id.sendLogsButton:
                getPresenter().sendLogs();
                break;
            case R.id.displayLogButton:
                getPresenter().startSession();
                break;
        }
    }

    @Override
    public void showTitle(String t) {
        // Incoming text uses its own markers: "<BR|R|N/>" becomes an HTML line break and
        // "{com}-->" becomes ">", so "a<BR|R|N/>b" shows as two lines.
        t = t.replace("<BR|R|N/>", "<br/>").replace("{com}-->", ">");
        // The two-argument Html.fromHtml exists only from API 24 (N); older devices fall back to
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            findTextView(R.id.logsView).setText(Html.fromHtml(t, Html.FROM_HTML_MODE_LEGACY));
        } else {
            findTextView(R.id.logsView).setText(Html.fromHtml(t));
        }
    }

    @Override
    public void showOptions(String[] sendToBackend, String subject, String body, String logFilePath) {
        // The attachment is always a file named logs.txt inside the directory given by
        // logFilePath.
        File logFile = new File(logFilePath, "logs.txt");
        // The authority is the package name plus ".provider" and must match a FileProvider
        // declared with that authority, otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", logFile);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL expects a String array of recipient addresses, so the whole array is passed
        // as is.
        intent.putExtra(Intent.EXTRA_EMAIL, sendToBackend);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Send email"));
    }

    @Override
    public void showToast(String message) {
        showWarning(message);
    }

    @Override
    public void showRetry() {
        dismissWaiter();
    }

    @Override
    public void showMessage(String meg) {
        showDialogNoIcon("error", meg);
    }
}
