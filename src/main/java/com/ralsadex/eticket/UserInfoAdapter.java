package com.ralsadex.eticket;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import kotlin.jvm.functions.Function2;

/**
 * Rows of the profile: a text with its drawable id. -1 in place of the drawable id makes a header
 * row. Only the receipts row reports clicks, on its R.id.mTouchCallback view.
 */
public final class UserInfoAdapter extends BaseItemAdapter<List<Pair<String, Integer>>, Pair<String, Integer>> {
    private static final int TYPE_ROW = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_RECEIPTS = 2;

    private final Context context;

    public UserInfoAdapter(Context context, List<Pair<String, Integer>> data, Function2<Pair<String, Integer>, Integer, UnitValue> onItemClick) {
        super(data, onItemClick);
        this.context = context;
    }

    @Override
    public Pair<String, Integer> getItem(int position) {
        return getData().get(position);
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    @Override
    public int getItemViewType(int position) {
        int drawableId = getItem(position).second;
        if (drawableId == -1) return TYPE_HEADER;
        return drawableId == R.drawable.ic_receipt_black_24dp ? TYPE_RECEIPTS : TYPE_ROW;
    }

    @Override
    public ClickableViewHolder<List<Pair<String, Integer>>, Pair<String, Integer>> onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.item_user_info_header : R.layout.item_user_info;
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        return new ClickableViewHolder<>(view, this);
    }

    @Override
    public void onBindViewHolder(ClickableViewHolder<List<Pair<String, Integer>>, Pair<String, Integer>> holder, int position) {
        Pair<String, Integer> item = getItem(position);
        ((TextView) holder.itemView.findViewById(R.id.infoText)).setText(item.first);
        if (getItemViewType(position) == TYPE_HEADER) return;
        ((ImageView) holder.itemView.findViewById(R.id.infoIcon)).setImageResource(item.second);
        if (getItemViewType(position) == TYPE_RECEIPTS) {
            holder.bindClickListeners(R.id.mTouchCallback);
        }
    }
}
