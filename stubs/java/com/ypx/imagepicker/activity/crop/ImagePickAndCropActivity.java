// Stand-in for YImagePicker (com.ypx.imagepicker, a customised fork), not served at a matching API: only the members this app calls.
package com.ypx.imagepicker.activity.crop;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.presenter.ICropPickerBindPresenter;

import java.util.ArrayList;
import java.util.List;

// A grid of the device's images (and videos when "isShowVideo"): the user ticks up to "maxSelectedCount" and presses
// done; the result is code 1433 with "pickerResult" = ArrayList<ImageItem>. No camera, drafts or cropping.
public class ImagePickAndCropActivity extends AppCompatActivity {
    private static final int PICKER_RESULT_CODE = 1433; // the code the app's callers test for a multi-pick
    private static final int SPAN = 4;

    private ICropPickerBindPresenter presenter;
    private int maxCount;
    private boolean showVideo;
    private final List<ImageItem> items = new ArrayList<>();
    private final ArrayList<ImageItem> picked = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private TextView count;
    private Button done;
    private int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        presenter = (ICropPickerBindPresenter) intent.getSerializableExtra("ICropPickerBindPresenter");
        maxCount = Math.max(1, intent.getIntExtra("maxSelectedCount", 1));
        showVideo = intent.getBooleanExtra("isShowVideo", false);
        cellSize = getResources().getDisplayMetrics().widthPixels / SPAN;
        setContentView(buildLayout());
        refresh();

        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? (showVideo ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
                        : new String[]{Manifest.permission.READ_MEDIA_IMAGES})
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, 1);
                return;
            }
        }
        loadMedia();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        loadMedia(); // shows what the granted access lets the query see (nothing when denied)
    }

    // Whether a media row is offered in the grid.
    protected boolean accepts(ImageItem item) {
        return true;
    }

    protected void displayThumbnail(ImageView imageView, ImageItem item, int size) {
        if (presenter != null) presenter.displayListImage(imageView, item, size);
    }

    // Hands the ticked items back to the caller.
    protected void onPicked(ArrayList<ImageItem> picked) {
        setResult(PICKER_RESULT_CODE, new Intent().putExtra("pickerResult", picked));
        finish();
    }

    private void loadMedia() {
        items.clear();
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + (showVideo
                ? " IN (" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + "," + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")"
                : "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MIME_TYPE};
        try (Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), projection,
                selection, null, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.path = cursor.getString(0);
                item.mimeType = cursor.getString(1);
                if (item.path != null && accepts(item)) items.add(item);
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();
    }

    private void toggle(ImageItem item) {
        if (!picked.remove(item)) {
            // A video goes back alone: the callers treat a result whose first item is a video as one video.
            if (item.isVideo() || (!picked.isEmpty() && picked.get(0).isVideo())) picked.clear();
            if (picked.size() >= maxCount) {
                Toast.makeText(this, "最多选择" + maxCount + "个", Toast.LENGTH_SHORT).show();
                return;
            }
            picked.add(item);
        }
        refresh();
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        count.setText(picked.size() + "/" + maxCount);
        done.setEnabled(!picked.isEmpty());
    }

    private View buildLayout() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = cellSize / 8;
        bar.setPadding(pad, 0, pad, 0);
        count = new TextView(this);
        count.setId(android.R.id.title);
        bar.addView(count, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        done = new Button(this);
        done.setId(android.R.id.button1);
        done.setText("完成");
        done.setOnClickListener(v -> onPicked(new ArrayList<>(picked)));
        bar.addView(done);
        root.addView(bar);

        RecyclerView grid = new RecyclerView(this);
        grid.setId(android.R.id.list);
        grid.setLayoutManager(new GridLayoutManager(this, SPAN));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(buildCell()) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ImageItem item = items.get(position);
                FrameLayout cell = (FrameLayout) holder.itemView;
                displayThumbnail((ImageView) cell.getChildAt(0), item, cellSize);
                ((TextView) cell.getChildAt(1)).setText(picked.contains(item) ? "✓" : "");
                cell.getChildAt(2).setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
                cell.setOnClickListener(v -> toggle(item));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        grid.setAdapter(adapter);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    // Cell children: 0 thumbnail, 1 tick, 2 video mark.
    private View buildCell() {
        FrameLayout cell = new FrameLayout(this);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
        cell.setPadding(1, 1, 1, 1);
        ImageView thumbnail = new ImageView(this);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(thumbnail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tick = new TextView(this);
        tick.setGravity(Gravity.CENTER);
        tick.setTextColor(Color.WHITE);
        tick.setBackgroundColor(0x80000000);
        int tickSize = cellSize / 4;
        cell.addView(tick, new FrameLayout.LayoutParams(tickSize, tickSize, Gravity.TOP | Gravity.END));
        TextView videoMark = new TextView(this);
        videoMark.setText("▶");
        videoMark.setTextColor(Color.WHITE);
        cell.addView(videoMark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        return cell;
    }
}
