/*
 * Sends nested scroll and fling events from one host view to an ancestor that agrees to take part,
 * and tracks the accepted ancestor separately for touch (type 0) and non-touch (type 1) scrolling.
 * A gesture needs calls in order: startNestedScroll finds and records a parent, the pre-scroll and
 * scroll dispatches report deltas to it, and stopNestedScroll notifies it and clears the record.
 * Every dispatch does nothing and returns false while the enabled flag is off or no parent is
 * recorded for the type. The pre-scroll and scroll paths share one lazily made scratch array for
 * callers that pass no consumed array.
 */
package com.ralsadex.eticket;

import android.view.View;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewParentCompat;

public class NestedScrollHelper {
    private final View hostView;
    private boolean nestedScrollingEnabled;
    /**
     * The parent that accepted a touch-driven nested scroll; it stays null between gestures.
     */
    private ViewParent touchParent;
    private ViewParent nonTouchParent;
    /**
     * Scratch array handed to parents when the caller passes no consumed array, so results they
     * write there are not visible to the caller.
     */
    private int[] tempNestedOffset;

    public NestedScrollHelper(View view) {
        this.hostView = view;
    }

    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        ViewParent parentForType;
        // Flings always go to the touch parent, type 0, never to the non-touch one.
        return isNestedScrollingEnabled() && (parentForType = getParentForType(0)) != null && ViewParentCompat.onNestedFling(parentForType, hostView, velocityX, velocityY, consumed);
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        ViewParent parentForType;
        return isNestedScrollingEnabled() && (parentForType = getParentForType(0)) != null && ViewParentCompat.onNestedPreFling(parentForType, hostView, velocityX, velocityY);
    }

    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return dispatchNestedPreScrollForType(dx, dy, consumed, offsetInWindow, 0);
    }

    public boolean dispatchNestedPreScrollForType(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        int startX;
        int startY;
        if (!isNestedScrollingEnabled()) {
            return false;
        }
        ViewParent parentForType = getParentForType(type);
        if (parentForType == null) {
            return false;
        }
        // With no movement the parent is not called; offsetInWindow is zeroed and false is
        // returned.
        if (dx != 0 || dy != 0) {
            if (offsetInWindow != null) {
                // The window position is read before and after the parent's call, so
                // offsetInWindow ends up holding how far the host moved. A host at y 300 that sits
                // at 260 afterwards gets -40.
                hostView.getLocationInWindow(offsetInWindow);
                startX = offsetInWindow[0];
                startY = offsetInWindow[1];
            } else {
                startX = 0;
                startY = 0;
            }
            if (consumed == null) {
                consumed = getTempNestedOffset();
            }
            // Cleared before the call so the result reflects only what the parent took in this
            // call.
            consumed[0] = 0;
            consumed[1] = 0;
            ViewParentCompat.onNestedPreScroll(parentForType, hostView, dx, dy, consumed, type);
            if (offsetInWindow != null) {
                hostView.getLocationInWindow(offsetInWindow);
                offsetInWindow[0] = offsetInWindow[0] - startX;
                offsetInWindow[1] = offsetInWindow[1] - startY;
            }
            // True if the parent used any part of dx or dy.
            return (consumed[0] == 0 && consumed[1] == 0) ? false : true;
        }
        if (offsetInWindow != null) {
            offsetInWindow[0] = 0;
            offsetInWindow[1] = 0;
        }
        return false;
    }

    /**
     * The boolean result is dropped; callers read the effect through consumed and offsetInWindow.
     */
    public void dispatchNestedScrollForType(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type, int[] consumed) {
        dispatchNestedScrollInternal(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type, consumed);
    }

    private boolean dispatchNestedScrollInternal(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type, int[] consumed) {
        ViewParent parentForType;
        int startX;
        int startY;
        if (!isNestedScrollingEnabled() || (parentForType = getParentForType(type)) == null) {
            return false;
        }
        if (dxConsumed != 0 || dyConsumed != 0 || dxUnconsumed != 0 || dyUnconsumed != 0) {
            if (offsetInWindow != null) {
                hostView.getLocationInWindow(offsetInWindow);
                startX = offsetInWindow[0];
                startY = offsetInWindow[1];
            } else {
                startX = 0;
                startY = 0;
            }
            // Only the scratch array is cleared here; a caller-supplied consumed array is passed
            // to the parent as it is.
            if (consumed == null) {
                consumed = getTempNestedOffset();
                consumed[0] = 0;
                consumed[1] = 0;
            }
            ViewParentCompat.onNestedScroll(parentForType, hostView, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
            if (offsetInWindow != null) {
                hostView.getLocationInWindow(offsetInWindow);
                offsetInWindow[0] = offsetInWindow[0] - startX;
                offsetInWindow[1] = offsetInWindow[1] - startY;
            }
            // Returns true whenever some delta was non-zero and a parent exists, whatever the
            // parent did with it.
            return true;
        } else if (offsetInWindow != null) {
            offsetInWindow[0] = 0;
            offsetInWindow[1] = 0;
            return false;
        } else {
            return false;
        }
    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return dispatchNestedScrollInternal(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, 0, null);
    }

    public boolean hasNestedScrollingParent() {
        return hasNestedScrollingParentForType(0);
    }

    public boolean hasNestedScrollingParentForType(int type) {
        return getParentForType(type) != null;
    }

    public boolean isNestedScrollingEnabled() {
        return nestedScrollingEnabled;
    }

    public void setNestedScrollingEnabled(boolean enabled) {
        // Any scroll in progress is stopped through the host view before the flag changes, even
        // when the new value is also true.
        if (nestedScrollingEnabled) {
            ViewCompat.stopNestedScroll(hostView);
        }
        nestedScrollingEnabled = enabled;
    }

    public boolean startNestedScroll(int axes) {
        return startNestedScrollForType(axes, 0);
    }

    public boolean startNestedScrollForType(int axes, int type) {
        // A parent already recorded for this type means a nested scroll is under way, so the walk
        // is skipped.
        if (hasNestedScrollingParentForType(type)) {
            return true;
        }
        if (isNestedScrollingEnabled()) {
            ViewParent parent = this.hostView.getParent();
            // view tracks the child of the current parent that leads to the host, so each ancestor
            // is told which of its own children the scroll comes through.
            View view = this.hostView;
            while (parent != null) {
                if (ViewParentCompat.onStartNestedScroll(parent, view, this.hostView, axes, type)) {
                    // The first ancestor that accepts is recorded before onNestedScrollAccepted is
                    // called, and the walk stops there.
                    setParentForType(type, parent);
                    ViewParentCompat.onNestedScrollAccepted(parent, view, this.hostView, axes, type);
                    return true;
                }
                if (parent instanceof View) {
                    view = (View) parent;
                }
                parent = parent.getParent();
            }
            return false;
        }
        return false;
    }

    public void stopNestedScroll() {
        stopNestedScrollForType(0);
    }

    public void stopNestedScrollForType(int type) {
        ViewParent parentForType = getParentForType(type);
        // The parent is notified only if one was recorded; afterwards the type has no parent, so
        // later dispatches return false until a new start.
        if (parentForType != null) {
            ViewParentCompat.onStopNestedScroll(parentForType, hostView, type);
            setParentForType(type, null);
        }
    }

    // type 0 is the touch parent, type 1 the non-touch parent
    private ViewParent getParentForType(int type) {
        switch (type) {
            case 0:
                return touchParent;
            case 1:
                return nonTouchParent;
            // Unknown types have no parent, so every dispatch for them returns false.
            default:
                return null;
        }
    }

    private void setParentForType(int type, ViewParent viewParent) {
        switch (type) {
            case 0:
                touchParent = viewParent;
                return;
            case 1:
                nonTouchParent = viewParent;
                return;
            // Unknown types are ignored, so starting a scroll of such a type leaves nothing
            // recorded.
            default:
                return;
        }
    }

    private int[] getTempNestedOffset() {
        // Made on first use and reused afterwards, so both dispatch paths write into the same two
        // ints.
        if (tempNestedOffset == null) {
            tempNestedOffset = new int[2];
        }
        return tempNestedOffset;
    }
}
