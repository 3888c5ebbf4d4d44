/*
 * Debug screen that lists timed tasks held as JSON objects. The refresh button asks the
 * LogCollector to refresh. As a RecordListener, the fragment shows a waiting title on onBegin,
 * swaps the list contents on onRecords and restores the title on onEnd. The presenter is the
 * parent presenter's collector.
 */
package com.ralsadex.eticket;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.gallavik.tcl.ui.debug.DebuggingActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimedTasksFragment extends BaseFragment<DebuggingActivity, LogCollector, LogPresenter> implements RecordListener {

    public static TimedTasksFragment newInstance() {
        return new TimedTasksFragment();
    }

    private EntryAdapter taskAdapter = new EntryAdapter(getContext(), new JSONArray()) {
        @Override
        public void bindItem(JSONObject entry, int position, ItemViewHolder holder) {
            // Mean is cumulated time divided by the count, e.g. time 120 and occurences 4 show
            // "mean: 30.0 ms"; a missing key makes optDouble return NaN, and a count of 0 gives
            // Infinity or NaN.
            double mean = entry.optDouble("time") / entry.optDouble("occurences");
            holder.findTextView(R.id.taskName).setText(entry.optString("name"));
            holder.findTextView(R.id.taskTime).setText("mean: " + mean + " ms");
            // Shows the raw stored value as text, with no unit and no formatting.
            holder.findTextView(R.id.taskCumulatedTime).setText("cumulated: " + entry.optString("time"));
        }

        @Override
        protected int getItemLayoutId(ViewGroup viewGroup, int viewType) {
            return R.layout.rv_item_task;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_debug_tasks;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setClickListeners(R.id.refreshBtn);
        findRecyclerView(R.id.listOfTasks).setLayoutManager(new LinearLayoutManager(getContext()));
        findRecyclerView(R.id.listOfTasks).setAdapter(taskAdapter);
    }

    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.refreshBtn) {
            getPresenter().refresh();
        }
    }

    @Override
    public LogCollector getPresenter() {
        try {
            // The catch also covers a null parent presenter, so any failure here returns null
            // instead of throwing.
            return getParentPresenter().getCollector();
        } catch (Exception ignore) {
        }
        return null;
    }

    @Override
    public void onRecords(final JSONArray records) {
        // The incoming array replaces all items, so the whole list is redrawn, not just the
        // changed rows.
        taskAdapter.setItems(records);
        taskAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBegin() {
        findTextView(R.id.title).setText("...waiting...");
    }

    @Override
    public void onEnd() {
        findTextView(R.id.title).setText("list of timed tasks:");
    }
}
