/*
 * Keeps the result of each findViewById lookup under root by id. The first findView for an id
 * searches the tree and stores the result, even null, because containsKey is checked rather than
 * the value. Later calls return the stored view without searching. The typed helpers cast that
 * view, so a view of another class throws ClassCastException.
 */
package com.ralsadex.eticket;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

public class ViewCache {
	public View root;
	private HashMap<Integer, View> mapping;
	private ItemListAdapter owner;
	private int layoutRes = -1;
	private int[] spareIds = null;

	public ViewCache(View parentView, ItemListAdapter adapter, int layoutId) {
		root = parentView;
		mapping = new HashMap<Integer, View>();
		owner = adapter;
		layoutRes = layoutId;
	}

	private View getCached(Integer id) {
		return mapping.get(id);
	}

	private void putCached(Integer id, View view) {
		mapping.put(id, view);
	}

	public View findView(int id) {
		View result;
		if (!this.mapping.containsKey(id)) {
			result = this.root.findViewById(id);
			putCached(id, result);
		} else {
			result = getCached(id);
		}
		return result;
	}

	public ImageView findImageView(Integer id) {
		return (ImageView) findView(id.intValue());
	}

	public TextView findTextView(Integer id) {
		return (TextView) findView(id.intValue());
	}
}
