package com.ralsadex.eticket;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * BaseRecyclerAdapter over a JSONArray whose entries are JSONObjects; users give the row layout
 * and bind each entry.
 */
public abstract class EntryAdapter extends BaseRecyclerAdapter<JSONArray, JSONObject> {

	public EntryAdapter(Context context, JSONArray items) {
		super(context, items);
	}

	@Override
	public JSONObject getItem(int pos) {
		return getItems().optJSONObject(pos);
	}

	@Override
	public int getItemCount() {
		return getItems() == null ? 0 : getItems().length();
	}
}
