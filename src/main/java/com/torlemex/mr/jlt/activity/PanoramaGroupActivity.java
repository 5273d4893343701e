/*
 * Presents panorama groups as two pages, works and drafts, in a ViewPager with a text tab and an
 * indicator view for each, plus top-bar buttons to go back, create a group or toggle delete mode.
 * Page 0 is the works fragment and page 1 the drafts fragment; both a swipe, through
 * onPageSelected, and a tab tap show the matching indicator and hide the other. Delete mode is not
 * applied here directly: each tap on the delete icon flips isDelete and broadcasts the new value
 * under the action string "PanoramaGroupActivity".
 */
package com.torlemex.mr.jlt.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.adapter.MyFragmentAdapter;
import com.torlemex.mr.jlt.fragment.panorama.PanoramaGroupDraftFragment;
import com.torlemex.mr.jlt.fragment.panorama.PanoramaGroupWorksFragment;

import java.util.ArrayList;
import java.util.List;

public class PanoramaGroupActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private TextView tvWorks;
    private TextView tvDraftBox;
    private ImageView ivAdd;
    private ImageView ivDelete;
    private ImageView ivBack;
    private View tabWorksBox;
    private View tabDraftBox;

    /**
     * Delete-mode flag, starting off; only the delete icon changes it, so the first broadcast
     * carries true, the next false, and so on.
     */
    private boolean isDelete = false;
    private PanoramaGroupWorksFragment worksFragment;
    private TextView title;


    @Override
    public int intiLayout() {
        return R.layout.act_panorama_group;
    }

    @Override
    protected void initialization() {

        title = (TextView) findViewById(R.id.top_navigation_panorama_text);
        title.setText("全景组");
        // Title and actions come from the top_navigation_panorama views, and the shared search
        // entries are hidden.
        top_navigation_search.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);

        viewPager = (ViewPager) findViewById(R.id.vp_panorama_group);
        tvWorks = (TextView) findViewById(R.id.tv_panorama_group_works);
        tvDraftBox = (TextView) findViewById(R.id.tv_panorama_group_draft_box);
        tabWorksBox = findViewById(R.id.iv_panorama_group_works);
        tabDraftBox = findViewById(R.id.iv_panorama_group_draft_box);
        ivAdd = (ImageView) findViewById(R.id.top_navigation_panorama_add_iv);
        ivDelete = (ImageView) findViewById(R.id.top_navigation_panorama_delete_iv);
        ivBack = (ImageView) findViewById(R.id.top_navigation_panorama_back);

        ivAdd.setVisibility(View.VISIBLE);
        ivDelete.setVisibility(View.VISIBLE);

        ivAdd.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        tvWorks.setOnClickListener(this);
        tvDraftBox.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        List<Fragment> fragmentsList = new ArrayList<>();
        PanoramaGroupDraftFragment draftFragment = new PanoramaGroupDraftFragment();
        worksFragment = new PanoramaGroupWorksFragment();

        // Add order fixes the page indexes used by onPageSelected and onClick: works at 0, drafts
        // at 1.
        fragmentsList.add(worksFragment);
        fragmentsList.add(draftFragment);

        viewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), fragmentsList));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The adapter has only pages 0 and 1, so every page change lands in one of these
                // cases.
                switch (position) {
                    case 0: {
                        tabDraftBox.setVisibility(View.INVISIBLE);
                        tabWorksBox.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 1: {
                        tabDraftBox.setVisibility(View.VISIBLE);
                        tabWorksBox.setVisibility(View.INVISIBLE);
                        break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_navigation_panorama_add_iv: {
                Intent intent = new Intent(this, CreatePanoramaGroupActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.top_navigation_panorama_back: {
                finish();
                break;
            }
            case R.id.top_navigation_panorama_delete_iv: {
                isDelete = !isDelete;
                // Broadcast carrying only the flag under extra "isdelete"; whatever receiver
                // registers for this action decides what delete mode does.
                Intent intent = new Intent("PanoramaGroupActivity");
                intent.putExtra("isdelete",isDelete);
                sendBroadcast(intent);
                break;
            }
            case R.id.tv_panorama_group_draft_box: {
                // The indicators are set here as well as in onPageSelected, because setCurrentItem
                // fires that listener only when the page actually changes; both paths set the same
                // state.
                viewPager.setCurrentItem(1);
                tabDraftBox.setVisibility(View.VISIBLE);
                tabWorksBox.setVisibility(View.INVISIBLE);
                break;
            }
            case R.id.tv_panorama_group_works: {
                viewPager.setCurrentItem(0);
                tabDraftBox.setVisibility(View.INVISIBLE);
                tabWorksBox.setVisibility(View.VISIBLE);
                break;
            }
        }
    }
}
