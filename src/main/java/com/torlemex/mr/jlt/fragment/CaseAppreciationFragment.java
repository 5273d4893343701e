/*
 * Shows a single-column list of case items. initialization configures the title bar, a one-span
 * grid with vertical dividers and an adapter tagged 23, then requests data. getListData posts to
 * the media URL for CASE_APPRECIATION and replaces the adapter's list only when the parsed code is
 * 0. onResume calls it again, so each resume reloads the list.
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
import com.torlemex.mr.jlt.mode.CaseAppreciationBean;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;

import java.util.ArrayList;

public class CaseAppreciationFragment extends BaseFragment{
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private RecyclerAdapter adapter;

    @Override
    protected void initialization() {
        mainLeftTv.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("案例赏析");


        recyclerView=createMainView.findViewById(R.id.recyclerView);
        // A span count of 1 lays items out in a single column, like a vertical linear list.
        gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new RecyclerAdapter(getActivity(), new ArrayList());
        adapter.setTypeTag(23);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),DividerItemDecoration.VERTICAL));
        getListData();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_case_appreciation;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so that returning to this screen shows fresh data.
        getListData();
    }

    private void getListData() {
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL_MEDIA(Constants.CASE_APPRECIATION), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                CaseAppreciationBean caseAppreciationBean = XLHApplication.getInstance().getGson().fromJson(response, CaseAppreciationBean.class);
                // Only code 0 replaces the data; any other code leaves the current list in place.
                if (caseAppreciationBean.getCode() == 0) {
                    adapter.setListData(caseAppreciationBean.getData());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
