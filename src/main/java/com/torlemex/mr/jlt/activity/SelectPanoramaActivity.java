/*
 * Lists the stitched panorama files found in a local folder as a one-column list, lets the user
 * toggle images in and out of a selection, and hands that selection back to the calling screen.
 * Each onResume rescans the folder, rebuilds the bean list, then either creates the adapter or
 * feeds it the new list and attaches the click listener again. The click handler keeps two pieces
 * of selection state in step: the adapter's static isSelected map keyed by position, and
 * selectDatas, which holds the chosen beans. Confirming returns selectDatas under the key
 * selectDatas with result code 300.
 */
package com.torlemex.mr.jlt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.adapter.MultiAdapter;
import com.torlemex.mr.jlt.inter.OnItemClickLitener;
import com.torlemex.mr.jlt.mode.PanoramaDraftDetailBean;
import com.torlemex.mr.jlt.tool.Constants;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**选择全景图片*/
public class SelectPanoramaActivity extends BaseActivity implements View.OnClickListener {

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    /**
     * Rebuilt from the folder on every onResume, so its indexes match the adapter positions that
     * the click handler receives.
     */
    private List<PanoramaDraftDetailBean> beanArray;
    //存放选择后的图片
    private List<PanoramaDraftDetailBean> selectDatas = new ArrayList<>();
    private MultiAdapter adapter;
    private ImageView ivBack;
    private TextView tvSelectOK,tvSelectNum;
    /**
     * Read once from the select_num extra, defaulting to 0; the click handler only compares it and
     * never changes it.
     */
    private int selectNum;
    @Override
    public int intiLayout() {
        return R.layout.act_select_panorama;
    }

    @Override
    protected void initialization() {

        selectNum = getIntent().getIntExtra("select_num",0);
        top_navigation_text.setText("全景图列表");
        top_navigation_search.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);

        tvSelectNum = findViewById(R.id.tv_select_panorama_select_num);
        ivBack = findViewById(R.id.top_navigation_back);
        tvSelectOK = findViewById(R.id.tv_select_panorama_ok);
        recyclerView = findViewById(R.id.recyclerview);
        //设置列
        gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        refreshLayout = findViewById(R.id.refreshLayout);

        tvSelectOK.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so files written while another screen was open,
        // such as the camera screen started below, appear without restarting.
        getPanoramaDraftList();
    }

    /**本地存放的全景图列表*/
    private void getPanoramaDraftList() {
        File dir = new File(Constants.SITICHING_PANORAMA_PATH);
        // listFiles returns null when the path is not a readable directory, for example when the
        // folder does not exist yet; an existing empty folder gives an empty array and an empty
        // list instead.
        File[] files = dir.listFiles();
        if (files == null){
            Toast.makeText(SelectPanoramaActivity.this,"本地没有全景图可选",Toast.LENGTH_SHORT).show();
            // With nothing to choose, the user is sent to the camera screen; this activity is not
            // finished, so it stays in the back stack and rescans when resumed.
            startActivity(new Intent(this,CameraActivity.class));
            return;
        }
        beanArray = new ArrayList<>();
        for(int i=0;i<files.length;i++){
            PanoramaDraftDetailBean bean = new PanoramaDraftDetailBean();
            bean.setImgPath(files[i].getAbsolutePath());
            bean.setImgName(files[i].getName());
            beanArray.add(bean);
            Log.i("TAG", "initialization: file path = "+files[i]);
        }
        //赋值
        if (adapter == null) {
            adapter = new MultiAdapter(beanArray);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setDatas(beanArray);
        }
        // Set again on each rescan, replacing the earlier listener; it reads the beanArray field
        // at click time, so it always uses the newest list.
        adapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                if (selectNum >= 7){
                    Toast.makeText(SelectPanoramaActivity.this,"最多可选6张图片",Toast.LENGTH_SHORT).show();
                    return;
                }
                //改成已选变成未选，反之亦然
                if (!MultiAdapter.isSelected.get(position)) {
                    MultiAdapter.isSelected.put(position, true);
                    adapter.notifyItemChanged(position);
                    selectDatas.add(beanArray.get(position));
                } else {
                    MultiAdapter.isSelected.put(position, false);
                    adapter.notifyItemChanged(position);
                    selectDatas.remove(beanArray.get(position));
                }
                // Shows selectDatas.size(): tapping two different rows displays 2, and tapping one
                // of them again brings it back to 1.
                tvSelectNum.setText("已选：" + selectDatas.size() + "个VR全景图");
            }

            @Override
            public void onItemLongClick(View view, int position) {}
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_navigation_back:
                finish();
                break;
            case R.id.tv_select_panorama_ok:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The cast works because selectDatas is an ArrayList, which is Serializable.
                bundle.putSerializable("selectDatas", (Serializable) selectDatas);
                intent.putExtras(bundle);
                this.setResult(300, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
