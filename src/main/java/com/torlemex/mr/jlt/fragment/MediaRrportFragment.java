/*
 * Shows the media-report list. initialization hides the search bar and left label, titles the
 * page, and sets up a single-column RecyclerView with an initially empty adapter, then requests
 * the reports. onResume requests them again, so each return to the screen reloads the list.
 */
package com.torlemex.mr.jlt.fragment;

import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.adapter.RecyclerAdapter;
import com.torlemex.mr.jlt.mode.MediaReportBean;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;

import java.util.ArrayList;

/**
 * 媒体报道
 */

public class MediaRrportFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private RecyclerAdapter adapter;

    @Override
    protected void initialization() {
        mainLeftTv.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("媒体报道");
        //初始化列表
        recyclerView = createMainView.findViewById(R.id.rv_goods_list);
        // A span count of 1 makes the grid a single vertical column.
        gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        //设置布局管理器
        recyclerView.setLayoutManager(gridLayoutManager);
        //设置适配器
        adapter = new RecyclerAdapter(getActivity(), new ArrayList<>());
        // The tag is set before setAdapter, so the adapter carries tag 21 from its first bind.
        adapter.setTypeTag(21);
        recyclerView.setAdapter(adapter);
        //设置RecyclerView的分隔符
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        getListData();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_media_report;
    }

    @Override
    public void onResume() {
        super.onResume();
        getListData();
    }

    private void getListData() {
        // Uses SETURL_MEDIA rather than SETURL for this endpoint. Errors are ignored, which leaves
        // the previous list on screen.
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL_MEDIA(Constants.MEDIA_REPORT), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                MediaReportBean mediaReportBean = XLHApplication.getInstance().getGson().fromJson(response, MediaReportBean.class);
                // Only code 0 replaces the adapter's data and redraws the whole list.
                if (mediaReportBean.getCode() == 0) {
                    adapter.setListData(mediaReportBean.getData());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
