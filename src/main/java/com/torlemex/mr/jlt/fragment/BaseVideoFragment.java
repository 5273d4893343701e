package com.torlemex.mr.jlt.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

// Lazy-loading page: the view is built at once (initView), loadData() runs once the page is both built and shown.
public abstract class BaseVideoFragment extends Fragment {
    protected View rootView;
    private boolean isViewReady;
    /**
     * Ensures loadData runs once for each built view.
     */
    private boolean isLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        return rootView;
    }

    // After onViewCreated (where subclasses finish setting up their views) and whenever the page is shown.
    @Override
    public void onStart() {
        super.onStart();
        isViewReady = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can come before the view exists; lazyLoad then waits for onStart.
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    private void lazyLoad() {
        if (isViewReady && getUserVisibleHint() && !isLoaded) {
            isLoaded = true;
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewReady = false;
        // Reset so that a rebuilt view loads its data again.
        isLoaded = false;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void loadData();
}
