/*
 * Handles every touch in three passes: dispatchTouchEvent sees each event first and classifies the
 * gesture as closing an open item, a horizontal swipe or a tap; onInterceptTouchEvent takes the
 * gesture away from children in those states; and onTouchEvent moves the touched item's scrollX,
 * snaps it open or shut, or fires onDeleteClick. At most one item is open at a time, held in
 * openItem, and one Scroller animates one item at a time, stepped from computeScroll.
 */
package com.torlemex.mr.jlt.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.adapter.OnItemClickListener;

/**
 * List whose items slide left to show a delete button. An item takes part when it is a ViewGroup holding a
 * view with id item_delete laid out past its right edge (e.g. a horizontal LinearLayout: match_parent content,
 * then a fixed-width delete view). While an item is open, the next touch only closes it, unless it taps the
 * delete button, which calls onDeleteClick.
 */
public class MyRecyclerView extends RecyclerView {
    private final int touchSlop;
    private final Scroller scroller;
    private OnItemClickListener listener;
    private ViewGroup touchItem;   // item under the current gesture
    /**
     * Adapter position of the item under the down event, or NO_POSITION when there is none.
     */
    private int touchPosition;
    private ViewGroup openItem;    // item showing its delete button
    /**
     * The item the scroller is currently animating; computeScroll applies offsets to it.
     */
    private ViewGroup settlingItem;
    /**
     * lastX is the previous x of a drag, so each move scrolls by its own delta.
     */
    private float downX, downY, lastX;
    /**
     * moved records that the finger passed the touch slop in any direction, which cancels a tap.
     */
    private boolean dragging, closing, moved;

    public MyRecyclerView(Context context) {
        this(context, null);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = y;
                dragging = moved = false;
                View child = findChildViewUnder(x, y);
                touchItem = child instanceof ViewGroup ? (ViewGroup) child : null;
                touchPosition = child == null ? NO_POSITION : getChildAdapterPosition(child);
                // With item A open, a down on item B or on A's content sets closing; only a down
                // on A's delete button leaves closing false.
                closing = openItem != null && (openItem != touchItem || !onDeleteButton(x, y));
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - downX), dy = Math.abs(y - downY);
                if (dx > touchSlop || dy > touchSlop) moved = true;
                // A swipe starts only when nothing is open, the horizontal travel passes the slop
                // and beats the vertical, and the item has a laid-out delete view.
                if (!dragging && !closing && openItem == null && dx > touchSlop && dx > dy && deleteWidth(touchItem) > 0) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A click fires only for a still tap while nothing is open; the closing tap does
                // not also open the item.
                if (!moved && !closing && openItem == null && touchItem != null
                        && touchPosition != NO_POSITION && listener != null) {
                    listener.onItemClick(touchItem, touchPosition);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Intercepting keeps children from seeing clicks while an item is open or being swiped.
        if (closing || dragging || openItem != null) return true;
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        boolean end = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        // The whole closing gesture is swallowed; the item animates shut only when the finger
        // lifts or the gesture is cancelled.
        if (closing) {
            if (end) {
                settle(openItem, 0);
                openItem = null;
                closing = false;
            }
            return true;
        }
        if (dragging) {
            if (action == MotionEvent.ACTION_MOVE) {
                int max = deleteWidth(touchItem);
                // Content moves opposite to the finger: dragging 30px left raises scrollX by 30,
                // clamped to 0..max.
                int target = (int) (touchItem.getScrollX() + lastX - e.getX());
                touchItem.scrollTo(Math.max(0, Math.min(max, target)), 0);
                lastX = e.getX();
            } else if (end) {
                int max = deleteWidth(touchItem);
                // With a 200px delete view, scrollX 100 snaps open and 99 snaps shut.
                boolean open = touchItem.getScrollX() >= max / 2;
                settle(touchItem, open ? max : 0);
                openItem = open ? touchItem : null;
                dragging = false;
            }
            return true;
        }
        if (openItem != null) { // the gesture began on the open item's delete button
            if (action == MotionEvent.ACTION_UP && !moved && onDeleteButton(e.getX(), e.getY())) {
                // The row jumps shut at once rather than animating, so it is closed before
                // onDeleteClick runs.
                openItem.scrollTo(0, 0);
                openItem = null;
                if (listener != null && touchPosition != NO_POSITION) listener.onDeleteClick(touchPosition);
            } else if (end) {
                settle(openItem, 0);
                openItem = null;
            }
            return true;
        }
        boolean handled = super.onTouchEvent(e);
        // keep the gesture even when the list itself cannot scroll, so a swipe can follow
        return handled || (action == MotionEvent.ACTION_DOWN && deleteWidth(touchItem) > 0);
    }

    /**
     * Returns 0 for no item, no delete view, or one not yet laid out, which disables swiping for
     * that item.
     */
    private int deleteWidth(ViewGroup item) {
        View delete = item == null ? null : item.findViewById(R.id.item_delete);
        return delete == null ? 0 : delete.getWidth();
    }

    /**
     * Needs openItem non-null, as every caller ensures. The touch point is moved into the item's
     * content space, where the delete view sits past the right edge: item left 0, delete at
     * 1080..1280, scrollX 200 and x 1000 give 1200, a hit.
     */
    private boolean onDeleteButton(float x, float y) {
        View delete = openItem.findViewById(R.id.item_delete);
        if (delete == null) return false;
        Rect rect = new Rect();
        delete.getDrawingRect(rect);
        openItem.offsetDescendantRectToMyCoords(delete, rect);
        return rect.contains((int) x - openItem.getLeft() + openItem.getScrollX(), (int) y - openItem.getTop());
    }

    private void settle(ViewGroup item, int toX) {
        // A running animation is jumped to its end first, so that item is not left half open when
        // the scroller is retargeted.
        if (!scroller.isFinished() && settlingItem != null) {
            settlingItem.scrollTo(scroller.getFinalX(), 0);
            scroller.abortAnimation();
        }
        settlingItem = item;
        scroller.startScroll(item.getScrollX(), 0, toX - item.getScrollX(), 0);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Called on each draw; postInvalidateOnAnimation keeps frames coming until the scroller
        // finishes.
        if (settlingItem != null && scroller.computeScrollOffset()) {
            settlingItem.scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }
}
