/*
 * Backs a list view with two lists. One is the full item list, loaded once by the subclass. The
 * other is a separate list of visible items that filtering clears and refills. The filter asks the
 * subclass's matchesFilter about every item for each constraint. Publishing shows the matches, or
 * all items again when there are none. getView inflates the given layout when no view is recycled
 * and hands binding to the subclass.
 */
package com.ralsadex.eticket;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemListAdapter extends ArrayAdapter<ContractItem> {

    /**
     * Filled by loadItems, which runs inside this constructor, before any subclass field
     * initializers have run.
     */
    private List<ContractItem> allItems;
    private List<ContractItem> items;
    private int layoutId;

    public ItemListAdapter(Context context, int position) {
        super(context, position);

        allItems = loadItems();
        // A copy, so the visible list can be cleared during filtering without emptying allItems.
        setVisibleItems(new ArrayList<ContractItem>(allItems));

        // The constructor's second argument serves both as ArrayAdapter's resource and as the
        // layout inflated in getView.
        setLayoutId(position);
    }

    public abstract boolean matchesFilter(String str, ContractItem item);
    public abstract List<ContractItem> loadItems() ;

    public List<ContractItem> getVisibleItems() {
        return this.items;
    }

    @Override
    public ContractItem getItem(int pos) {
        return getVisibleItems().get(pos);
    }

    protected int getLayoutId() {
        return layoutId;
    }

    public List<ContractItem> getAllItems() {
        return allItems;
    }

    @Override
    public int getCount() {
        return getVisibleItems().size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public String convertResultToString(Object value) {
                return ((ContractItem) value).getName();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<ContractItem> matching;
                FilterResults results = new FilterResults();
                // A null constraint returns empty results, which publishResults treats as "show
                // everything".
                if (constraint == null) {
                    return results;
                }
                // Every constraint scans all items, whatever its length.
                matching = new ArrayList<ContractItem>(ItemListAdapter.this.getAllItems());
                List<ContractItem> filteredItems = new ArrayList<ContractItem>();
                for (ContractItem item : matching) {
                    if (ItemListAdapter.this.matchesFilter(constraint.toString(), item)) {
                        filteredItems.add(item);
                    }
                }
                results.values = filteredItems;
                results.count = filteredItems.size();

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The visible list is emptied first and then refilled, so it must stay a mutable
                // list.
                ItemListAdapter.this.getVisibleItems().clear();
                // No matches also restores the full list rather than showing an empty view.
                if (results == null || results.count <= 0) {
                    ItemListAdapter.this.getVisibleItems().addAll(ItemListAdapter.this.allItems);
                    ItemListAdapter.this.notifyDataSetInvalidated();
                } else {
                    for (Object object : (List) results.values) {
                        if (object instanceof ContractItem) {
                            ItemListAdapter.this.getVisibleItems().add((ContractItem) object);
                        }
                    }
                    ItemListAdapter.this.notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public long getItemId(int reference) {
        // The id is simply the position, so ids change whenever filtering changes the visible
        // list.
        return (long) reference;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        try {
            if (convertView == null) {
                // getContext() must be an Activity for its layout inflater; a recycled view is
                // reused as-is.
                view = ((Activity) getContext()).getLayoutInflater().inflate(getLayoutId(), parent, false);
            }
            // Any failure in binding is logged, and the view, possibly only partly bound, is still
            // returned.
            bindItem(getItem(position), position, new ViewCache(view, this, position));
        } catch (Exception ex) {
            EticketLog.logError("getView", getClass(), ex);
        }
        return view;
    }

    public abstract void bindItem(ContractItem contractItem, int position, ViewCache viewCache);
    protected void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }
    public void setVisibleItems(List<ContractItem> items) {
        this.items = items;
    }
}
