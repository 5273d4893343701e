/*
 * Drives a grid of picked images and videos held as ImageItem objects, followed by an add slot
 * while fewer than selectMax items are present. The add slot calls onAddPicClickListener, and the
 * delete area on each media row removes that item in place. Tapping a media row opens
 * EditTagImageDialog for the item and relays its save to SaveImageTagInfoListener. Images load
 * through Glide. For .mp4 paths, a frame is grabbed with MediaMetadataRetriever and written as a
 * JPEG to a tempVideoImg folder on external storage, and the duration from MediaPlayer is shown as
 * mm:ss.
 */
package com.torlemex.mr.jlt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.tools.StringUtils;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.dialog.EditTagImageDialog;
import com.torlemex.mr.jlt.inter.ReleaseGridDelInterface;
import com.torlemex.mr.jlt.inter.SaveImageTagInfoListener;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.Log;
import com.ypx.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ImageTagReleaseAdapter extends RecyclerView.Adapter<ImageTagReleaseAdapter.ViewHolder> {
    private Context context;
    /**
     * Public, and mutated in place by the delete handler. The constructor and setImageItems store
     * the caller's list itself, so that list loses items too.
     */
    public ArrayList<ImageItem> imageItems;
    private LayoutInflater mInflater;
    private onAddPicClickListener mOnAddPicClickListener;
    /**
     * View type for the trailing add slot, while TYPE_PICTURE marks every media row. Both types
     * inflate the same layout.
     */
    public final static int TYPE_CAMERA = 1;
    public final static int TYPE_PICTURE = 2;
    /**
     * The add slot is appended only while the item count is below this limit.
     */
    private int selectMax = 9;
    protected OnItemClickListener mItemClickListener;
    private ReleaseGridDelInterface delInterface;

    private SaveImageTagInfoListener saveImageTagInfoListener;
    String videoImg = "";

    public void setSaveImageTagInfoListener(SaveImageTagInfoListener saveImageTagInfoListener) {
        this.saveImageTagInfoListener = saveImageTagInfoListener;
    }

    public void setInterFace(ReleaseGridDelInterface delInterface) {
        this.delInterface = delInterface;
    }

    public void setmOnAddPicClickListener(onAddPicClickListener mOnAddPicClickListener) {
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }


    public void setImageItems(ArrayList<ImageItem> selectedItems) {
        this.imageItems = selectedItems;
    }

    public ArrayList<ImageItem> getImageItems() {
        return this.imageItems;
    }

    public ImageTagReleaseAdapter(Context context, ArrayList<ImageItem> imageItems) {
        this.context = context;
        this.imageItems = imageItems;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the add button while the list is below selectMax, and otherwise shows
        // at most 9 media rows. With selectMax 9 and 3 items the count is 4: positions 0 to 2 are
        // media and position 3 is the add slot. With 9 items the count is 9 and no add slot
        // appears.
        return imageItems.size() < selectMax ? imageItems.size() + 1 : Math.min(9, imageItems.size());
    }

    @Override
    public int getItemViewType(int position) {
        return isShowAddItem(position) ? TYPE_CAMERA : TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.item_release_image_tag, viewGroup, false);
        return new ViewHolder(view);
    }


    //判断是否需要显示添加按钮
    private boolean isShowAddItem(int position) {
        // The add slot is the position just past the last item, so with an empty list position 0
        // is the add slot.
        int size = imageItems.size() == 0 ? 0 : imageItems.size();
        return position == size;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            //添加“+”按钮
            Glide.with(context)
                    .load(R.mipmap.addimg_1x)
                    .into(viewHolder.mImg);
            // The lambda calls mOnAddPicClickListener without a null check, so it must be set
            // before the add slot is tapped. The delete area is made INVISIBLE rather than GONE,
            // so it keeps its space in the row.
            viewHolder.mImg.setOnClickListener(v ->
                    mOnAddPicClickListener.onAddPicClick());
            viewHolder.ll_del.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.ll_del.setVisibility(View.VISIBLE);
            // The index is read when the delete area is tapped instead of taken from position,
            // because earlier removals shift rows without rebinding this holder.
            // notifyItemRangeChanged then rebinds the rows from index onward, so their handlers
            // pick up the new positions.
            viewHolder.ll_del.setOnClickListener(v -> {
                int index = viewHolder.getAdapterPosition();
                // 这里有时会返回-1造成数据下标越界异常
                if (index != RecyclerView.NO_POSITION) {
                    imageItems.remove(index);
                    notifyItemRemoved(index);
                    notifyItemRangeChanged(index, imageItems.size());
                    Log.e("delete position:" + index + "--->remove after:" + imageItems.size());
                }
            });

            String path = imageItems.get(position).path;
            // A path counts as video only when it contains ".mp4"; any other path takes the image
            // branch.
            boolean isVideo = path.contains(".mp4");
            Log.e("原图地址::" + path);
            if (isVideo) {
                viewHolder.tv_duration.setVisibility(View.VISIBLE);
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.video_icon);
                StringUtils.modifyTextViewDrawable(viewHolder.tv_duration, drawable, 0);
                //通过getVideoBitmap（）方法来获取视频的一帧作为封面
                Bitmap bitmap = getVideoBitmap(imageItems.get(position).path);
                videoImg = saveToSd(bitmap);
                Glide.with(context)
                        .load(videoImg)
                        .into(viewHolder.mImg);
                String videoLength = getVideoLength(imageItems.get(position).path);
                viewHolder.tv_duration.setText("" + videoLength);
            }
            if (isVideo) {
                viewHolder.mImg.setImageURI(Uri.parse("res://" + context.getPackageName() + "/2131165280"));
            } else {
                // Paths containing "user_upload" get Constants.IMAGE prepended before loading, and
                // any other path goes to Glide unchanged.
                if (path.contains("user_upload")) {
                    path = Constants.IMAGE + path;
                }
                Log.e("path" + path);
                // Glide scales the image to 200 by 200 with a center crop and shows R.mipmap.zwt
                // when the load fails or the model is null.
                RequestOptions fitCenterTransform = new RequestOptions().override(200, 200).centerCrop()
                        .error(R.mipmap.zwt)
                        .fallback(R.mipmap.zwt);
                Glide
                        .with(context)
                        .load(path)
                        .apply(fitCenterTransform)
                        .into(viewHolder.mImg);
            }
            // As in the delete handler, the item is looked up by the holder's position at tap
            // time. The dialog's save callback goes to saveImageTagInfoListener, which is called
            // without a null check.
            viewHolder.itemView.setOnClickListener(v -> {
                final int adapterPosition = viewHolder.getAdapterPosition();
                EditTagImageDialog editTagImageDialog = new EditTagImageDialog(context, imageItems.get
                        (adapterPosition));
                editTagImageDialog.setSaveTagInfoListner(() -> {
                    saveImageTagInfoListener.saveImageTagInfo();
                });
                editTagImageDialog.show();

            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        LinearLayout ll_del;
        TextView tv_duration;

        public ViewHolder(View view) {
            super(view);
            mImg = view.findViewById(R.id.fiv);
            ll_del = view.findViewById(R.id.ll_del);
            tv_duration = view.findViewById(R.id.tv_duration);


        }
    }

    public static interface OnItemClickListener {
        /**
         * item点击的回调
         *
         * @param position 条目位置
         * @param view     view
         */
        void onItemClick(int position, View view);
    }

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    /**
     * Returns the representative frame that getFrameAtTime() with no arguments picks, or null if
     * no frame can be obtained.
     */
    private Bitmap getVideoBitmap(String videoPath) {
        //通过MediaMetadataRetriever的setDataSource(videoPath)方法来获取
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(videoPath);
        //调用MediaMetadataRetriever的getFrameAtTime()即可
        return media.getFrameAtTime();
    }

    //获取视频时长的方法
    private String getVideoLength(String videoPath) {
        // Prepares a MediaPlayer only to read the duration in milliseconds, then formats that
        // number with the pattern mm:ss. An IOException from setDataSource or prepare yields an
        // empty string, so the duration label goes blank.
        try {
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepare();
            int ms = mediaPlayer.getDuration();
            mediaPlayer.release();
            SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
            return sdf.format(ms);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into a tempVideoImg folder under external storage.
     * The file name comes from the current time in yyyy-MM-dd kk.mm.ss form. Returns the absolute
     * path, or null when external storage is not mounted or writing fails.
     */
    private String saveToSd(Bitmap bitmap) {

        //保存图片文件名
        long dateTaken = System.currentTimeMillis();
        CharSequence format = DateFormat.format("yyyy-MM-dd kk.mm.ss", dateTaken);
        String filename = format.toString() + ".jpg";
        FileOutputStream out = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {


            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                    "tempVideoImg" + File.separator + filename;//保存的确切位置
            android.util.Log.i("TAG", "文件路径：" + filePath);


            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tempVideoImg";
            //下面是保存图片的过程，比较简单
            File dir = new File(path);//下面添加了对图片是否存在的判断，不存在才创建！
            if (!dir.exists()) {
                dir.mkdirs();
                android.util.Log.i("TAG", "saveToSd: Create this file\n" + path);
                android.util.Log.i("TAG", "saveToSd: " + dir.getName());
            }
            //下面定义了图片存储的具体目录,以及图片文件的后缀名
            File file = new File(path, filename);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            try {
                if (!file.exists()) {  //如果文件不存在
                    file.createNewFile();//创建文件
                    System.out.println("文件不存在，创建文件成功！");
                }
                // Opening the stream truncates any existing file of the same name, so a frame
                // saved earlier in the same second is overwritten.
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);//第二个参数是指定压缩的质量，如果不希望压缩直接设为100
                android.util.Log.i("TAG", "run: " + file.getAbsolutePath() + "目录文件夹下");

                // Returning inside try still runs the finally block, which flushes and closes the
                // stream before the path reaches the caller.
                return file.getAbsolutePath();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null){
                    out.flush();
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        }
        return null;
    }


}
