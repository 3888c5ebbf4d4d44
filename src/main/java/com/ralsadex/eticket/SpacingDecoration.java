package com.ralsadex.eticket;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private Context context;

    public SpacingDecoration(Context context) {
        this.context = context;
        // The spacing is the padding_16 dimension in pixels.
        spacing = context.getResources().getDimensionPixelSize(R.dimen.padding_16);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getAdapter() != null) {
            // A view with no adapter position gets neither offset.
            int position = parent.getChildAdapterPosition(view);
            int itemCount = parent.getAdapter().getItemCount();
            // Top spacing goes only above adapter position 0 and bottom spacing only below
            // the last position. All other items keep the offsets set by super.
            if (position == 0) {
                outRect.top = spacing;
            }
            if (position != RecyclerView.NO_POSITION && position == itemCount - 1) {
                outRect.bottom = spacing;
            }
        }
    }
}
