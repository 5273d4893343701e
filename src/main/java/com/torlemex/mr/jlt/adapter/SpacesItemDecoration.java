/*
 * Spreads the gaps of a grid evenly as item offsets, including the outer edges.
 */
package com.torlemex.mr.jlt.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

// Even gaps of `space` px around the items of a grid of `spanCount` columns (edges included)
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int spanCount;

    public SpacesItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The column comes straight from the position, so this holds only when every item spans
        // one column.
        int column = position % spanCount;
        // With space 12 and 3 columns, the left/right offsets are 12/4, 8/8 and 4/12. Each gap
        // between cells is then 12.
        outRect.left = space - column * space / spanCount;
        outRect.right = (column + 1) * space / spanCount;
        // Only the first row gets a top gap; every row gets a bottom gap.
        if (position < spanCount) {
            outRect.top = space;
        }
        outRect.bottom = space;
    }
}
