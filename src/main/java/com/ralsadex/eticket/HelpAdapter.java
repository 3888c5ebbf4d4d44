/*
 * Binds a list of FAQ items into rows inflated from rv_item_help and renders each item's content
 * as HTML with tappable links. Each bound holder's tracked view is passed to holderTracker, and
 * every holder created gets the contact listener given to the constructor.
 */
package com.ralsadex.eticket;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Shows FAQ entries as title plus HTML content, one HelpViewHolder holder per item.
 */
public class HelpAdapter extends RecyclerView.Adapter<HelpViewHolder> {

    private final HolderTracker holderTracker = new HolderTracker();

    private Context context;
    /**
     * The caller's list is kept by reference and read on every count and bind, so changes to it
     * show on the next bind.
     */
    private List<FaqItem> items;
    private HelpViewHolder.ContactFormView listener;

    public HelpAdapter(Context context, List<FaqItem> items, HelpViewHolder.ContactFormView listener) {
        this.items =  items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(HelpViewHolder holder, int position) {
        this.holderTracker.track(holder.getTrackedView());
        this.holderTracker.setEnabled(true);
        holder.titleView.setText(items.get(position).getTitle());
        holder.contentView.setText(Html.fromHtml(items.get(position).getContent()));
        // LinkMovementMethod lets taps on links in the rendered HTML reach their targets.
        holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // Hide the divider below the last item only
        if (position == items.size() - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            // Set explicitly because a recycled holder may have been the last row before.
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public HelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_item_help, parent, false);
        return new HelpViewHolder(v, listener);
    }

}
