/*
 * Callbacks for a list row tap and a delete tap, each given the row position.
 */
package com.torlemex.mr.jlt.adapter;

import android.view.View;

public interface OnItemClickListener {
    //点击瞬间的监听器
    public void onItemClick(View itemView,int position);

    public void onDeleteClick(int position);
}
