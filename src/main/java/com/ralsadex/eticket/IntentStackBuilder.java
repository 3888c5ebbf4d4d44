package com.ralsadex.eticket;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Ordered list of intents started as one back stack. Index 0 is the root and the last intent is on
 * top.
 */
public final class IntentStackBuilder implements Iterable<Intent> {
    private final ArrayList<Intent> intents = new ArrayList<>();
    private final Context context;

    private IntentStackBuilder(Context context) {
        this.context = context;
    }

    /**
     * Creates a new, empty builder.
     *
     * @param context context used to resolve parents and to start the activities
     */
    public static IntentStackBuilder create(Context context) {
        return new IntentStackBuilder(context);
    }

    /**
     * Adds a new Intent at the top of the task stack.
     *
     * @param nextIntent Intent for the next activity in the task stack being built
     * @return This builder for method chaining
     */
    public IntentStackBuilder addNextIntent(Intent nextIntent) {
        this.intents.add(nextIntent);
        return this;
    }

    /**
     * Adds the parent intent of the given activity, preceded by that intent's own parents.
     *
     * @param sourceActivity the activity whose parent is looked up
     * @return This builder for method chaining
     */
    public IntentStackBuilder addParentStack(Activity sourceActivity) {
        Intent parent = null;
        // A parent intent from the activity itself wins. The resolver is asked only when none is
        // given.
        if (sourceActivity instanceof IntentStackBuilder.ParentIntentProvider) {
            parent = ((IntentStackBuilder.ParentIntentProvider) sourceActivity).getParentActivityIntent();
        }
        if (parent == null) {
            parent = NavUtils.getParentActivityIntent(sourceActivity);
        }
        if (parent != null) {
            // Without an explicit component, the target is resolved through the package manager so
            // its own parents can be looked up.
            ComponentName target = parent.getComponent();
            if (target == null) {
                target = parent.resolveActivity(context.getPackageManager());
            }
            // Ancestors go in before the parent itself, so the list reads root first.
            addParentStacks(target);
            addNextIntent(parent);
        }
        return this;
    }

    /**
     * Inserts the chain of parent intents of the given component, nearest parent last.
     *
     * @param sourceActivityName the component whose parents are looked up
     * @return This builder for method chaining
     */
    public IntentStackBuilder addParentStacks(ComponentName sourceActivityName) {
        // Every ancestor is inserted at this same fixed index, so each farther one pushes nearer
        // ones after it. Example: [X] plus chain B then C gives [X, B], then [X, C, B].
        final int insertAt = intents.size();
        try {
            Context curr = this.context;
            Intent parent = NavUtils.getParentActivityIntent(curr, sourceActivityName);
            while (parent != null) {
                intents.add(insertAt, parent);
                curr = this.context;
                parent = NavUtils.getParentActivityIntent(curr, parent.getComponent());
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
            // Intents inserted before the failure stay in the list.
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    /**
     * Starts the collected intents as a new task.
     */
    public void startActivities() {
        startActivities(null);
    }

    /**
     * Starts the collected intents as a new task. If that fails, only the top intent is
     * started in a new task.
     */
    public void startActivities(Bundle options) {
        // Starting an empty builder throws.
        if (intents.isEmpty()) {
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot startActivities");
        }

        Intent[] intents = new Intent[this.intents.size()];
        intents = this.intents.toArray(intents);
        // Only a copy of the root gets the flags, which clear any existing task and place it over
        // home. Stored intents are left unchanged.
        intents[0] = new Intent(intents[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

        // When this returns false, only the top intent is started, in a new task.
        if (!ContextCompat.startActivities(context, intents, options)) {
            Intent topIntent = new Intent(intents[intents.length - 1]);
            topIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(topIntent);
        }
    }

    /**
     * Returns an iterator over the recorded intents. The intents are returned by reference.
     */
    @Deprecated
    @Override
    public Iterator<Intent> iterator() {
        // The list's own iterator, so remove() through it changes the builder.
        return intents.iterator();
    }

    /**
     * May be implemented by an Activity to supply its parent activity Intent explicitly.
     */
    public interface ParentIntentProvider {
        /**
         * @return a new Intent for the logical parent of this activity, or null
         */
        Intent getParentActivityIntent();
    }
}
