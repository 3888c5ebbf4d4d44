/*
 * Recycler adapter that fills item_cart rows from a Product list and reports taps on each row's
 * more and less buttons to the QuantityListener from the constructor. Each report carries the row
 * position plus the id of the tapped button. getItem and getItemCount both read the list from
 * getItems.
 */
package com.ralsadex.eticket;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import java.text.DecimalFormat;
import java.util.List;

public class CartAdapter extends BaseRecyclerAdapter<List<Product>, Product> {

    private DecimalFormat df;
    private int selectedPosition = -1;

    private QuantityListener listener;

    public CartAdapter(Context context, List<Product> items, QuantityListener listener) {
        super(context, items);
        // The pattern 0.00 always prints two decimals, so a price of 5 becomes 5.00 and 12.5
        // becomes 12.50; bindItem then adds the euro sign.
        df = new DecimalFormat("0.00");
        this.listener = listener;
    }

    @Override
    public Product getItem(int position) {
        return getItems().get(position);
    }

    @Override
    public void onItemClicked(ItemViewHolder holder, int viewId, Product item, int position) {
        // Passes the adapter position and the id of the button clicked. The listener passed to
        // the constructor must be non-null.
        listener.onQuantityChange(position, viewId);
    }

    @Override
    public void bindItem(Product item, final int position, ItemViewHolder holder) {

        holder.setClickListeners(R.id.mMorebtn, R.id.mLessBtn);
        holder.findTextView(R.id.name).setText(Html.fromHtml(item.getName()));
        holder.findTextView(R.id.mQuantity).setText("x" + item.getPosition());
        holder.findTextView(R.id.price).setText(df.format(item.getPrice()) + " €");
        holder.findTextView(R.id.mCounterText).setText(item.getPosition() + "");

        // A maximum of 1 or less hides the whole selector, and 2 or more shows it.
        holder.setVisibility(item.getMaxQuantityPerOrder() > 1 ? View.VISIBLE : View.GONE, R.id.mQuantitySelectorLayout);

    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    protected int getItemLayoutId(ViewGroup parent, int viewType) {
        return R.layout.item_cart;
    }
}
