package com.torlemex.mr.jlt.mode;

import com.torlemex.mr.jlt.activity.goods.GoodsMode;

import java.util.List;

public class SerachMode {
    // shown with RecyclerAdapter type 1, which casts each item to GoodsMode.DataBean.ProductsBean
    private List<GoodsMode.DataBean.ProductsBean> products;

    /**
     * Changing the element type makes the adapter's cast throw ClassCastException.
     */
    public List<GoodsMode.DataBean.ProductsBean> getProducts() {
        return products;
    }
}
