package com.ralsadex.eticket;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Offers of a Shop page. A tap on the row asks for its details, the buy and quantity buttons
 * open the quantity selector; all are passed to the fragment with the row's position.
 */
public class ShopAdapter extends BaseRecyclerAdapter<List<Product>, Product> {

    private final ShopListFragment fragment;
    private final DecimalFormat df = new DecimalFormat("0.00");

    public ShopAdapter(Context context, List<Product> items, ShopListFragment fragment) {
        super(context, items);
        this.fragment = fragment;
    }

    /**
     * Rebinds every row after the items changed.
     */
    public void onItemsUpdated() {
        notifyDataSetChanged();
    }

    @Override
    public Product getItem(int position) {
        return getItems().get(position);
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    public void onItemClicked(ItemViewHolder holder, int viewId, Product item, int position) {
        fragment.onItemAction(position, viewId);
    }

    @Override
    public void bindItem(Product item, int position, ItemViewHolder holder) {
        holder.setClickListeners(R.id.shopItem, R.id.buyBtn, R.id.modifyBtn);
        holder.findTextView(R.id.shopItemName).setText(Html.fromHtml(item.getName()));
        holder.findTextView(R.id.shopItemPrice).setText(df.format(item.getPrice()) + " €");
        // The quantity button only where more than one may be ordered.
        holder.setVisibility(item.getMaxQuantityPerOrder() > 1 ? View.VISIBLE : View.GONE, R.id.modifyBtn);
    }

    @Override
    protected int getItemLayoutId(ViewGroup parent, int viewType) {
        return R.layout.item_shop;
    }
}
