package com.ralsadex.eticket;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of BaseRecyclerAdapter: finds the row's views and reports clicks on them to the
 * adapter's onItemClicked with the clicked view id and the row's position.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

	public View rootView;
	private final BaseRecyclerAdapter adapter;

	public ItemViewHolder(View itemView, BaseRecyclerAdapter adapter) {
		super(itemView);
		this.rootView = itemView;
		this.adapter = adapter;
	}

	/**
	 * Each id must name a view of this row. The item is looked up when the click happens.
	 */
	@SuppressWarnings("unchecked")
	public void setClickListeners(int... ids) {
		for (int id : ids) {
			findView(id).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int position = getAdapterPosition();
					if (position == RecyclerView.NO_POSITION) return;
					adapter.onItemClicked(ItemViewHolder.this, view.getId(), adapter.getItem(position), position);
				}
			});
		}
	}

	public void setVisibility(int visibility, int... ids) {
		for (int id : ids) {
			findView(id).setVisibility(visibility);
		}
	}

	public View findView(int id) {
		return rootView.findViewById(id);
	}

	public TextView findTextView(int id) {
		return (TextView) findView(id);
	}

	public ImageView findImageView(int id) {
		return (ImageView) findView(id);
	}

	public ImageButton findImageButton(int id) {
		return (ImageButton) findView(id);
	}

	public Button findButton(int id) {
		return (Button) findView(id);
	}

	public RadioButton findRadioButton(int id) {
		return (RadioButton) findView(id);
	}

	public ViewGroup findContainer(int id) {
		return (ViewGroup) findView(id);
	}
}
