// Stand-in for ArcLayout (com.ogaclejapan.arclayout 1.x), not served at a matching API: only the members this app calls.
package com.ogaclejapan.arclayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

// Lays its children on an arc around an origin: a corner (quarter circle), an edge's middle (half) or the centre (full),
// chosen by android:gravity (default bottom|right); the radius is the largest that keeps the children inside.
public class ArcLayout extends ViewGroup {
    private final int gravity;

    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only android:gravity is read here. The library's arc_origin, arc_radius and
        // arc_axisRadius attributes are ignored by this stub.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.gravity});
        gravity = a.getInt(0, Gravity.BOTTOM | Gravity.RIGHT);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int n = getChildCount();
        if (n == 0) return;
        int g = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
        int h = g & Gravity.HORIZONTAL_GRAVITY_MASK, v = g & Gravity.VERTICAL_GRAVITY_MASK;
        int left = getPaddingLeft(), top = getPaddingTop();
        int width = r - l - left - getPaddingRight(), height = b - t - top - getPaddingBottom();
        float ox = left + (h == Gravity.LEFT ? 0 : h == Gravity.RIGHT ? width : width / 2f);
        float oy = top + (v == Gravity.TOP ? 0 : v == Gravity.BOTTOM ? height : height / 2f);

        // Directions (degrees, counter-clockwise from pointing right) that point into the box from the origin.
        float start, sweep;
        if (h == Gravity.LEFT || h == Gravity.RIGHT) {
            sweep = v == Gravity.TOP || v == Gravity.BOTTOM ? 90 : 180;
            if (h == Gravity.LEFT) start = v == Gravity.TOP ? 270 : v == Gravity.BOTTOM ? 0 : -90;
            else start = v == Gravity.TOP ? 180 : 90;
        } else {
            sweep = v == Gravity.TOP || v == Gravity.BOTTOM ? 180 : 360;
            start = v == Gravity.TOP ? 180 : v == Gravity.BOTTOM ? 0 : 90;
        }

        int childHalf = 0;
        for (int i = 0; i < n; i++) {
            View child = getChildAt(i);
            childHalf = Math.max(childHalf, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()) / 2);
        }
        float reachX = h == Gravity.LEFT || h == Gravity.RIGHT ? width : width / 2f;
        float reachY = v == Gravity.TOP || v == Gravity.BOTTOM ? height : height / 2f;
        float radius = Math.max(0, Math.min(reachX, reachY) - childHalf);

        for (int i = 0; i < n; i++) {
            View child = getChildAt(i);
            // A full circle spaces n children evenly; a part arc puts each in the middle of its n-th slice.
            double angle = Math.toRadians(sweep == 360 ? start + 360f * i / n : start + sweep * (i + 0.5f) / n);
            int cx = Math.round(ox + radius * (float) Math.cos(angle));
            int cy = Math.round(oy - radius * (float) Math.sin(angle));
            int w = child.getMeasuredWidth(), ht = child.getMeasuredHeight();
            child.layout(cx - w / 2, cy - ht / 2, cx - w / 2 + w, cy - ht / 2 + ht);
        }
    }
}
