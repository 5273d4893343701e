/*
 * Reports the two cart hooks to ShoppingCartsFragment instead of the activity. It uses the
 * constructor that leaves the activity null, so it must override both hooks.
 */
package com.torlemex.mr.jlt.adapter;

import com.torlemex.mr.jlt.activity.goods.AddSuccessMode;
import com.torlemex.mr.jlt.fragment.ShoppingCartsFragment;

import java.util.List;

// The cart of ShoppingCartsFragment: CartRecyclerAdapter reporting to the fragment
public class CartFragmentAdapter extends CartRecyclerAdapter {
    private final ShoppingCartsFragment fragment;

    public CartFragmentAdapter(ShoppingCartsFragment fragment, List<AddSuccessMode.ProductsBean> lists) {
        super(lists);
        this.fragment = fragment;
    }

    @Override
    void refreshTotal(float priceNum) {
        fragment.setRefreshView(priceNum);
    }

    @Override
    void allSelect(boolean isAllSelect) {
        fragment.allSelect(isAllSelect);
    }
}
