/*
 * Shows a remote image through Glide and overlays one text label per tag, placing the labels
 * itself in onLayout. The image view is always child 0 and label i is child i + 1, matching the
 * tags in list order; setTagList rebuilds both together, which lets onLayout pair them by index.
 */
package com.torlemex.mr.jlt.tagview.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlemex.mr.jlt.tagview.module.TagGroupModel;

import java.util.ArrayList;
import java.util.List;

/**
 * An image with its tags laid over it. Each tag's point is at (percentX, percentY) of the view's size; its label runs
 * to the right of the point, or to the left when the direction is 1.
 */
public class TagImageView extends FrameLayout {
    private final ImageView imageView;
    private final List<TagGroupModel> tags = new ArrayList<>();

    public TagImageView(Context context) {
        this(context, null);
    }

    public TagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageUrl(String url) {
        Glide.with(getContext()).load(url).into(imageView);
    }

    public void setTagList(ArrayList<TagGroupModel> tagList) {
        // Drops every label but keeps the image at index 0; when only the image is present this
        // removes zero views.
        removeViews(1, getChildCount() - 1);
        tags.clear();
        // Copied into the field, so later additions to or removals from the caller's list do not
        // reach this view.
        tags.addAll(tagList);
        // 4 dp in pixels; the vertical padding is half of it.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        for (TagGroupModel tag : tags) {
            TextView label = new TextView(getContext());
            label.setText(tag.getTag().getName());
            label.setTextColor(Color.WHITE);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            label.setBackgroundColor(0x99000000);
            label.setPadding(padding, padding / 2, padding, padding / 2);
            label.setSingleLine(true);
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        // Example: width 1000, percentX 0.9 and a label 200 wide give x 900, which is clamped to
        // 800 so the label fits, or 700 when the direction is 1.
        for (int i = 0; i < tags.size(); i++) {
            TagGroupModel tag = tags.get(i);
            View label = getChildAt(i + 1);
            int w = Math.min(label.getMeasuredWidth(), width);
            int h = Math.min(label.getMeasuredHeight(), height);
            int x = Math.round(tag.getPercentX() * width);
            // Centres the label vertically on the point: height 500, percentY 0.5 and a label 40
            // high give y 230.
            int y = Math.round(tag.getPercentY() * height) - h / 2;
            if (tag.getTag().getDirection() == 1) {
                x -= w;
            }
            // Keeps every label inside the view, even for fractions outside 0 to 1.
            x = Math.max(0, Math.min(x, width - w));
            y = Math.max(0, Math.min(y, height - h));
            label.layout(x, y, x + w, y + h);
        }
    }
}
