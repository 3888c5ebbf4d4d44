package com.ralsadex.eticket;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * BaseRecyclerAdapter with one selected row; changing the selection redraws the old and the new
 * row.
 */
public abstract class ItemAdapter<Array, Item> extends BaseRecyclerAdapter<Array, Item> {

	private int selectedPosition = RecyclerView.NO_POSITION;

	public ItemAdapter(Context context, Array items) {
		super(context, items);
	}

	public void setSelectedPosition(int position) {
		int previous = selectedPosition;
		selectedPosition = position;
		if (previous != RecyclerView.NO_POSITION) notifyItemChanged(previous);
		if (position != RecyclerView.NO_POSITION) notifyItemChanged(position);
	}
}
