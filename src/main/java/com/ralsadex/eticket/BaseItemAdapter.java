package com.ralsadex.eticket;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function2;

/**
 * RecyclerView adapter over a data set of type Array; ClickableViewHolder reports clicks to
 * onItemClick with the row's item and the clicked view id.
 */
public abstract class BaseItemAdapter<Array, Item> extends RecyclerView.Adapter<ClickableViewHolder<Array, Item>> {
  private Array data;
  private final Function2<Item, Integer, UnitValue> onItemClick;

  public BaseItemAdapter(Array data, Function2<Item, Integer, UnitValue> onItemClick) {
    this.data = data;
    this.onItemClick = onItemClick;
  }

  public abstract Item getItem(int position);

  public final Array getData() {
    return this.data;
  }

  /**
   * Replaces the data and redraws every row.
   */
  public final void setData(Array data) {
    this.data = data;
    notifyDataSetChanged();
  }

  public final Function2<Item, Integer, UnitValue> getOnItemClick() {
    return this.onItemClick;
  }
}
