package com.ralsadex.eticket;

import com.github.florent37.expansionpanel.ExpansionLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the expansion layouts of a list together: while enabled, expanding one collapses the
 * others, so only one stays open.
 */
public class HolderTracker implements ExpansionLayout.Listener {

    private final List<ExpansionLayout> layouts = new ArrayList<>();
    private boolean enabled;

    public void track(ExpansionLayout layout) {
        if (layout != null && !layouts.contains(layout)) {
            layouts.add(layout);
            layout.addListener(this);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onExpansionChanged(ExpansionLayout expansionLayout, boolean expanded) {
        if (!enabled || !expanded) {
            return;
        }
        for (ExpansionLayout other : layouts) {
            if (other != expansionLayout) {
                other.collapse(true);
            }
        }
    }
}
