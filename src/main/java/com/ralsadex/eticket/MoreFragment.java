/*
 * Shows the "more" menu as a list of labelled entries and turns taps into presenter calls. Loading
 * waits until the fragment is visible to the user, its view exists and a reload is pending. Both
 * setUserVisibleHint and onViewCreated call loadIfReady, so whichever comes last triggers
 * setupRecycler. The list holds either feature entries or legal entries, both read from string
 * arrays. setLegalMode swaps between them and shows a reset button whose tap calls the presenter's
 * resetEntries; onResetEntries hides that button again and restores the feature list.
 */
package com.ralsadex.eticket;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.gallavik.tcl.ui.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreFragment extends BaseFragment<MainActivity, MorePresenter, ControlViewModel>
        implements MoreView {

    private EntryAdapter adapter;
    /**
     * Static, so it is shared by every instance; while it is false no instance loads its list.
     */
    static boolean      firstLoad = true;
    private boolean userVisible;
    private boolean viewReady;
    private boolean reloadNeeded;

    private void loadIfReady() {
        // All four flags must hold; clearing reloadNeeded afterwards stops repeated loads until
        // visibility changes again.
        if (userVisible && viewReady && reloadNeeded && firstLoad) {
            loadContent();
            reloadNeeded = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Only a real change of visibility marks a reload, so repeated hints with the same value
        // do nothing.
        if (visible != userVisible) {
            reloadNeeded = true;
        }
        userVisible = visible;
        loadIfReady();
    }

    private void loadContent() {
        setupRecycler();
    }

    private EntryAdapter getAdapter() {
        // Creates the adapter once with the feature entries and reuses it afterwards, refreshing
        // it on every call.
        if (adapter == null) {
            adapter = new EntryAdapter(getContext(), getFeatureEntries()) {
                @Override
                public void onItemClicked(ItemViewHolder item, int position, JSONObject jsonObject, int viewId) {
                    // Clicks are routed by the item's label text, which onEntryClicked compares
                    // against string resources.
                    onEntryClicked(jsonObject.optString("label"));
                }

                @Override
                public void bindItem(JSONObject jsonObject, int position, ItemViewHolder holder) {
                    holder.setClickListeners(R.id.mPlusItemCategory);
                    holder.findTextView(R.id.mPlusTitle)
                            .setText(jsonObject.optString("label"));
                }

                @Override
                protected int getItemLayoutId(ViewGroup parent, int viewType) {
                    return R.layout.item_plus;
                }
            };
        }
        adapter.notifyDataSetChanged();
        return adapter;
    }

    private JSONArray getFeatureEntries() {
        // Each array string becomes an object {"label": text}; on an exception the entries built
        // so far are returned and the error is logged.
        JSONArray listOfEntries = new JSONArray();
        try {
            for (String feature : getResources().getStringArray(R.array.more_feature_entries)) {
                listOfEntries.put(new JSONObject().put("label", feature));
            }
        } catch (Exception e) {
            EticketLog.logException("getListOfEntries", getClass(), e);
        }
        return listOfEntries;
    }

    private JSONArray getLegalEntries() {
        JSONArray listOfEntries = new JSONArray();
        try {
            String[] entries = getResources().getStringArray(R.array.more_feature_legales_entries);
            for (String entry : entries) {
                listOfEntries.put(new JSONObject().put("label", entry));
            }
        } catch (Exception ignored) {
        }
        return listOfEntries;
    }

    private void onResetClicked(View v) {
        getPresenter().resetEntries();
    }

    private void onEntryClicked(String title) {
        // Entry labels must match these string resources exactly; an unmatched label is logged as
        // an unknown item rather than ignored silently.
        if (title == null) {
            return;
        }
        if (title.equals(getString(R.string.plus_item_faq_title))) {
            getPresenter().openFaq();
        } else if (title.equals(getString(R.string.plus_item_website_title))
                || title.equals(getString(R.string.plus_item_website_title))) {
            getPresenter().openWebsite();
        } else if (title.equals(getString(R.string.plus_item_contact_title))) {
            getPresenter().openContact();
        } else if (title.equals(getString(R.string.plus_item_legals_title))) {
            getPresenter().openLegals();
        } else if (title.equals(getString(R.string.plus_item_conditions_title))) {
            getPresenter().openConditions();
        } else if (title.equals(getString(R.string.plus_item_cgvu_title))) {
            getPresenter().openCgvu();
        } else if (title.equals(getString(R.string.plus_item_grpd_title))) {
            getPresenter().openGdpr();
        } else if (title.equals(getString(R.string.plus_item_legal_mention_title))) {
            getPresenter().openLegalMention();
        } else {
            EticketLog.logException("onClickOnEntry", getClass(), new Exception("click on unknown menu item"));
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewReady = true;
        loadIfReady();
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view is torn down so a later visibility hint cannot load into a view
        // that no longer exists.
        viewReady = false;
        super.onDestroyView();
    }


    @Override
    public void showLoader() {
        getHostActivity().showWaiter("", 50000L, true);
    }

    @Override
    public void onTitle(String title) {

    }

    @Override
    public void onRetry() {
        getHostActivity().dismissWaiter();
    }

    @Override
    public void showError(int code) {
        // The error message template carries a __CODE__ placeholder; for code 404 it is replaced
        // by "404".
        getHostActivity().showDialog(getString(R.string.error_title),
                getString(R.string.error_unkown).replace("__CODE__", code + ""));
    }

    @Override
    public void showVersion(String name, String code) {
        findTextView(R.id.mAppversion).setText(getString(R.string.version) + " " + name);
    }

    @Override
    public void onIndexChanged(int i) {

    }

    @Override
    protected MorePresenter createPresenter() {
        try {
            // Falls back to a null presenter when the parent presenter cannot supply one.
            return getParentPresenter().getMorePresenter();
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more;
    }

    @Override
    public void setupRecycler() {
        findRecyclerView(R.id.mPlusRV).setLayoutManager(new LinearLayoutManager(getHostActivity()));
        findRecyclerView(R.id.mPlusRV).setAdapter(getAdapter());
        // setupRecycler runs on each load, so the spacing decoration is added only the first time
        // to avoid stacking gaps.
        if (findRecyclerView(R.id.mPlusRV).getItemDecorationCount() == 0) {
            findRecyclerView(R.id.mPlusRV).addItemDecoration(new SpacingDecoration(getHostActivity()));
        }
    }

    @Override
    public void setLegalMode(boolean b) {
        // Uses the adapter field directly, so setupRecycler must already have created it. Legal
        // mode shows the reset button and wires it to onResetClicked; feature mode hides it.
        int[] viewIds = new int[] { R.id.mResetListOfEntries };
        if (b) {
            adapter.items = getLegalEntries();
            findView(viewIds[0]).setVisibility(View.VISIBLE);
            findView(viewIds[0]).setOnClickListener(this::onResetClicked);
        } else {
            adapter.items = getFeatureEntries();
            findView(viewIds[0]).setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAction(String action, boolean show) {

    }

    @Override
    public void onResetEntries() {
        findView(R.id.mResetListOfEntries).setVisibility(View.GONE);
        if (adapter != null) {
            adapter.items = getFeatureEntries();
            adapter.notifyDataSetChanged();
        }
    }
}
