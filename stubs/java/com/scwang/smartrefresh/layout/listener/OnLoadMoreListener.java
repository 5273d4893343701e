// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout 1.1.x), not served at a matching API: only the members this app calls.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
