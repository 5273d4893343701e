// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout 1.1.x), not served at a matching API: only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

// Pulling the content down past the trigger height refreshes, pulling it up at its end loads more; a spinner fills the gap.
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int IDLE = 0, DRAGGING = 1, REFRESHING = 2, LOADING = 3;
    private static final float DRAG_RATE = 0.5f, MAX_DRAG = 2.5f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private final int triggerHeight = (int) (60 * getResources().getDisplayMetrics().density);
    private final ProgressBar header;
    private final ProgressBar footer;
    private final Runnable endRefresh = () -> end(REFRESHING);
    private final Runnable endLoadMore = () -> end(LOADING);
    private final ViewTreeObserver.OnScrollChangedListener autoLoadMore = this::onContentScrolled;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private int state = IDLE;
    private boolean dragDown;
    private float downY, dragStartY;
    private float offset; // > 0: content pulled down, < 0: pulled up
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both edges show a bare ProgressBar in this stub, where the library draws its own header
        // and footer views.
        header = addSpinner(Gravity.TOP);
        footer = addSpinner(Gravity.BOTTOM);
    }

    private ProgressBar addSpinner(int gravity) {
        ProgressBar spinner = new ProgressBar(getContext());
        spinner.setVisibility(INVISIBLE);
        int size = triggerHeight * 2 / 3;
        addView(spinner, new LayoutParams(size, size, gravity | Gravity.CENTER_HORIZONTAL));
        return spinner;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        handler.postDelayed(endRefresh, delayed);
        return this;
    }

    // success only picks the text of the library's header; a plain spinner ends the same way either way.
    @Override
    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        handler.postDelayed(endLoadMore, delayed);
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    /**
     * In this stub, pulls come only from intercepted touch events; the library also implements
     * nested scrolling, so it can take over a pull from a nested scrolling child.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == DRAGGING || startDrag(ev)) {
                    float dy = (ev.getY() - dragStartY) * DRAG_RATE, max = triggerHeight * MAX_DRAG;
                    setOffset(dragDown ? Math.min(Math.max(dy, 0), max) : Math.max(Math.min(dy, 0), -max));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == DRAGGING) release();
                break;
        }
        return true;
    }

    // A pull starts once the finger passes the slop toward an edge the content under it cannot scroll past.
    private boolean startDrag(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (state != IDLE || Math.abs(dy) <= touchSlop) return false;
        boolean down = dy > 0;
        // Without a refresh listener, this stub never starts a pull-down, while the library still
        // lets the header open and closes it on its own after a delay.
        if (down ? refreshListener == null : !canLoadMore()) return false;
        if (canScroll(this, down ? -1 : 1, ev.getX(), ev.getY())) return false;
        state = DRAGGING;
        dragDown = down;
        dragStartY = ev.getY();
        return true;
    }

    private void release() {
        if (Math.abs(offset) >= triggerHeight) {
            begin(dragDown ? REFRESHING : LOADING);
        } else {
            state = IDLE;
            animateTo(0);
        }
    }

    private void begin(int newState) {
        state = newState;
        if (newState == REFRESHING) {
            handler.removeCallbacks(endRefresh);
            animateTo(triggerHeight);
            refreshListener.onRefresh(this);
        } else {
            handler.removeCallbacks(endLoadMore);
            animateTo(-triggerHeight);
            loadMoreListener.onLoadMore(this);
        }
    }

    private void end(int which) {
        if (state != which) return;
        state = IDLE;
        animateTo(0);
    }

    private boolean canLoadMore() {
        return enableLoadMore && loadMoreListener != null;
    }

    // Whether v, or a visible view under (x, y) in v's coordinates, can still scroll in direction dir.
    private static boolean canScroll(View v, int dir, float x, float y) {
        if (v.canScrollVertically(dir)) return true;
        if (!(v instanceof ViewGroup)) return false;
        ViewGroup group = (ViewGroup) v;
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
            float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
            if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                    && canScroll(child, dir, cx, cy)) return true;
        }
        return false;
    }

    private void animateTo(float target) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(offset, target).setDuration(250);
        animator.addUpdateListener(a -> setOffset((float) a.getAnimatedValue()));
        animator.start();
    }

    private void setOffset(float value) {
        offset = value;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) child.setTranslationY(value);
        }
        header.setVisibility(value > 0 ? VISIBLE : INVISIBLE);
        header.setTranslationY(value / 2 - header.getHeight() / 2f);
        footer.setVisibility(value < 0 ? VISIBLE : INVISIBLE);
        footer.setTranslationY(value / 2 + footer.getHeight() / 2f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(autoLoadMore);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(autoLoadMore);
        super.onDetachedFromWindow();
    }

    // With auto load more on, a list scrolled to its end loads more without a pull.
    private void onContentScrolled() {
        float x = getWidth() / 2f, y = getHeight() / 2f;
        if (state == IDLE && enableAutoLoadMore && canLoadMore() && !canScroll(this, 1, x, y) && canScroll(this, -1, x, y)) {
            begin(LOADING);
        }
    }
}
