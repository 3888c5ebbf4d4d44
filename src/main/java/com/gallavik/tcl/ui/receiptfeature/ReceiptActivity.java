/*
 * Lists receipts in a RecyclerView under a ReceiptPresenter from ServiceFactory. The screen shows
 * one of three states: the list, an empty notice, or an error with a retry button. The empty and
 * error states share one error layout and differ only in image, text and whether the retry button
 * is visible; showLoading and showReceipts hide that layout again. Retry taps reach retryLoad, and
 * info-icon taps on a receipt reach selectReceipt.
 */
package com.gallavik.tcl.ui.receiptfeature;

import android.os.Bundle;
import android.text.Html;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.gallavik.tcl.TclNfcApp;
import com.ralsadex.eticket.R;
import com.ralsadex.eticket.ReceiptAdapter;
import com.ralsadex.eticket.Receipt;
import com.ralsadex.eticket.ReceiptPresenter;
import com.ralsadex.eticket.EticketLog;
import com.ralsadex.eticket.ReceiptView;
import com.ralsadex.eticket.PresenterActivity;
import com.ralsadex.eticket.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

public class ReceiptActivity extends PresenterActivity<ReceiptPresenter> implements ReceiptView {

    private ReceiptAdapter receiptAdapter;

    @Override
    public void showRetryError() {
        // The retry button appears with the error so the user can trigger retryLoad.
        showViews(R.id.errorLayoutReceipt, R.id.actionButtonRetryReceipt);
        findImageView(R.id.imageErrorReceipt).setImageResource(R.drawable.robot_error);
        // Html.fromHtml renders markup contained in the string resource.
        findTextView(R.id.textErrorReceipt).setText(Html.fromHtml(getString(R.string.error_reception_receipt)));
    }

    @Override
    public void onReady() {
        dismissWaiter();
    }

    @Override
    public void onErrorCode(int errorCode) {
        // Same layout as showRetryError, but the text embeds the code through the "__CODE__"
        // placeholder, so 500 shows as "500".
        showViews(R.id.errorLayoutReceipt, R.id.actionButtonRetryReceipt);
        findImageView(R.id.imageErrorReceipt).setImageResource(R.drawable.robot_error);
        findTextView(R.id.textErrorReceipt).setText(Html.fromHtml(
                getString(R.string.error_unkown).replace(
                        "__CODE__", "" + errorCode)));
    }

    @Override
    public void onClick(int buttonId) {
        if (buttonId == R.id.actionButtonRetryReceipt) {
            getPresenter().retryLoad();
        } else {
            // Only the retry button is registered, so any other id is logged as an exception
            // rather than thrown.
            EticketLog.logException("onClick", this.getClass(),new Exception("click on unkonwn id"));
        }
    }

    @Override
    protected ReceiptPresenter createPresenter() {
        return ServiceFactory.createReceiptPresenter(getApplicationContext());
    }

    public void onReceiptIconClick(Receipt receipt, int buttonId) {
        // Clicks on other icons of a row are ignored.
        if (buttonId == R.id.info_detail_icon) {
            getPresenter().selectReceipt(receipt);
        }
    }

    @Override
    public void showEmpty() {
        showViews(R.id.errorLayoutReceipt);
        // The empty state has nothing to retry, so only the message stays visible.
        hideViews(R.id.actionButtonRetryReceipt);
        findImageView(R.id.imageErrorReceipt).setImageResource(R.drawable.robot_nothing_found);
        findTextView(R.id.textErrorReceipt).setText(Html.fromHtml(getString(R.string.no_receipts)));
    }

    @Override
    public void showCorruptionWarning() {
        showDialog(getString(R.string.pop_warning_title), getString(R.string.corruption_text));
    }

    @Override
    public void onResult(String message, boolean fatal) {
        if (fatal) {
            // Only fatal results act here, restarting the whole app and ignoring the message.
            TclNfcApp.restartApplication();
        }
    }

    @Override
    public void onSendFailure() {
        showDialog(getString(R.string.error_title), getString(R.string.pop_send_receipt_failure_body));
    }

    @Override
    public void onSendSuccess() {
        hideViews(R.id.errorLayoutReceipt);
        // Hides any leftover error or empty layout, and three HTML line breaks are placed before
        // the body text.
        showDialog(getString(R.string.pop_send_receipt_congratulations_title),
                "<br>"
                        + "<br>"
                        + "<br>"
                        + getString(R.string.pop_send_receipt_congratulations_body));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The adapter starts with an empty list and receives the activity itself; rows are filled
        // later by showReceipts.
        receiptAdapter = new ReceiptAdapter(getApplicationContext(), new ArrayList<>(),this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        findRecyclerView(R.id.rvReceipt).setLayoutManager(mLayoutManager);
        // Draws a divider line between rows of the vertical list.
        findRecyclerView(R.id.rvReceipt).addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        findRecyclerView(R.id.rvReceipt).setAdapter(receiptAdapter);
        setClickListeners(R.id.actionButtonRetryReceipt);


    }

    @Override
    public void showLoading() {
        // Clears a stale error or empty state before the waiter is shown.
        hideViews(R.id.errorLayoutReceipt);
        showWaiter("", 100000, true);
    }

    @Override
    public void onError(String error) {
        showDialog("", error);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves like back, and returning true reports the event as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void showReceipts(List<Receipt> receipts) {
        hideViews(R.id.errorLayoutReceipt);
        // The whole list is replaced and then redrawn in full by notifyDataSetChanged.
        receiptAdapter.setItems(receipts);
        receiptAdapter.notifyDataSetChanged();
    }
}
