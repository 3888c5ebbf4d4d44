package com.ralsadex.eticket;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Overlay for SDKs without ViewOverlay: a view group laid over the host's content view that draws
 * the added drawables and holds the added views.
 */
class ViewOverlayFallback implements DrawableListener {

    protected OverlayGroup overlay;

    ViewOverlayFallback(Context context, ViewGroup parent, View itemView) {
        overlay = new OverlayGroup(context, parent, this);
    }

    /**
     * Returns the overlay already laid over the view's content view, or a new one; null when the
     * view is not inside a content view.
     */
    static ViewOverlayFallback create(View view) {
        ViewGroup content = getContentView(view);
        if (content == null) {
            return null;
        }
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof OverlayGroup) {
                return ((OverlayGroup) child).owner;
            }
        }
        return new ListItemHolder(content.getContext(), content, view);
    }

    static ViewGroup getContentView(View view) {
        View parent = view;
        while (parent != null) {
            if (parent.getId() == android.R.id.content && parent instanceof ViewGroup) {
                return (ViewGroup) parent;
            }
            if (parent.getParent() instanceof ViewGroup) {
                parent = (ViewGroup) parent.getParent();
            } else {
                parent = null;
            }
        }
        return null;
    }

    @Override
    public void showDrawable(Drawable drawable) {
        overlay.add(drawable);
    }

    @Override
    public void hideDrawable(Drawable drawable) {
        overlay.remove(drawable);
    }

    /**
     * Added to the host while it holds something, removed again once it is empty.
     */
    static class OverlayGroup extends ViewGroup {
        final ViewGroup host;
        final ViewOverlayFallback owner;
        private final ArrayList<Drawable> drawables = new ArrayList<>();

        OverlayGroup(Context context, ViewGroup host, ViewOverlayFallback owner) {
            super(context);
            this.host = host;
            this.owner = owner;
            setRight(host.getWidth());
            setBottom(host.getHeight());
            host.addView(this);
        }

        void add(Drawable drawable) {
            if (!drawables.contains(drawable)) {
                if (getParent() == null) {
                    host.addView(this);
                }
                drawables.add(drawable);
                invalidate(drawable.getBounds());
                drawable.setCallback(this);
            }
        }

        void remove(Drawable drawable) {
            if (drawables.remove(drawable)) {
                invalidate(drawable.getBounds());
                drawable.setCallback(null);
                removeIfEmpty();
            }
        }

        void attach(View child) {
            if (child.getParent() instanceof ViewGroup) {
                ((ViewGroup) child.getParent()).removeView(child);
            }
            if (getParent() == null) {
                host.addView(this);
            }
            addView(child);
        }

        void detach(View child) {
            removeView(child);
            removeIfEmpty();
        }

        private void removeIfEmpty() {
            if (getChildCount() == 0 && drawables.isEmpty() && getParent() != null) {
                host.removeView(this);
            }
        }

        @Override
        protected boolean verifyDrawable(Drawable who) {
            return super.verifyDrawable(who) || drawables.contains(who);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            for (Drawable drawable : drawables) {
                drawable.draw(canvas);
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // children keep the bounds they were given
        }
    }
}
