/*
 * Lets the user pick one panorama work from a list passed in by the caller and returns it. The
 * PanoramaGroupWorkListBean extra supplies the rows, which SingleAdapter shows in a one-column
 * grid. Each tap marks the row in the adapter and stores the item in panoramaData. The OK button
 * sends panoramaData back under the key bean with RESULT_OK.
 */
package com.torlemex.mr.jlt.activity.cardTool;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.activity.BaseActivity;
import com.torlemex.mr.jlt.adapter.SingleAdapter;
import com.torlemex.mr.jlt.inter.OnItemClickLitener;
import com.torlemex.mr.jlt.mode.PanoramaGroupWorkListBean;

import java.util.ArrayList;
import java.util.List;

public class NameCardPanoramaSelectActivty extends BaseActivity {


    private RecyclerView recyclerView;
    private TextView tvOk;
    private List<PanoramaGroupWorkListBean.PanoramaGroupWorkBean> selectDatas = new ArrayList<>();
    private SingleAdapter adapter;
    private PanoramaGroupWorkListBean bean;
    private List<PanoramaGroupWorkListBean.PanoramaGroupWorkBean> arryBean;
    private GridLayoutManager gridLayoutManager;
    private String TAG = NameCardPanoramaSelectActivty.class.getSimpleName();
    /**
     * Last tapped item; it stays null if OK is pressed before any tap, and that null is what gets
     * returned.
     */
    private PanoramaGroupWorkListBean.PanoramaGroupWorkBean panoramaData;

    @Override
    public int intiLayout() {
        return R.layout.act__namecard_panorama_select;
    }

    @Override
    protected void initialization() {
        // The caller must supply this extra; without it bean is null and the next line throws.
        bean = (PanoramaGroupWorkListBean)getIntent().getSerializableExtra("PanoramaGroupWorkListBean");
        arryBean = bean.getData();
        // These search controls are inherited from BaseActivity and hidden here.
        top_navigation_search.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.rv_select);
        tvOk = findViewById(R.id.tv_namecard_pan_ok);
        // A span count of 1 makes the grid a single-column list.
        gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        initData();

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bd = new Bundle();
                bd.putSerializable("bean", panoramaData);
                intent.putExtras(bd);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initData() {
        adapter = new SingleAdapter(arryBean);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                adapter.setSelection(position);
                // Repeated taps overwrite the choice, so only the most recent row is returned.
                panoramaData = arryBean.get(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }


}
