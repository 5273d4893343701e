/*
 * Builds and drives a bottom popup for picking product options on the goods details screen.
 * setGoodsOptionManager must run first: it inflates the layout, creates the popup and the option
 * map, and wires an OptionsAdapter. The adapter reports each selection change back through
 * SKUInterface, which refreshes the summary label. showPop dims the activity window. Dismissing
 * the popup, by the confirm button or otherwise, collects the chosen value ids into optionMap,
 * hands the summary text to the activity and restores full opacity.
 */
package com.torlemex.mr.jlt.activity.goods;

import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.activity.GoodsDetailsActivity;
import com.torlemex.mr.jlt.adapter.OptionsAdapter;
import com.torlemex.mr.jlt.adapter.SpacesItemDecoration;
import com.torlemex.mr.jlt.tool.Log;
import com.torlemex.mr.jlt.view.PopWindow;
import com.torlemex.mr.jlt.view.SKUInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsOptionManager implements View.OnClickListener, SKUInterface {

    private View poplayout;
    private PopupWindow popupWindow;
    private GoodsDetailsActivity goodsDetailsActivity;
    private TextView price, hasSelect, ok_option;
    private SimpleDraweeView option_img;
    private RecyclerView recyclerView;
    private WindowManager.LayoutParams params;
    private String pricenum;
    private List<GoodsDetailMode.OptionsBean> optionsBeans;
    private OptionsAdapter optionsAdapter;

    /**
     * Maps keys like "option[<product_option_id>]" to the chosen product_option_value_id; it is
     * filled on dismiss and becomes null after release.
     */
    public Map<String, String> optionMap;

    public void release() {
        if(null != optionsAdapter){
            optionsAdapter.release();
        }
        if(null != optionsBeans){
            optionsBeans.clear();
            optionsBeans = null;
        }

        if(null != optionMap){
            optionMap.clear();
            optionMap = null;
        }
        optionsAdapter = null;
    }

    /**
     * Must be called before setImage, showPop or any adapter callback, since those use the views
     * and fields set up here.
     */
    public void setGoodsOptionManager(String pricenum,GoodsDetailsActivity goodsDetailsActivity, List<GoodsDetailMode.OptionsBean> optionsBeans) {
        this.goodsDetailsActivity = goodsDetailsActivity;
        this.pricenum=pricenum;
        this.optionsBeans = optionsBeans;
        //添加产品PopupWindow
        poplayout = View.inflate(goodsDetailsActivity, R.layout.option_layout, null);
        // The popup is full width and as tall as its content.
        this.popupWindow = PopWindow.CreatePop(poplayout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, R.style.take_photo_anim);
        optionMap = new HashMap<>();
        initView();

    }


    public void setImage(String url) {
        Uri uri = Uri.parse(url);
        option_img.setImageURI(uri);
    }

    private void initView() {
        price = poplayout.findViewById(R.id.option_price);
        hasSelect = poplayout.findViewById(R.id.option_select);
        option_img = poplayout.findViewById(R.id.option_img);
        recyclerView = poplayout.findViewById(R.id.rv_sku);
        ok_option = poplayout.findViewById(R.id.ok_option);
        price.setText(pricenum);
        optionsAdapter = new OptionsAdapter(goodsDetailsActivity, optionsBeans);
        LinearLayoutManager manager = new LinearLayoutManager(goodsDetailsActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setFocusable(false);
        //监听商品属性接口
        optionsAdapter.setSKUInterface(this);
        recyclerView.addItemDecoration(new SpacesItemDecoration(10, 1));
        recyclerView.setAdapter(optionsAdapter);
        // Seeds the summary from the adapter's current selection before the user changes anything.
        hasSelect.setText("已选:  " + forText());

        //设置popwindow弹出窗体的背景
        params = goodsDetailsActivity.getWindow().getAttributes();
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // Entry j of integerMap pairs with optionsBeans entry j and holds the index of the
                // chosen value. For example, if integerMap.get(0) is 2 and that option's id is 5,
                // the key "option[5]" gets the id of the third value.
                for (int j = 0; j < optionsAdapter.integerMap.size(); j++) {
                    optionMap.put("option[" + optionsBeans.get(j).getProduct_option_id() + "]", optionsBeans.get(j).getProduct_option_value().get(optionsAdapter.integerMap.get(j)).getProduct_option_value_id());
                }
                Log.e(optionMap.toString());
                String option=hasSelect.getText().toString();
                // Drops the first three characters of the label text before passing it to the
                // activity.
                option=option.substring(3,option.length());
                goodsDetailsActivity.setOptionText(option);
                params.alpha = 1f;
                goodsDetailsActivity.getWindow().setAttributes(params);
            }
        });
        ok_option.setOnClickListener(this);
    }

    private String forText() {
        String specials = "";
        // A selectedValue of {"Red", ""} gives "Red,无": empty entries become the placeholder 无.
        for (int i = 0; i < optionsAdapter.selectedValue.length; i++) {
            String s = TextUtils.isEmpty(optionsAdapter.selectedValue[i]) ? "无" : optionsAdapter.selectedValue[i];
            specials += s + ",";
        }
        // Removes the trailing comma added by the loop.
        return specials.substring(0, specials.length() - 1);
    }

    public void showPop() {
        //设置靠在某个View的位置
        this.popupWindow.showAtLocation((View) goodsDetailsActivity.findViewById(R.id.anim1),
                Gravity.BOTTOM, 0, 0);
        params.alpha = 0.7f;
        goodsDetailsActivity.getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ok_option:
                // dismiss runs the OnDismissListener set in initView, which stores the selection
                // and restores the window alpha.
                popupWindow.dismiss();
                break;
        }

    }

    @Override
    public void selectedAttribute(String[] names) {
        String specials = "";
        for (int i = 0; i < names.length; i++) {
            String s = TextUtils.isEmpty(names[i]) ? "无" : names[i];
            specials += s + ",";
        }
        hasSelect.setText("已选:  " + specials.substring(0, specials.length() - 1));
    }

    @Override
    public void uncheckAttribute(String[] names) {
        String specials = "";
        for (int i = 0; i < names.length; i++) {
            String s = TextUtils.isEmpty(names[i]) ? "无" : names[i];
            specials += s + ",";
        }
        hasSelect.setText("已选:  " + specials.substring(0, specials.length() - 1));
    }


}
