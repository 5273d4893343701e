package com.torlemex.mr.jlt.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

// Grid that lays out all its rows (wrap_content) and leaves vertical scrolling to the enclosing scroll view.
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        // Refusing vertical scroll leaves vertical swipes to the enclosing scroll view.
        return false;
    }
}
