package com.ralsadex.eticket;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the Releasables of a presenter's running work so they can be released together.
 */
public class ListenerHolder implements Releasable {
    private final List<Releasable> items = new ArrayList<>();
    private boolean released;

    /**
     * Keeps the given Releasable; after release it is released at once.
     */
    public void navigate(Releasable target) {
        synchronized (this) {
            if (!released) {
                items.add(target);
                return;
            }
        }
        target.release();
    }

    /**
     * Releases what is kept; later ones are kept again.
     */
    public void clear() {
        List<Releasable> kept;
        synchronized (this) {
            kept = new ArrayList<>(items);
            items.clear();
        }
        for (Releasable r : kept) {
            r.release();
        }
    }

    @Override
    public void release() {
        synchronized (this) {
            released = true;
        }
        clear();
    }
}
