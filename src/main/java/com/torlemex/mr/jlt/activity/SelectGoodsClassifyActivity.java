/*
 * Shows a category screen: a single-column list of the child categories of the intent's parent_id,
 * plus a banner and a three-column grid of recommended subcategories for the chosen child.
 * getClassify loads the list, then calls initBanner and getClassifyListData for the first child
 * automatically and again for each child tapped. Every network callback except onError checks
 * isDestroyed before touching views, because onDestroy nulls the view fields. The loading dialog
 * is shown in initialization and getClassifyListData. It is dismissed on errors, when the child
 * list is empty or the response code is not "0", and when setSecondRecycleView attaches the grid.
 */
package com.torlemex.mr.jlt.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.adapter.RecyclerAdapter;
import com.torlemex.mr.jlt.adapter.SectionedGridRecyclerViewAdapter;
import com.torlemex.mr.jlt.adapter.SectionedGridRecyclerViewAdapter.Section;
import com.torlemex.mr.jlt.mode.BannerMode;
import com.torlemex.mr.jlt.mode.ClassifyMode;
import com.torlemex.mr.jlt.tool.BannerImage;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.Log;
import com.torlemex.mr.jlt.tool.MyToast;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;
import com.torlemex.mr.jlt.view.MyScrollView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectGoodsClassifyActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView three_recycleview, second_recycleview;
    RecyclerAdapter three_recyclerAdapter;
    MyScrollView my_scrollView_id;
    Banner banner;
    /**
     * Banner image URIs, rebuilt on every banner response, either from server images or from four
     * bundled fallbacks.
     */
    Uri[] images;
    List<Section> sections = new ArrayList<>();
    SectionedGridRecyclerViewAdapter mSectionedAdapter;
    /**
     * Null whenever fallback images are shown. The banner click listener relies on this to ignore
     * clicks.
     */
    private BannerMode bannerMode;

    @Override
    public int intiLayout() {
        return R.layout.select_goods_classify_layout;
    }

    @Override
    protected void initialization() {
        String name = getIntent().getStringExtra("name");
        showDialog();
        // The request starts before the views below are looked up. Its callback runs later on the
        // main thread, after initialization has finished.
        getClassify(getIntent().getStringExtra("parent_id"));
        top_navigation_text.setText(name);
        top_navigation_text.setVisibility(View.GONE);
        top_navigation_back.setOnClickListener(this);
        top_navigation_search.setOnClickListener(this);
        // The top-right button shows a message icon and opens the message center, not search.
        top_navigation_search_iv.setImageResource(R.mipmap.right_top_message);
        clostStartSerachView();
        three_recycleview = (RecyclerView) findViewById(R.id.three_recycleview);
        my_scrollView_id = (MyScrollView) findViewById(R.id.my_scrollView_id);
        second_recycleview = (RecyclerView) findViewById(R.id.second_recycleview);
        three_recyclerAdapter = new RecyclerAdapter(this, new ArrayList<ClassifyMode.DataBean>());
        three_recyclerAdapter.setTypeTag(7);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        three_recycleview.setLayoutManager(gridLayoutManager);

        GridLayoutManager firstLayoutManager = new GridLayoutManager(this, 1);
        second_recycleview.setLayoutManager(firstLayoutManager);
        // Only created here. It is bound to the grid and attached in setSecondRecycleView once
        // data arrives.
        mSectionedAdapter = new SectionedGridRecyclerViewAdapter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        messageManager();
    }

    /**
     * Despite its name, this configures three_recycleview. It wraps three_recyclerAdapter in the
     * sectioned adapter with one header at position 0. Sections are cleared first, so repeated
     * loads never stack headers.
     */
    private void setSecondRecycleView() {
        sections.clear();
        sections.add(new Section(0, "推荐分类"));
        Section[] dummy = new Section[sections.size()];
        mSectionedAdapter.setSectionedGridRecyclerViewAdapter(R.layout.section_item_layout, R.id.section_id, three_recycleview, three_recyclerAdapter);
        mSectionedAdapter.setSections(sections.toArray(dummy));
        three_recycleview.setAdapter(mSectionedAdapter);
        // Closes the dialog opened by getClassifyListData, and on first load the one opened in
        // initialization.
        dismissDialog();

    }

    private void getClassify(final String id) {
        String url = XLHApplication.getInstance().SETURL(Constants.CATEGORY);
        OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissDialog();
                MyToast.showTextToast(SelectGoodsClassifyActivity.this, "网络错误");
            }

            @Override
            public void onResponse(String response) {
                Log.e("二级分类数据：" + response);
                if (isDestroyed()) return;
                final ClassifyMode classifyMode = XLHApplication.getInstance().getGson().fromJson(response, ClassifyMode.class);
                // Proceeds only when the code is "0" and there is at least one child. Otherwise
                // the dialog is closed and both lists stay empty.
                if (classifyMode.getCode().equals("0") && classifyMode.getData() != null && classifyMode.getData().size() > 0) {
                    final RecyclerAdapter firstRecyclerAdapter = new RecyclerAdapter(SelectGoodsClassifyActivity.this, classifyMode.getData());
                    firstRecyclerAdapter.setTypeTag(6);
                    second_recycleview.setAdapter(firstRecyclerAdapter);
                    firstRecyclerAdapter.setListData(classifyMode.getData());
                    firstRecyclerAdapter.notifyDataSetChanged();
                    firstRecyclerAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onClick(int position) {
                            // Tapping a child reloads both the banner and the recommended grid for
                            // that child's category id.
                            initBanner(classifyMode.getData().get(position).getCategory_id());
                            getClassifyListData(classifyMode.getData().get(position).getCategory_id() + "");
                        }
                    });
                    // Loads the first child by default, so the screen is filled without a tap.
                    initBanner(classifyMode.getData().get(0).getCategory_id());
                    getClassifyListData(classifyMode.getData().get(0).getCategory_id() + "");
                } else {
                    dismissDialog();
                }
            }
        }, new OkHttpClientManager.Param("parent_id", id));
    }

    /**
     * Errors are ignored, so a failed request leaves the banner unchanged, or never started on the
     * first load.
     */
    private void initBanner(String category_id) {
        Log.e("category_id:轮播"+category_id);
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.BANNER), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.e("分类轮播:" + response);
                if (isDestroyed()) return;
                bannerMode = XLHApplication.getInstance().getGson().fromJson(response, BannerMode.class);
                if (bannerMode.getCode().equals("0")) {
                    images = new Uri[bannerMode.getData().size()];
                    for (int i = 0; i < bannerMode.getData().size(); i++) {
                        images[i] = Uri.parse(Constants.IMAGE + bannerMode.getData().get(i).getImage());
                    }
                } else {
                    bannerMode = null;
                    Uri uri = Uri.parse("res://" + getPackageName() + "/" + R.mipmap.banner);
                    Uri uri2 = Uri.parse("res://" + getPackageName() + "/" + R.mipmap.banner2);
                    Uri uri3 = Uri.parse("res://" + getPackageName() + "/" + R.mipmap.banner3);
                    Uri uri4 = Uri.parse("res://" + getPackageName() + "/" + R.mipmap.banner4);
                    images = new Uri[]{uri, uri2, uri3, uri4};
                }
                setBanner();
            }
        }, new OkHttpClientManager.Param("category_id", category_id));

    }

    /**
     * Called on every banner response. It looks up the view again, replaces the click listener and
     * images, and restarts the banner.
     */
    private void setBanner() {
        banner = (Banner) findViewById(R.id.banner_select);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (bannerMode != null) {
                    // Links take the form "type::id". For example, "product::123" splits into
                    // ["product", "123"] and opens product 123. Any other type only shows a toast.
                    String[] id = bannerMode.getData().get(position).getLink().split("::");
                    if (id[0].equals("product")) {
                        startActivity(new Intent(SelectGoodsClassifyActivity.this, GoodsDetailsActivity.class)
                                .putExtra("product_id", id[1]));
                    } else {
                        MyToast.showTextToast(SelectGoodsClassifyActivity.this, "店铺功能未开启");
                    }
                }
            }
        });
        banner.setBannerStyle(6);
        banner.setImageLoader(new BannerImage());
        banner.setImages(Arrays.asList(images));
        banner.setBannerAnimation(Transformer.RotateUp);
        // Slides change only when swiped, because autoplay is off.
        banner.isAutoPlay(false);
        banner.setIndicatorGravity(BannerConfig.RIGHT);
        banner.start();
    }

    private void getClassifyListData(String category_id) {
        // This dialog is dismissed on error or by setSecondRecycleView after a successful load.
        showDialog();
        String url = XLHApplication.getInstance().SETURL(Constants.categoryRecommend);
        OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissDialog();
                MyToast.showTextToast(SelectGoodsClassifyActivity.this, "网络错误");
            }

            @Override
            public void onResponse(String response) {
                Log.e("推荐分类：" + response);
                if (isDestroyed()) return;
                // Scrolls back to the top so the new category's banner and grid start in view.
                my_scrollView_id.scrollTo(0, 0);
                ClassifyMode classifyMode = XLHApplication.getInstance().getGson().fromJson(response, ClassifyMode.class);
                three_recyclerAdapter.setListData(classifyMode.getData());
                // The data is set before the sectioned adapter is rebuilt and attached, so the
                // header is placed against the new item list.
                setSecondRecycleView();
                three_recyclerAdapter.notifyDataSetChanged();
            }
        }, new OkHttpClientManager.Param("category_id", category_id));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_navigation_back:
                finish();
                break;
            case R.id.top_navigation_search:
                startActivity(new Intent(this, MessageCenterActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Views and adapters are nulled before super.onDestroy. Late callbacks avoid them through
        // their isDestroyed checks.
        three_recycleview = null;
        second_recycleview = null;
        three_recyclerAdapter = null;
        my_scrollView_id = null;
        images = null;
        banner = null;
        super.onDestroy();
    }
}
