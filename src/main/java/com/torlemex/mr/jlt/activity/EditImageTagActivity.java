/*
 * Lets the user place text tags on each picked image. initialization builds one page per image,
 * with a TagImageView whose touches go to TapToTag, and draws tags the images already carry. A tap
 * asks for a label in askTitle; addTag stores it in the image's tag list as fractions of the view
 * size; showTags redraws that image's tags from the stored list. The ImageItem list is thus the
 * only record of tags and is what gets passed on. The clear button empties the current page's tags
 * only.
 */
package com.torlemex.mr.jlt.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.adapter.DynamicViewPagerAdapter;
import com.torlemex.mr.jlt.tagview.module.TagGroupModel;
import com.torlemex.mr.jlt.tagview.views.TagImageView;
import com.ypx.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加标签: the picked images (extra from_edit_imageTag) one page each; a tap on an image asks for a label and puts a
 * tag there (ImageItem.tagInfos). "下一步" hands the images on to ReleaseImageTagActivity, with isFromAdapterBack
 * passed through (true: one image of the post being edited came back).
 */
public class EditImageTagActivity extends BaseActivity implements View.OnClickListener {
    /**
     * items, tagViews and pages share indexes: page i shows items.get(i) through tagViews.get(i).
     */
    private ArrayList<ImageItem> items;
    private final List<TagImageView> tagViews = new ArrayList<>();
    private ViewPager viewPager;
    private TextView indexTv;

    @Override
    public int intiLayout() {
        return R.layout.act_edit_image_tag;
    }

    @Override
    protected void initialization() {
        top_navigation_text.setText("添加标签");
        top_navigation_search.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        top_navigation_back.setOnClickListener(this);
        findViewById(R.id.tv_edit_image_tag_clear).setOnClickListener(this);
        findViewById(R.id.tv_edit_image_tag_next).setOnClickListener(this);
        indexTv = findViewById(R.id.tv_edit_image_tag_index);
        // A missing extra gives an empty list, no pages and the label 0/0.
        items = (ArrayList<ImageItem>) getIntent().getSerializableExtra("from_edit_imageTag");
        if (items == null) {
            items = new ArrayList<>();
        }
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            View page = View.inflate(this, R.layout.view_add_tag_layout, null);
            TagImageView tagImageView = page.findViewById(R.id.tagImageView);
            tagImageView.setImageUrl(items.get(i).path);
            // Each listener keeps its own page index, so a tap edits the image it landed on.
            tagImageView.setOnTouchListener(new TapToTag(i));
            tagViews.add(tagImageView);
            // Called after tagViews.add because showTags looks the view up by this index.
            showTags(i);
            pages.add(page);
        }
        viewPager = findViewById(R.id.vp_edit_image_tag);
        viewPager.setAdapter(new DynamicViewPagerAdapter(pages));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indexTv.setText((position + 1) + "/" + items.size());
            }
        });
        // The page listener fires only on changes, so the first label is set here: 1/n, or 0/0
        // without images.
        indexTv.setText((items.isEmpty() ? 0 : 1) + "/" + items.size());
    }

    // A tap (not a swipe) on an image: the point as fractions of the image's size
    private class TapToTag implements View.OnTouchListener {
        private final int index;
        /**
         * Where the last ACTION_DOWN landed, compared with ACTION_UP to tell a tap from a drag.
         */
        private float downX, downY;

        TapToTag(int index) {
            this.index = index;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            }
            // Drift within the system touch slop still counts as a tap: with a slop of 16 pixels,
            // 10 pixels of movement adds a tag, 40 does not.
            int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
            // A view not yet laid out has zero size and the fractions would divide by zero, so
            // such taps are ignored.
            if (event.getAction() == MotionEvent.ACTION_UP && v.getWidth() > 0 && v.getHeight() > 0
                    && Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                v.performClick();
                // Fractions keep the tag's place independent of display size, e.g. 540 across a
                // 1080-wide view gives 0.5.
                askTitle(index, event.getX() / v.getWidth(), event.getY() / v.getHeight());
            }
            // Returning true claims the gesture, so the later ACTION_UP reaches this listener.
            return true;
        }
    }

    private void askTitle(final int index, final float x, final float y) {
        final EditText editText = new EditText(this);
        editText.setSingleLine(true);
        editText.setHint("标签名称");
        new AlertDialog.Builder(this)
                .setTitle("添加标签")
                .setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    String title = editText.getText().toString().trim();
                    // A blank or whitespace-only label adds nothing.
                    if (!TextUtils.isEmpty(title)) {
                        addTag(index, title, x, y);
                    }
                })
                .show();
    }

    private void addTag(int index, String title, float x, float y) {
        ImageItem.TagInfo info = new ImageItem.TagInfo();
        info.setTitle(title);
        // the label runs away from the nearer edge
        info.setDirection(x > 0.5f ? 1 : 0);
        // Clamped to 0..1 because an ACTION_UP just past the view's edge gives a fraction outside
        // that range.
        info.setProportionx(Math.max(0f, Math.min(1f, x)));
        info.setProportiony(Math.max(0f, Math.min(1f, y)));
        items.get(index).getTagInfos().add(info);
        showTags(index);
    }

    private void showTags(int index) {
        // The whole list is rebuilt each time, so setTagList replaces every tag shown on that
        // image.
        ArrayList<TagGroupModel> models = new ArrayList<>();
        for (ImageItem.TagInfo info : items.get(index).getTagInfos()) {
            TagGroupModel model = new TagGroupModel();
            model.setPercentX(info.isProportionx());
            model.setPercentY(info.isProportiony());
            model.getTag().setDirection(info.getDirection());
            model.getTag().setName(info.getTitle());
            models.add(model);
        }
        tagViews.get(index).setTagList(models);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_navigation_back) {
            finish();
        } else if (v.getId() == R.id.tv_edit_image_tag_clear) {
            if (!items.isEmpty()) {
                // Only the visible page's image loses its tags; the others keep theirs.
                int index = viewPager.getCurrentItem();
                items.get(index).getTagInfos().clear();
                showTags(index);
            }
        } else if (v.getId() == R.id.tv_edit_image_tag_next) {
            // an open ReleaseImageTagActivity gets the images in onNewIntent
            Intent intent = new Intent(this, ReleaseImageTagActivity.class);
            // CLEAR_TOP removes screens above an existing ReleaseImageTagActivity, and finish then
            // closes this one too.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // These items carry the tags added here, since addTag writes into them.
            intent.putExtra("from_edit_imageTag", items);
            intent.putExtra("isFromAdapterBack", getIntent().getBooleanExtra("isFromAdapterBack", false));
            startActivity(intent);
            finish();
        }
    }
}
