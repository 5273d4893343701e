/*
 * Shows a two-column grid of products fetched by a POST request whose endpoint and first parameter
 * come from the launching intent. Pull-to-refresh re-sends that request. The four sort tabs send
 * the request to the category list endpoint with a sort value instead. Every request goes through
 * getDtate, which writes its key and value into the shared stringMap and posts the whole map, so
 * entries added by earlier requests stay in later ones. The search button in the top bar opens a
 * dropdown popup that is built once and then reused, with isShowing tracking whether it is on
 * screen.
 */
package com.torlemex.mr.jlt.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.activity.unity.UnityMainActivity;
import com.torlemex.mr.jlt.adapter.RecyclerAdapter;
import com.torlemex.mr.jlt.mode.SeizeSeatMode;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.Log;
import com.torlemex.mr.jlt.tool.MyToast;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;
import com.torlemex.mr.jlt.tool.SharePreferUtil;
import com.torlemex.mr.jlt.view.PopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeizeSeatGoodsActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private RecyclerAdapter recyclerAdapter;
    private RefreshLayout refreshLayout;
    /**
     * Holds only the pixel size of the g_13 drawable, since it is decoded bounds-only. The popup
     * offset is derived from its width.
     */
    private BitmapFactory.Options backData;
    /**
     * Set true whenever the popup is shown and false by its dismiss listener. This stops
     * createPopMain from showing a popup that is already visible.
     */
    private boolean isShowing;
    private PopupWindow popupWindow;
    /**
     * The popX and popY offsets are computed once, when the popup is first built, and reused every
     * time it is shown again.
     */
    private int popx;
    private int popY;
    private GridLayoutManager gridLayoutManager;
    private TextView all_goods, sales_volume, price_goods, new_goods;
    String url, key, value;
    /**
     * Request parameters shared by all calls to getDtate. Keys are overwritten but never removed,
     * so the intent's key and any sort value are kept for later requests.
     */
    private Map<String, String> stringMap = new HashMap<>();
    /**
     * The list order must match the indexes that onClick passes to refreshData: 0 all, 1 sales, 2
     * price, 3 new.
     */
    private List<TextView> textViewList = new ArrayList<>();

    @Override
    public int intiLayout() {
        return R.layout.three_goods_classify_layout;
    }

    @Override
    protected void initialization() {
        // The loading dialog opened here is closed by the getDtate callbacks, on both success and
        // error.
        showDialog();
        Intent intent = getIntent();
        top_navigation_back.setOnClickListener(this);
        searchView.setVisibility(View.GONE);
        message_num.setVisibility(View.GONE);
        top_navigation_search.setOnClickListener(this);
        top_navigation_text.setText(intent.getStringExtra("title"));
        url = intent.getStringExtra("url_name");
        key = intent.getStringExtra("key_name");
        value = intent.getStringExtra("value_name");
        Log.e(url + "--" + key + "---" + value);
        backData = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource allocates no bitmap and only fills outWidth
        // and outHeight.
        backData.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.g_13, backData);
        recyclerView = (RecyclerView) findViewById(R.id.category_classify_recycleview);
        all_goods = (TextView) findViewById(R.id.all_goods);
        sales_volume = (TextView) findViewById(R.id.sales_volume);
        price_goods = (TextView) findViewById(R.id.price_goods);
        new_goods = (TextView) findViewById(R.id.new_goods);
        all_goods.setOnClickListener(this);
        sales_volume.setOnClickListener(this);
        price_goods.setOnClickListener(this);
        new_goods.setOnClickListener(this);
        textViewList.add(all_goods);
        textViewList.add(sales_volume);
        textViewList.add(price_goods);
        textViewList.add(new_goods);

        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh reuses the intent's url, key and value. The map still carries any sort
                // value set earlier by a tab.
                getDtate(url, key, value);
            }
        });
        recyclerAdapter = new RecyclerAdapter(this, new ArrayList<>());
        recyclerAdapter.setTypeTag(333);
        recyclerView.setAdapter(recyclerAdapter);
        getDtate(url, key, value);
        // Highlights the first tab to match the unsorted initial load.
        selectTextViewState(0);
    }

    /**
     * Selects only the tab at index and clears the rest. An index outside 0..3 leaves every tab
     * unselected.
     */
    private void selectTextViewState(int index) {
        for (int i = 0; i < textViewList.size(); i++) {
            if (i == index) {
                textViewList.get(i).setSelected(true);
            } else {
                textViewList.get(i).setSelected(false);
            }
        }
    }



    /**
     * The first call inflates the layout, wires the four menu actions, computes the offsets and
     * shows the popup. Later calls only show the existing popup, and only while isShowing is
     * false.
     */
    private void createPopMain() {
        if (popupWindow != null) {
            if (!isShowing) {
                Log.e("展开" + isShowing);
                popupWindow.showAsDropDown(top_navigation_search, popx, popY);
                isShowing = true;
            }

        } else {
            View poplayout = View.inflate(this, R.layout.pop_details_layout, null);
            popupWindow = PopWindow.CreatePop(poplayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.AnimationPreview);
            poplayout.findViewById(R.id.action_collection).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A stored signstate of "1" opens the collection screen. Any other value,
                    // including a missing one, opens login instead.
                    if (SharePreferUtil.getString("signstate", "").equals("1")) {
                        startActivity(new Intent(SeizeSeatGoodsActivity.this, CollectionActivity.class));
                    } else {
                        startActivity(new Intent(SeizeSeatGoodsActivity.this, LoginActivity.class));
                    }
                    popupWindow.dismiss();
                }
            });
            poplayout.findViewById(R.id.zhuangxiu_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SeizeSeatGoodsActivity.this, UnityMainActivity.class)
                            .putExtra("storeid","null")
                            .putExtra("sceneName","ARDecorate"));
                    popupWindow.dismiss();
                }
            });
            poplayout.findViewById(R.id.action_main).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    startActivity(new Intent(SeizeSeatGoodsActivity.this, MainActivity.class).putExtra("main", 1));
                    // Finishing here removes this screen, so the main activity opened with main=1
                    // is not stacked on top of it.
                    finish();
                }
            });
            poplayout.findViewById(R.id.serach_id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SeizeSeatGoodsActivity.this, SerachActivity.class));
                    popupWindow.dismiss();
                }
            });
            //获取右标题控件的宽和高
            Log.e("宽：" + top_navigation_search.getWidth() + ",高:" + top_navigation_search.getHeight());
            Log.e("X：" + top_navigation_search.getX() + ",Y:" + top_navigation_search.getY());
            // The offset is the negative scaled image width. For example, outWidth 40 and density
            // 3 give x = -120, so popx = (int)(-120 + 30) + width/2 = -90 + 30 = -60 for a 60 px
            // wide button. A 48 px tall button gives popY = -16.
            float x = -(backData.outWidth * XLHApplication.getInstance().density);
            popx = (int) (x - x / 4) + top_navigation_search.getWidth() / 2;
            popY = -(top_navigation_search.getHeight() / 3);
            popupWindow.showAsDropDown(top_navigation_search, popx, popY);
            isShowing = true;
            // Any dismissal resets isShowing, so the next search tap shows the popup again.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShowing = false;
                }
            });
        }
    }

    /**
     * The third argument is stored as the value of key. The request always posts stringMap, not
     * just this pair.
     */
    private void getDtate(String url, String key, String id) {
        stringMap.put(key, id);
        Log.e(XLHApplication.getInstance().SETURL(url));
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(url), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Ends the pull-to-refresh animation in its failed state.
                refreshLayout.finishRefresh(false);
                MyToast.showTextToast(SeizeSeatGoodsActivity.this, "网络错误");
                dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                Log.e(stringMap + "占位页面返回:" + response);
                SeizeSeatMode seizeSeatMode = XLHApplication.getInstance().getGson().fromJson(response, SeizeSeatMode.class);
                // When data is null, the adapter keeps its previous list and only a toast is
                // shown.
                if (seizeSeatMode.getData() != null) {
                    recyclerAdapter.setListData(seizeSeatMode.getData().getProducts());
                    recyclerAdapter.notifyDataSetChanged();
                } else {
                    MyToast.showTextToast(SeizeSeatGoodsActivity.this, "暂无数据");
                }
                // Ends the refresh animation after a 2000 ms delay.
                refreshLayout.finishRefresh(2000);
                dismissDialog();
            }
        }, stringMap);
    }

    /**
     * Switches to the category list endpoint with the given sort code. The intent's original key
     * and value stay in stringMap, so they are sent along with the sort.
     */
    private void refreshData(int index,String sort) {
        showDialog();
        selectTextViewState(index);
        stringMap.put("sort", sort);
        getDtate(Constants.CATEGORYLIST, "sort", sort);
    }

    @Override
    public void onClick(View v) {
        // Unlisted view ids are ignored.
        switch (v.getId()) {
            case R.id.top_navigation_back:
                finish();
                break;
            case R.id.top_navigation_search:
                createPopMain();
                break;
            case R.id.all_goods:
                refreshData(0,"zh");
                break;
            case R.id.sales_volume:
                refreshData(1,"xl");
                break;
            case R.id.price_goods:
                refreshData(2,"jg");
                break;
            case R.id.new_goods:
                refreshData(3,"xp");
                break;
        }
    }
}
