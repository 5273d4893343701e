/*
 * Builds one VideoFragment per post on demand. FragmentStatePagerAdapter keeps only the nearby
 * pages alive and saves the state of others.
 */
package com.torlemex.mr.jlt.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.torlemex.mr.jlt.fragment.VideoFragment;
import com.torlemex.mr.jlt.mode.InfomationDetialBean;

import java.util.List;

// One VideoFragment per video post; the pages start playing when shown (setUserVisibleHint).
public class VerticalViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<InfomationDetialBean> infoList;

    public VerticalViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setInfoList(List<InfomationDetialBean> infoList) {
        // Nothing is notified here; the caller must call notifyDataSetChanged after setting the
        // list.
        this.infoList = infoList;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // The bean is passed by serialisation. The string keys must match those read on the
        // fragment side.
        args.putSerializable("INFO_BEAN", infoList.get(position));
        args.putInt("VIDEO_ITEM_POSITION", position);
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // With no list set, there are no pages.
        return infoList == null ? 0 : infoList.size();
    }
}
