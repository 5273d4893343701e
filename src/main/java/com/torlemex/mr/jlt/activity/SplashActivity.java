/*
 * Shows a four-page first-launch guide in a ViewPager. Each page is a SplashFragment that receives
 * its page number through the "pager_num" bundle entry. The enter button is shown only while the
 * last page is selected. Tapping it opens MainActivity and finishes this activity.
 */
package com.torlemex.mr.jlt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.adapter.MyFragmentAdapter;
import com.torlemex.mr.jlt.fragment.SplashFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页：四页 SplashFragment，最后一页进入 MainActivity
 */
public class SplashActivity extends BaseActivity {
    private ViewPager splashPager;
    private TextView splashEnter;

    @Override
    public int intiLayout() {
        return R.layout.act_splash;
    }

    @Override
    protected void initialization() {
        splashPager = (ViewPager) findViewById(R.id.splash_pager);
        splashEnter = (TextView) findViewById(R.id.splash_enter);
        List<Fragment> list = new ArrayList<>();
        // Pages are numbered 1 to 4, not from 0, so each fragment gets i and not the adapter
        // position.
        for (int i = 1; i <= 4; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("pager_num", i);
            list.add(SplashFragment.newInstance(bundle));
        }
        splashPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), list));
        splashPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With four pages, list.size() - 1 is 3, so only position 3 shows the button and
                // swiping back hides it again. ViewPager does not call this for the first page at
                // start, so until the first swipe the button keeps the visibility set in the
                // layout.
                splashEnter.setVisibility(position == list.size() - 1 ? View.VISIBLE : View.GONE);
            }
        });
        splashEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                // Finishing removes the guide from the back stack, so back from MainActivity does
                // not return here.
                finish();
            }
        });
    }
}
