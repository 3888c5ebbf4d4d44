/*
 * Generic RecyclerView adapter base that inflates rows and wraps each in an ItemViewHolder linked
 * back to this adapter. Subclasses supply the layout for each view type, the lookup from a
 * position to an item, and the binding of that item. The collection type is left open as a type
 * parameter, so each subclass decides how getItem indexes it.
 */
package com.ralsadex.eticket;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerAdapter<Array, Item> extends RecyclerView.Adapter<ItemViewHolder> {

	protected ItemViewHolder lastHolder;
	public Array items;
	private Context context;
	private boolean hideViews = false;

	public Context getContext() {
		return context;
	}

	public BaseRecyclerAdapter(Context context, Array items) {
		this.context = context;
		this.items = items;
		lastHolder = null;
	}

	protected Resources getResources() {
		return getContext().getResources();
	}

	protected String getString(int resource) {
		return getResources().getString(resource);
	}

	protected void resetHidden() {
		hideViews = false;
	}

	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position) {
		// Clearing the hide flag before every bind keeps a hide decision from carrying over from
		// one position to the next.
		resetHidden();
		bindItem(getItem(position), position, holder);
		if (hideViews)
			holder.rootView.setVisibility(View.GONE);
	}

	public abstract void bindItem(Item item, int position,
			ItemViewHolder holder);

	public void onItemClicked(ItemViewHolder holder, int positionOnScreen,
			Item item, int position) {
		EticketLog.log("ONCLICK", 0, "clicked at " + position + " on "
				+ positionOnScreen + " ");
	}

	protected abstract int getItemLayoutId(ViewGroup parent, int viewType);

	public ItemViewHolder createViewHolder(View itemView) {
		return new ItemViewHolder(itemView, this);
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the inflated row to the parent itself.
		return createViewHolder(LayoutInflater.from(parent.getContext())
				.inflate(getItemLayoutId(parent, viewType), parent, false));
	}

	public abstract Item getItem(int pos);

	public void setItems(Array items) {
		this.items = items;
		// Without finer change information, every visible row is rebound against the new
		// collection.
		notifyDataSetChanged();
	}

	public Array getItems() {
		return items;
	}

}
