/*
 * Builds a product home screen with a banner, a horizontal category strip, a two-column product
 * grid, sort shortcuts and icon buttons. Loading is chained: initialization shows a dialog and
 * calls getGoods, whose success fills the grid and then calls getClassify, which fills the strip,
 * finishes the refresh and dismisses the dialog. Error and non-zero paths dismiss the dialog
 * themselves. initBanner runs separately, at start and on every pull-to-refresh. The host activity
 * must implement ScanFragmentListener, because onAttach casts it.
 */
package com.torlemex.mr.jlt.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.activity.GoodsDetailsActivity;
import com.torlemex.mr.jlt.activity.CouponActivity;
import com.torlemex.mr.jlt.activity.MapActivity;
import com.torlemex.mr.jlt.activity.Seize2Activity;
import com.torlemex.mr.jlt.activity.goods.GoodsMode;
import com.torlemex.mr.jlt.adapter.RecyclerAdapter;
import com.torlemex.mr.jlt.inter.ScanFragmentListener;
import com.torlemex.mr.jlt.mode.BannerMode;
import com.torlemex.mr.jlt.mode.ClassifyMode;
import com.torlemex.mr.jlt.tool.BannerImageMain;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.MyToast;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;
import com.torlemex.mr.jlt.tool.SharePreferUtil;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifyFragment extends BaseFragment implements View.OnClickListener {
    private RefreshLayout refreshLayout;
    private RecyclerAdapter recyclerAdapter;//商品列表Adapter
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    /**
     * When true, getGoods posts without parameters; when false it sends sort=1. initialization
     * sets it to true.
     */
    private boolean isSort;
    private LinearLayout popularity_ll, evaluate_ll, new_ll;
    private ImageView ivScan, ivOffer, ivMap;
    private ScanFragmentListener scanFragmentListener;
    private RecyclerView classify_recycleView;
    /**
     * Created in setRecycleViewData, which must run before any getClassify response writes data
     * into it.
     */
    RecyclerAdapter classifyRecyclerAdapter;

    @Override
    protected void initialization() {


        // The Handler uses the calling thread's Looper. The runnable fires once after 2000 ms, and
        // if no location or city is available by then, the left text stays unchanged.
        Handler handler = new Handler();
        // 2秒后显示定位到的城市
        Runnable runnable = new Runnable() {
            public void run() {
                if (XLHApplication.getInstance().bdLocation != null) {
                    String city = XLHApplication.getInstance().bdLocation.getCity();
                    if (city != null) {
                        Log.i("ClassifyFragment", "initialization: " + city);
                        mainLeftTv.setText(city);
                    }
                }
            }
        };
        handler.postDelayed(runnable, 2000);


        isSort = true;
        // The dialog is dismissed only at the end of the load chain or on one of its failure
        // paths.
        showDialog();
        recyclerView = createMainView.findViewById(R.id.recyclerView);
        classify_recycleView = createMainView.findViewById(R.id.id_recyclerview_horizontal);
        // Turning off nested scrolling keeps the horizontal strip out of the vertical scroll
        // coordination.
        classify_recycleView.setNestedScrollingEnabled(false);
        popularity_ll = createMainView.findViewById(R.id.popularity_ll);
        evaluate_ll = createMainView.findViewById(R.id.evaluate_ll);
        new_ll = createMainView.findViewById(R.id.new_ll);
        ivScan = createMainView.findViewById(R.id.iv_main_scan);
        ivOffer = createMainView.findViewById(R.id.iv_main_offer);
        ivMap = createMainView.findViewById(R.id.iv_main_map);
        popularity_ll.setOnClickListener(this);
        evaluate_ll.setOnClickListener(this);
        new_ll.setOnClickListener(this);
        ivScan.setOnClickListener(this);
        ivOffer.setOnClickListener(this);
        ivMap.setOnClickListener(this);


        //布局管理器对象
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        //给RecyclerView设置布局管理器
        recyclerView.setLayoutManager(gridLayoutManager);

        //商品列表Adapter对象
        recyclerAdapter = new RecyclerAdapter(getActivity(), new ArrayList());
        recyclerAdapter.setTypeTag(1);
        recyclerView.setAdapter(recyclerAdapter);
        refreshLayout = createMainView.findViewById(R.id.refreshLayout);

        // The category adapter must exist before getGoods, because a goods success triggers
        // getClassify, which fills that adapter.
        setRecycleViewData();
        getGoods();

        // A refresh reloads the banner and the goods; the goods chain is what ends the refresh
        // indicator.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initBanner();
                getGoods();
            }
        });
        initBanner();
    }

    @Override
    protected int layoutId() {
        return R.layout.classify_page_fragment;
    }

    private void getGoods() {
        // The param is only sent in the else branch, when isSort is false.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("sort", "1");
        String url = XLHApplication.getInstance().SETURL(Constants.GETGOODS);
        if (isSort) {
            OkHttpClientManager.getInstance().postAsyn(url, new CallBack());
        } else {
            OkHttpClientManager.getInstance().postAsyn(url, new CallBack(), param);
        }
    }

    private void getClassify() {
        String url = XLHApplication.getInstance().SETURL(Constants.CATEGORY);
        OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissDialog();
                MyToast.showTextToast(getMainActivity(), "网络错误");
            }

            @Override
            public void onResponse(String response) {
                com.torlemex.mr.jlt.tool.Log.e("分类数据：" + response);
                ClassifyMode classifyMode = XLHApplication.getInstance().getGson().fromJson(response, ClassifyMode.class);

                // The code arrives as a string and is parsed to an int here, so a non-numeric code
                // would throw NumberFormatException.
                if (Integer.parseInt(classifyMode.getCode()) == 0) {
                    classifyRecyclerAdapter.setListData(classifyMode.getData());
                    classifyRecyclerAdapter.notifyDataSetChanged();
                } else {
                    MyToast.showTextToast(getMainActivity(), classifyMode.getMsg());
                }
                // finishRefresh(2000) closes the refresh indicator after a 2000 ms delay; it is
                // called on the first load too, when no refresh is in progress.
                refreshLayout.finishRefresh(2000);
                dismissDialog();
            }
        });

    }

    //设置数据
    private void setRecycleViewData() {
        LinearLayoutManager lin = new LinearLayoutManager(getActivity());
        lin.setOrientation(LinearLayoutManager.HORIZONTAL);
        classify_recycleView.setLayoutManager(lin);
        classifyRecyclerAdapter = new RecyclerAdapter(getActivity(), new ArrayList());
        classifyRecyclerAdapter.setTypeTag(3);

        classify_recycleView.setAdapter(classifyRecyclerAdapter);
    }

    class CallBack extends OkHttpClientManager.ResultCallback<String> {
        @Override
        public void onError(Request request, Exception e) {
            dismissDialog();
            MyToast.showTextToast(getMainActivity(), "网络错误");
            // finishRefresh(false) ends the refresh and marks it as failed.
            refreshLayout.finishRefresh(false);
        }

        @Override
        public void onResponse(String response) {
            com.torlemex.mr.jlt.tool.Log.e("首页商品数据：" + response);
            GoodsMode commodityMode = XLHApplication.getInstance().getGson().fromJson(response, GoodsMode.class);
            if (commodityMode.getCode() == 0) {
                List<GoodsMode.DataBean.ProductsBean> productsBeanList = commodityMode.getData().getProducts();
                recyclerAdapter.setListData(productsBeanList);
                recyclerAdapter.notifyDataSetChanged();
                // Categories are requested only after the goods succeed, so a goods failure leaves
                // the strip empty.
                getClassify();
            } else {
                refreshLayout.finishRefresh(false);
                dismissDialog();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        messageManager();
        // The adapter is null until initialization has run, hence the check.
        if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    private void startSort(String title, String key_value) {
        // Example: tapping popularity opens Seize2Activity with key_name "sort", value_name
        // "rating" and the goods URL, so that screen repeats the goods request with that sort
        // value.
        startActivity(new Intent(getMainActivity(), Seize2Activity.class).putExtra("title", title).putExtra("key_name", "sort").putExtra("value_name", key_value)
                .putExtra("url_name", Constants.GETGOODS));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ScanFragmentListener makes this cast throw
        // ClassCastException.
        scanFragmentListener = (ScanFragmentListener) context;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popularity_ll:
                startSort("人气商品", "rating");
                break;
            case R.id.evaluate_ll:
                startSort("评价最高", "1");
                break;
            case R.id.new_ll:
                // Newest passes an empty sort value.
                startSort("最新发布", "");
                break;
            case R.id.iv_main_scan:

                scanFragmentListener.scanFragmentListener();

                break;
            case R.id.iv_main_offer:
                // A "signstate" value of "1" counts as signed in; anything else, including the
                // default empty string, shows the login prompt.
                if (SharePreferUtil.getString("signstate", "").equals("1")) {
                    startActivity(new Intent(getActivity(), CouponActivity.class));
                } else {
                    Constants.loginPop(getActivity());
                }

                break;
            case R.id.iv_main_map:

                startActivity(new Intent(getActivity(), MapActivity.class));

                break;

        }
    }

    /**
     * Kept after parsing so the click handler can read links from the same list the images were
     * built from.
     */
    private BannerMode bannerMode;

    //广告图
    private void initBanner() {
        Map<String, String> mapParam = new HashMap<>();
        // The banner request always sends category_id 1.
        mapParam.put("category_id", "1");
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.BANNER), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                com.torlemex.mr.jlt.tool.Log.e("首页轮播:" + response);
                bannerMode = XLHApplication.getInstance().getGson().fromJson(response, BannerMode.class);

                // Unlike the goods and category responses, this code is compared as the string
                // "0".
                if (bannerMode.getCode().equals("0")) {
                    images = new String[bannerMode.getData().size()];
                    for (int i = 0; i < bannerMode.getData().size(); i++) {
                        images[i] = Constants.IMAGE + bannerMode.getData().get(i).getImage();
                    }
                }

                // images keeps the previous array when a later response has a non-zero code, so
                // the banner is rebuilt with the old images.
                if (images != null) {
                    setBanner();
                }
            }
        }, mapParam);
    }

    Banner banner;
    String[] images;

    private void setBanner() {
        // Each call finds and fully reconfigures the banner again, so every refresh restarts it.
        banner = createMainView.findViewById(R.id.banner);
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        banner.setImageLoader(new BannerImageMain());
        banner.setImages(Arrays.asList(images));
        banner.setBannerAnimation(Transformer.CubeIn);
        banner.isAutoPlay(true);
        banner.setDelayTime(2500);
        banner.setIndicatorGravity(BannerConfig.RIGHT);
        banner.start();

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position indexes bannerMode's data, which lines up with images because both come
                // from the same list.
                if (bannerMode != null && bannerMode.getData() != null) {

                    if (bannerMode.getData().size() > 0) {
                        // A link is "kind::value"; for example, "product_id::42" splits into
                        // "product_id" and "42", and the detail screen is opened with "42".
                        String[] linkParts = bannerMode.getData().get(position).getLink().split("::");

                        // Both the "product_id" and "product" prefixes open goods details; any
                        // other kind shows a toast instead.
                        if (linkParts[0].equals("product_id") || linkParts[0].equals("product")) {

                            startActivity(new Intent(getMainActivity(), GoodsDetailsActivity.class).putExtra("product_id", linkParts[1]));
                        } else {
                            MyToast.showTextToast(getMainActivity(), "店铺功能未开启");
                        }

                    } else {
                        MyToast.showTextToast(getMainActivity(), "数据错误");
                    }

                }

            }
        });
    }
}
