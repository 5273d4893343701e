/*
 * Lists locally stored panorama drafts by scanning the directory at
 * Constants.SITICHING_PANORAMA_PATH when the view is created. Each file found becomes a
 * PanoramaDraftDetailBean holding its absolute path and name, and the resulting list is handed to
 * a RecyclerAdapter tagged 19. The scan happens only in onCreateView, so new files appear after
 * the view is built again.
 */
package com.torlemex.mr.jlt.fragment.panorama;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.adapter.RecyclerAdapter;
import com.torlemex.mr.jlt.mode.PanoramaDraftDetailBean;
import com.torlemex.mr.jlt.tool.Constants;

import java.io.File;
import java.util.ArrayList;

public class PanoramaGroupDraftFragment extends Fragment {

    private RecyclerView         recyclerView;
    private GridLayoutManager    gridLayoutManager;
    private RefreshLayout        refreshLayout;
    private RecyclerAdapter      recyclerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_panroama_draft, null);
        recyclerView = view.findViewById(R.id.recyler_view);
        // One span makes the grid a single-column list of drafts.
        gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerAdapter = new RecyclerAdapter(getActivity(), new ArrayList<>());
        // The tag 19 is set on the adapter before any data or binding.
        recyclerAdapter.setTypeTag(19);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            // Pull-to-refresh does not rescan the directory.
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more loads nothing; it only ends the indicator after 2000 ms.
                refreshlayout.finishLoadMore(2000);
            }
        });
        // Called after recyclerAdapter is created, which the method writes to; the adapter is
        // attached to the RecyclerView right after.
        getPanoramaDraftList();
        recyclerView.setAdapter(recyclerAdapter);
        return view;
    }

    private void getPanoramaDraftList() {
        File f = new File(Constants.SITICHING_PANORAMA_PATH);
        // listFiles returns null when the path is not a directory or cannot be read, in which case
        // the method returns and the list stays empty.
        File[] file = f.listFiles();
        if (file == null || file.length < 0) {
            return;
        }
        ArrayList<PanoramaDraftDetailBean> beanArray = new ArrayList<>();
        // One bean per directory entry, in the order listFiles returns them; for two files a.jpg
        // and b.jpg the adapter gets two beans with those names and their absolute paths.
        for (int i = 0; i < file.length; i++) {
            PanoramaDraftDetailBean bean = new PanoramaDraftDetailBean();
            bean.setImgPath(file[i].getAbsolutePath());
            bean.setImgName(file[i].getName());
            beanArray.add(bean);
            Log.i("TAG", "initialization: file path = " + file[i]);
        }


        // The whole list replaces the adapter data and all rows are redrawn.
        recyclerAdapter.setListData(beanArray);
        recyclerAdapter.notifyDataSetChanged();
    }
}
