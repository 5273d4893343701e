/*
 * Drives a MyRecyclerView of three 100 px rows in a real Robolectric activity by sending raw
 * MotionEvents through dispatchTouchEvent. Each row is a horizontal LinearLayout: content as wide
 * as the 400 px list, then an 80 px view with id item_delete that sits past the right edge. The
 * test checks that a tap calls onItemClick and that a leftward swipe scrolls the row by exactly 80
 * to uncover the button. A tap elsewhere only closes the open row, and a tap on the uncovered
 * button calls onDeleteClick and closes the row at once.
 */
package com.torlemex.mr.jlt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.adapter.OnItemClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyRecyclerViewTest {
    /**
     * Records listener calls in order, so the final toString check also proves that no other call
     * was made.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void tapClicksItemAndSwipeThenTapOnDeleteDeletesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyRecyclerView list = new MyRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // LinearLayout is horizontal by default, so the delete view is laid out at x
                // 400–480, beyond the visible width.
                LinearLayout item = new LinearLayout(parent.getContext()); // content, then the hidden delete button
                // Rows of 100 px put row n at y 100n to 100n + 100, so y 50, 150 and 250 land on
                // rows 0, 1 and 2.
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                item.addView(new View(parent.getContext()), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                View delete = new View(parent.getContext());
                delete.setId(R.id.item_delete);
                item.addView(delete, new LinearLayout.LayoutParams(80, 100));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                calls.add("click " + position);
            }

            @Override
            public void onDeleteClick(int position) {
                calls.add("delete " + position);
            }
        });
        activity.setContentView(list);
        // Measuring and laying out explicitly at 400 x 800 gives the children known bounds before
        // any gesture arrives.
        list.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        // Child 1 is the row at y 100–200, which the swipes target; its scrollX shows whether its
        // delete button is open.
        View item1 = list.getChildAt(1);

        gesture(list, 200, 50, 200, 50);          // tap item 0
        gesture(list, 300, 150, 150, 150);        // swipe item 1 left
        // The drag covered 150 px, but the row opens only as far as the 80 px button.
        assertEquals(80, item1.getScrollX());     // delete button shown
        // This tap lands on row 2. The final list holds no "click 2", so the tap closes row 1 and
        // is otherwise consumed.
        gesture(list, 200, 250, 200, 250);        // tap elsewhere only closes it
        // SystemClock.sleep moves Robolectric's clock forward, so the closing scroll has finished
        // when computeScroll applies its position.
        SystemClock.sleep(1000);
        list.computeScroll();
        assertEquals(0, item1.getScrollX());
        gesture(list, 300, 150, 150, 150);
        // With the row scrolled by 80, the delete view's 400–480 span shows at screen x 320–400,
        // so x 360 hits it.
        gesture(list, 360, 150, 360, 150);        // tap the delete button
        assertEquals("[click 0, delete 1]", calls.toString());
        // Deleting closes the row immediately, with no wait for an animation.
        assertEquals(0, item1.getScrollX());
        gesture(list, 200, 150, 200, 150);
        assertEquals("click 1", calls.get(2));
    }

    /**
     * Sends DOWN at (fromX, y), then UP at (toX, toY) 80 ms later. When x changes, three MOVEs at
     * thirds of the distance, 20 ms apart and all at y, go in between: 300 → 150 moves through
     * 250, 200 and 150.
     */
    private static void gesture(View view, float fromX, float y, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        if (fromX != toX) {
            for (int i = 1; i <= 3; i++) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 3, y, 0));
            }
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
