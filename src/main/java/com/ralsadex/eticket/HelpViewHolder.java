package com.ralsadex.eticket;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.expansionpanel.ExpansionLayout;

/**
 * Row of the FAQ list: the question, its answer in an expansion layout opened and closed by a tap
 * on the question, and a divider. Each change of the answer is passed to the screen with the row's
 * position.
 */
public class HelpViewHolder extends RecyclerView.ViewHolder {

    /**
     * The help and contact screen.
     */
    public interface ContactFormView {
        void onExpansionChanged(ExpansionLayout expansionLayout, boolean expanded, int index);

        void resetContactForm();
    }

    public final TextView titleView;
    public final TextView contentView;
    public final View divider;
    private final ExpansionLayout expansionLayout;

    public HelpViewHolder(View itemView, ContactFormView listener) {
        super(itemView);
        titleView = itemView.findViewById(R.id.mHelpTitle);
        contentView = itemView.findViewById(R.id.mHelpContent);
        divider = itemView.findViewById(R.id.mHelpDivider);
        expansionLayout = itemView.findViewById(R.id.mHelpExpansionLayout);
        titleView.setOnClickListener(v -> expansionLayout.toggle(true));
        expansionLayout.addListener((layout, expanded) -> {
            if (listener != null) {
                listener.onExpansionChanged(layout, expanded, getAdapterPosition());
            }
        });
    }

    public ExpansionLayout getTrackedView() {
        return expansionLayout;
    }
}
