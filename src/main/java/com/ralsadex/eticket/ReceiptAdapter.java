/*
 * Binds a list of receipts to rows showing contract name, price with currency, purchase date and
 * quantity. Taps on the info icon go to the receipt activity along with the tapped view's id.
 */
package com.ralsadex.eticket;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import com.gallavik.tcl.ui.receiptfeature.ReceiptActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ReceiptAdapter extends BaseRecyclerAdapter<List<Receipt>, Receipt> {

    private DecimalFormat priceFormat       = new DecimalFormat("0.00");
    private SimpleDateFormat dateFormat     = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE);
    private ReceiptActivity  activity;

    public ReceiptAdapter(Context context, List<Receipt> list, ReceiptActivity activity) {
        super(context, list);
        this.activity = activity;
    }

    @Override
    public Receipt getItem(int position) {
        return getItems().get(position);
    }

    @Override
    public void onItemClicked(ItemViewHolder vh, int viewId, Receipt item, int position) {
        activity.onReceiptIconClick(item, viewId);
    }

    @Override
    public void bindItem(Receipt item, int position, ItemViewHolder vh) {
        vh.setClickListeners(R.id.info_detail_icon);
        // The contract name is parsed as HTML, and only index 0 of names and quantities is shown.
        vh.findTextView(R.id.receiptContractName).setText(Html.fromHtml(item.getContractName(0)));
        // Price always shows two decimals (3.5 prints as 3.50, with the default locale's
        // separator), followed by the currency; dates use day/month/year.
        vh.findTextView(R.id.receiptPrice).setText(priceFormat.format(item.getAmount())
                + " " + item.getCurrency());
        vh.findTextView(R.id.receiptDate).setText(dateFormat.format(item.getPurchaseDate()));
        vh.findTextView(R.id.receiptQuantity).setText("x"
                + item.getQuantity(0));
        // The quantity label reads like "x2" and appears only above 1; INVISIBLE keeps its space
        // so rows stay aligned.
        vh.setVisibility(item.getQuantity(0) > 1 ? View.VISIBLE : View.INVISIBLE, R.id.receiptQuantity);
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    protected int getItemLayoutId(ViewGroup parent, int viewType) {
        return R.layout.item_user_receipt;
    }
}
