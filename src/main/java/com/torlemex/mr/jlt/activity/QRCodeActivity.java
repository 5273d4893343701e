/*
 * Shows the signed-in user's QR code, or a button that leads to uploading a name card when none is
 * stored. On startup it reads the user id from preferences and looks up the saved "qrcode_url" for
 * that user, with "404" meaning nothing is saved. When a URL exists, the screen shows the avatar,
 * the user name and a bitmap generated from the URL. The save button builds the same bitmap again
 * and hands it to saveImage. saveImage writes it as a JPEG under an "xlh" folder on external
 * storage, registers it with the gallery and asks the media scanner to index it.
 */
package com.torlemex.mr.jlt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.activity.cardTool.NameCardActivity;
import com.torlemex.mr.jlt.activity.collection.ShareCollection;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.ImageUtils;
import com.torlemex.mr.jlt.tool.Log;
import com.torlemex.mr.jlt.tool.MyToast;
import com.torlemex.mr.jlt.tool.SharePreferUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class QRCodeActivity extends BaseActivity {
    private SimpleDraweeView qr_portrait_image;
    private SimpleDraweeView qr_code_image;
    private TextView save_qr, upload_tv;
    private TextView name_qr;
    /**
     * Content encoded in the QR bitmap; the value "404" is the lookup default and stands for "no
     * card uploaded yet".
     */
    private String my_url;

    @Override
    public int intiLayout() {
        return R.layout.qr_code_layout;
    }

    @Override
    protected void initialization() {
        top_navigation_text.setText("我的二维码");
        searchView.setVisibility(View.GONE);
        top_navigation_search_iv.setVisibility(View.GONE);
        message_num.setVisibility(View.GONE);
        top_navigation_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QRCodeActivity.this.finish();
            }
        });

        //检测是否上传过名片
        my_url = ShareCollection.getString(SharePreferUtil.getString("user_id", ""), "qrcode_url", "404");
        Log.e("url:" + my_url);
        // "404" is the default passed to the lookup above, so matching it means no URL was ever
        // stored for this user id.
        if (my_url.equals("404")) {
            //如果未上传过名片，显示上传名片按钮
            upload_tv = findViewById(R.id.upload_tv);
            upload_tv.setVisibility(View.VISIBLE);
            upload_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(QRCodeActivity.this, NameCardActivity.class));
                    // Finishing here means going back from NameCardActivity does not return to
                    // this screen, which was set up for the not-uploaded state.
                    QRCodeActivity.this.finish();
                }
            });


        } else {
            //如果已经上传，显示二维码
            save_qr = findViewById(R.id.save_qr);
            save_qr.setVisibility(View.VISIBLE);
            qr_portrait_image = findViewById(R.id.qr_portrait_image);
            qr_code_image = findViewById(R.id.qr_code_image);
            name_qr = findViewById(R.id.name_qr);
            String name = SharePreferUtil.getString("user_name", "");
            name_qr.setText("" + name);
            // 261dp is converted to pixels and used for both sides, so the QR is square. The save
            // handler reuses the same wh, so the saved file has the same size as the on-screen
            // code.
            final int wh = ImageUtils.dip2px(this, 261);
            Uri uri = Uri.parse(Constants.IMAGE + SharePreferUtil.getString("user_image", ""));
            qr_portrait_image.setImageURI(uri);
            qr_code_image.setImageBitmap(ImageUtils.generateBitmap(my_url, wh, wh));
            save_qr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bitmap is generated again from my_url instead of being read back from
                    // the view.
                    saveImage(ImageUtils.generateBitmap(my_url, wh, wh));
                }
            });
        }

    }

    /**
     * Writes bmp as a JPEG to external storage, then makes it visible in the gallery. It shows a
     * failure toast and returns early if the write throws.
     */
    public void saveImage(Bitmap bmp) {
        // 首先保存图片到相册
        File appDir = new File(Environment.getExternalStorageDirectory(), "xlh");
        if (!appDir.exists()) {
            // mkdir creates only this last folder and its result is not checked. If the folder is
            // still missing, the FileOutputStream below throws FileNotFoundException, which is
            // handled as a failure.
            appDir.mkdir();
        }
        // A millisecond timestamp gives each save its own file name, for example
        // 1700000000000.jpg.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            MyToast.showTextToast(this, "保存失败");
            return;
        } catch (IOException e) {
            e.printStackTrace();
            MyToast.showTextToast(this, "保存失败");
            return;
        }
        //通知更新相册
        try {
            // Adds the file to the MediaStore images collection. If this fails it is only logged
            // and the method still reports success, because the file is already written.
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();
        // The scan broadcast asks the media scanner to index the new file so gallery apps pick it
        // up.
        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        sendBroadcast(intent);
        MyToast.showTextToast(this, "保存成功");
    }
}
