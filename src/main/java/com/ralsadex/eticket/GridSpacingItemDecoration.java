package com.ralsadex.eticket;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * recyclerview间距设定
 */

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private int orientation;
    private int extraBottom;

    /**
     * With includeEdge, spanCount 3 and spacing 30, columns get left/right of 30/10, 20/20 and
     * 10/30. Each inner gap totals 30 and the outer edges are 30 too.
     */
    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge,int orientation,int extraBottom) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.orientation=orientation;
        this.extraBottom=extraBottom;
    }

    /**
     * @param outRect Rect to receive the output.
     * @param view    The child view to decorate
     * @param parent  RecyclerView this ItemDecoration is decorating
     * @param state   The current state of RecyclerView.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int p = parent.getChildAdapterPosition(view);
        // Assumes every item spans exactly one column.
        int column = p % spanCount;

        // True when p falls in the same row as the last item.
        boolean isLastRow=(p / spanCount)==((state.getItemCount()-1) / spanCount);

        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (p < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Without the edge, spanCount 3 and spacing 30 give 0/20, 10/10 and 20/0, so the outer
            // edges stay flush.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (p >= spanCount) {
                outRect.top = spacing;
            }
        }

        // Orientation 1 adds extraBottom under the last row. Otherwise the last row still gets
        // spacing below it, even when includeEdge is false.
        switch (this.orientation){
            case 1:
                if (isLastRow){
                    outRect.bottom=this.spacing+this.extraBottom;
                }
                break;
            default:
                if (isLastRow){
                    outRect.bottom=this.spacing;
                }
        }

    }
}
