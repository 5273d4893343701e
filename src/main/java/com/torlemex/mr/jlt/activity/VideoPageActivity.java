/*
 * Shows review entries that carry video in a vertical pager. Setup reads the review_id extra,
 * builds an empty pager adapter, wires the refresh layout and posts review_id to the review-detail
 * endpoint. On code 0, each entry with an image URL containing .mp4 or .3gp is appended to
 * infoList, which then replaces the adapter's list. The page-change listener uses infoList's size
 * so pull-up loading is possible only on the last page.
 */
package com.torlemex.mr.jlt.activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.adapter.VerticalViewPagerAdapter;
import com.torlemex.mr.jlt.mode.CommentImage;
import com.torlemex.mr.jlt.mode.InfomationCommentBean;
import com.torlemex.mr.jlt.mode.InfomationDetialBean;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.KeyboardUtils;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;
import com.torlemex.mr.jlt.view.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

public class VideoPageActivity extends BaseActivity {

    @BindView(R.id.vvp_back_play)
    VerticalViewPager vvpBackPlay;
    @BindView(R.id.srl_page)
    SmartRefreshLayout srlPage;
    private VerticalViewPagerAdapter pagerAdapter;
    /**
     * Sent as the review_id form parameter; null if the launching intent lacks the extra.
     */
    private String reviewID;
    private InfomationCommentBean bean;
    /**
     * Video entries in server order; the pager's last index is derived from its size.
     */
    private List<InfomationDetialBean> infoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields through VideoPageActivity_ViewBinding.
        ButterKnife.bind(this);
        KeyboardUtils.hideBottomUIMenu(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_page;
    }

    @Override
    protected void initialization() {
        reviewID = getIntent().getStringExtra("review_id");
        initView();
        addListener();
        getInfoData();
    }

    private void addListener() {
        // Load-more starts disabled; onPageSelected turns it on only while the last page is shown.
        srlPage.setEnableAutoLoadMore(false);
        srlPage.setEnableLoadMore(false);
        srlPage.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Ends the load-more state at once; no further page is requested, so pulling up on
                // the last page just bounces back.
                srlPage.finishLoadMore();
            }
        });
    }

    private void initView() {
        infoList = new ArrayList<>();
        pagerAdapter = new VerticalViewPagerAdapter(getSupportFragmentManager());
        // The adapter starts on its own empty list, not infoList; the two are joined only after a
        // successful response.
        pagerAdapter.setInfoList(new ArrayList<>());
        vvpBackPlay.setAdapter(pagerAdapter);
        vvpBackPlay.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Example: with 3 video entries only position 2 enables loading; with none, size()
                // - 1 is -1 and no position matches.
                if (position == infoList.size() - 1){
                    srlPage.setEnableAutoLoadMore(true);
                    srlPage.setEnableLoadMore(true);
                }else {
                    srlPage.setEnableAutoLoadMore(false);
                    srlPage.setEnableLoadMore(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    private void makeData() {

    }

    /**
     * 请求资讯详情
     */
    private void getInfoData() {
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.GET_REVIEW_DETAIL),
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        bean = XLHApplication.getInstance().getGson().fromJson(response, InfomationCommentBean.class);
                        // Any non-zero code leaves the pager empty.
                        if (bean.getCode() == 0) {
                            for (InfomationDetialBean datum : bean.getData()) {
                                for (CommentImage commentImage : datum.getImage()) {
                                    // A substring test, so a URL like clip.mp4?x=1 also counts;
                                    // the break adds an entry once even when several of its images
                                    // are video.
                                    if(commentImage.getImage_url().contains(".mp4")
                                            ||commentImage.getImage_url().contains(".3gp")
                                    ){
                                        infoList.add(datum);
                                        break;
                                    }
                                }
                            }
                            // Sets the off-screen limit to the entry count so every video page
                            // stays created while paging.
                            vvpBackPlay.setOffscreenPageLimit(infoList.size());
                            pagerAdapter.setInfoList(infoList);
                            pagerAdapter.notifyDataSetChanged();
                        }
                    }
                }, new OkHttpClientManager.Param("review_id", reviewID));
    }

}
