/*
 * Shows exceptions as a list. The refresh button asks the presenter to refresh, and a JSON array
 * later delivered to onArrayReceived replaces the adapter's items. onError and onSuccess only
 * change the title text. The presenter is the mailer taken from the parent presenter.
 */
package com.ralsadex.eticket;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.gallavik.tcl.ui.debug.DebuggingActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExceptionListFragment extends BaseFragment<DebuggingActivity, LogMailer, LogPresenter> implements ArrayResponseListener {

    public static ExceptionListFragment newInstance() {
        return new ExceptionListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_debug_xeptions;
    }

    private EntryAdapter exceptionAdapter = new EntryAdapter(getContext(), new JSONArray()) {
        // Each row reads the "XepText" and "timestamp" keys with optString, so a missing key does
        // not throw.
        @Override
        public void bindItem(JSONObject item, int position, ItemViewHolder holder) {
            holder.findTextView(R.id.xepText).setText(item.optString("XepText"));
            holder.findTextView(R.id.xepTime).setText(item.optString("timestamp"));
        }

        @Override
        protected int getItemLayoutId(ViewGroup parent, int i) {
            return R.layout.rv_item_xeption;
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setClickListeners(R.id.refreshBtn);
        findRecyclerView(R.id.listOfExceptions).setLayoutManager(new LinearLayoutManager(getContext()));
        findRecyclerView(R.id.listOfExceptions).setAdapter(exceptionAdapter);
    }

    @Override
    public void onArrayReceived(JSONArray items) {
        // The adapter is set again before its items are replaced. notifyDataSetChanged redraws
        // every row because no per-item changes are reported.
        findRecyclerView(R.id.listOfExceptions).setAdapter(exceptionAdapter);
        exceptionAdapter.setItems(items);
        exceptionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.refreshBtn) getPresenter().refresh();
    }


    @Override
    public LogMailer getPresenter() {
        // Any exception while fetching the mailer yields null instead of propagating.
        try {
            return getParentPresenter().getMailer();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onError() {
        findTextView(R.id.title).setText("... loading...");
    }

    @Override
    public void onSuccess() {
        findTextView(R.id.title).setText("list of encountered exceptions");
    }
}
