/*
 * Bridges the platform accessibility node provider to overridable methods that work with
 * AccessibilityNodeInfoCompat. The no-argument constructor builds an inner platform provider that
 * holds this object and forwards each platform callback to it, unwrapping the returned compat
 * nodes into platform nodes. The platform reaches that inner provider through getProvider, while
 * the other constructor stores whatever object it is given instead.
 */
package com.ralsadex.eticket;

import android.os.Build;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a platform accessibility node provider. Subclasses override createNodeInfo,
 * findNodesByText, findFocusNode and performAction. The defaults here return null or false, so
 * the platform sees no nodes and no handled actions.
 */
public class AccessibilityNodeProviderCompat {
    /**
     * The object handed to the platform: an inner provider, a caller-supplied object, or null
     * below API 16 when the no-argument constructor is used.
     */
    private final Object provider;

    /**
     * Adds focus lookup on top of the API 16 forwarding and is the variant chosen from API 19.
     */
    static class KitKatProvider extends JellyBeanProvider {
        KitKatProvider(AccessibilityNodeProviderCompat compat) {
            super(compat);
        }

        @Override // android.view.accessibility.AccessibilityNodeProvider
        public AccessibilityNodeInfo findFocus(int focus) {
            // A null compat node means there is no focused node, and it reaches the platform as
            // null.
            AccessibilityNodeInfoCompat node = this.compat.findFocusNode(focus);
            if (node != null) {
                return node.unwrap();
            }
            return null;
        }
    }

    /**
     * Forwards node creation, text search and actions to the owning compat object, whose reference
     * is fixed at construction.
     */
    static class JellyBeanProvider extends AccessibilityNodeProvider {
        final AccessibilityNodeProviderCompat compat;

        JellyBeanProvider(AccessibilityNodeProviderCompat compat) {
            this.compat = compat;
        }

        @Override // android.view.accessibility.AccessibilityNodeProvider
        public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
            AccessibilityNodeInfoCompat node = this.compat.createNodeInfo(virtualViewId);
            if (node == null) {
                return null;
            }
            return node.unwrap();
        }

        @Override // android.view.accessibility.AccessibilityNodeProvider
        public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
            // A null list is passed on as null; otherwise each compat node is unwrapped in order
            // into a new list, so an empty list stays empty.
            List<AccessibilityNodeInfoCompat> nodes = this.compat.findNodesByText(text, virtualViewId);
            if (nodes == null) {
                return null;
            }
            List<AccessibilityNodeInfo> result = new ArrayList<>();
            int size = nodes.size();
            for (int index = 0; index < size; index++) {
                result.add(nodes.get(index).unwrap());
            }
            return result;
        }

        @Override // android.view.accessibility.AccessibilityNodeProvider
        public boolean performAction(int virtualViewId, int action, Bundle arguments) {
            // The boolean from the compat object tells the platform whether the action was
            // handled.
            return this.compat.performAction(virtualViewId, action, arguments);
        }
    }

    public AccessibilityNodeProviderCompat() {
        // Platform provider only exists from API 16; focus lookup needs API 19
        this.provider = Build.VERSION.SDK_INT >= 19 ? new KitKatProvider(this) : Build.VERSION.SDK_INT >= 16 ? new JellyBeanProvider(this) : null;
    }

    /**
     * Wraps an existing provider object as is, with no type check.
     */
    public AccessibilityNodeProviderCompat(Object provider) {
        this.provider = provider;
    }

    public AccessibilityNodeInfoCompat createNodeInfo(int virtualViewId) {
        return null;
    }

    public List<AccessibilityNodeInfoCompat> findNodesByText(String text, int virtualViewId) {
        return null;
    }

    public AccessibilityNodeInfoCompat findFocusNode(int focus) {
        return null;
    }

    /**
     * Returns whatever object the constructor chose, which may be null.
     */
    public Object getProvider() {
        return this.provider;
    }

    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return false;
    }
}
