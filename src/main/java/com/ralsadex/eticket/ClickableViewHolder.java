/*
 * Attaches click listeners to child views of a list row, so that a click sends the row's current
 * item and the clicked view id to the adapter's callback. bindClickListeners records the ids it
 * bound in boundIds. A later call with the same number of ids only reattaches listeners whose id
 * changed at that position; any other call rebinds all of them.
 */
package com.ralsadex.eticket;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ClickableViewHolder<Array, Item> extends RecyclerView.ViewHolder {
  private final BaseItemAdapter<Array, Item> adapter;

  /**
   * Ids from the last bindClickListeners call, in argument order; null until the first call.
   */
  private int[] boundIds;

  public ClickableViewHolder(View itemView, BaseItemAdapter<Array, Item> adapter) {
    super(itemView);
    Intrinsics.checkNotNullParameter(itemView, "itemView");
    Intrinsics.checkNotNullParameter(adapter, "inAdapter");
    this.adapter = adapter;
  }

  public final void bindClickListeners(int... ids) {
    Intrinsics.checkNotNullParameter(ids, "inIds");
    int[] current = this.boundIds;
    // E.g. binding (a, b) and then (a, c) replaces only the second listener, while binding (a) or
    // (a, b, c) afterwards rebinds every id.
    if (current != null && ids.length == current.length) {
      // Same number of ids: only rebind the ones that changed
      for (int i = 0; i < ids.length; i++) {
        final int id = ids[i];
        if (id != this.boundIds[i]) {
          itemView.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
              // The item is looked up from the adapter position when the click happens, so a
              // recycled holder reports the row it shows now.
              Object item = ClickableViewHolder.getAdapter(ClickableViewHolder.this).getItem(ClickableViewHolder.this.getAdapterPosition());
              Function2 onItemClick = ClickableViewHolder.getAdapter(ClickableViewHolder.this).getOnItemClick();
              if (onItemClick != null) {
                UnitValue result = (UnitValue) onItemClick.invoke(item, id);
              }
            }
          });
          this.boundIds[i] = id;
        }
      }
      return;
    }

    this.boundIds = new int[ids.length];
    for (int i = 0; i < ids.length; i++) {
      final int id = ids[i];
      this.boundIds[i] = id;
      itemView.findViewById(id).setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          Object item = ClickableViewHolder.getAdapter(ClickableViewHolder.this).getItem(ClickableViewHolder.this.getAdapterPosition());
          Function2 onItemClick = ClickableViewHolder.getAdapter(ClickableViewHolder.this).getOnItemClick();
          if (onItemClick != null) {
            UnitValue result = (UnitValue) onItemClick.invoke(item, id);
          }
        }
      });
    }
  }

  public static final BaseItemAdapter getAdapter(ClickableViewHolder holder) {
    return holder.adapter;
  }
}
