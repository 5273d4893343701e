/*
 * Lets the user change their profile picture and display name, and uploads each change to the
 * edit-data endpoint. For the picture, a bottom popup offers camera (request code 2) or gallery
 * (request code 1). Both results go to CropPhotoManager, and the cropped image, handled as request
 * code 3, is decoded, written to head.jpg and posted. For the name, a full-screen popup holds an
 * EditText, and OK posts the trimmed text as "firstname". Both uploads share one CallBack, told
 * apart by typeNum. The state kept between a request and its reply is filePic, name_modify_Et and
 * the two popup fields.
 */
package com.torlemex.mr.jlt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.activity.cardTool.CropPhotoManager;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.Log;
import com.torlemex.mr.jlt.tool.MyToast;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;
import com.torlemex.mr.jlt.tool.SharePreferUtil;
import com.torlemex.mr.jlt.view.PopWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class NameImageActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout ll_top_left;
    private View createMainView;
    private SimpleDraweeView pic;
    private Bitmap head;
    private String fileName;
    /**
     * Created at the end of initialization and used by every crop path; in case 3 it also supplies
     * the URI of the cropped output.
     */
    CropPhotoManager cropPhotoManager;
    /**
     * Kept as a field so the popup's dismiss listener writes alpha 1 back onto the same attributes
     * object that createPop dimmed to 0.7.
     */
    WindowManager.LayoutParams params;
    private PopupWindow popupWindow;
    /**
     * Set only when the camera is launched and read again in request code 2 to build the crop
     * source, so it must still hold the capture file when the result arrives.
     */
    File filePic;
    private PopupWindow popName;
    private EditText new_name_et;
    private TextView name_modify;
    @Override
    public int intiLayout() {
        return R.layout.modify_data_layout;
    }

    @Override
    protected void initialization() {
        ll_top_left = (LinearLayout) findViewById(R.id.ll_top_left);
        top_navigation_text.setText(R.string.my_data);
        ll_top_left.setOnClickListener(this);
        top_navigation_search.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        // Inflated with no parent and never added to the window; its only use is as the anchor
        // passed to showAsDropDown for the name popup.
        createMainView = View.inflate(this, R.layout.modify_data_layout, null);
        findViewById(R.id.modify_name_rl).setOnClickListener(this);
        name_modify = (TextView) findViewById(R.id.arrow_name_modify);
        name_modify.setOnClickListener(this);
        findViewById(R.id.modify_image_rl).setOnClickListener(this);
        pic = (SimpleDraweeView) findViewById(R.id.up_head_pic);
        pic.setOnClickListener(this);
        // The stored "user_image" value is a relative path appended to Constants.IMAGE; CallBack
        // overwrites it after a successful upload, so the next launch shows the new picture.
        Uri uri = Uri.parse(Constants.IMAGE+SharePreferUtil.getString("user_image",""));
        pic.setImageURI(uri);
        name_modify.setText(SharePreferUtil.getString("user_name",""));
       cropPhotoManager = new CropPhotoManager(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_top_left:
                finish();
                break;
            case R.id.modify_image_rl:
                createPop();
                break;
            case R.id.modify_name_rl:
            case R.id.arrow_name_modify:
                modifyNameLayout();
                break;
            case R.id.up_head_pic:
                createPop();
                break;
            // The ids from here on belong to the popup layouts built in createPop and
            // modifyNameLayout, which register this activity as the click listener for their
            // buttons.
            case R.id.cancel:
                popupWindow.dismiss();
                break;
            case R.id.camera:
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Named by the current time in milliseconds, so each capture gets a new file
                // instead of overwriting an earlier one.
                filePic = new File(Constants.ImagePath, (System.currentTimeMillis()) + ".jpg");
                filePic.getParentFile().mkdirs(); // the camera writes its shot there
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断android版本是否为7.0及以上，如果是，则需要对cameraIntent进行配置
                    cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//赋予这个Uri临时写权限，android 7.0以上需要有这个
                    Uri contentUri = FileProvider.getUriForFile(NameImageActivity.this, "com.torlemex.mr.jlt.fileProvider", filePic);//1、要将content://格式的Uri传递给匹配的第三方app必须在code里面给传递过去的Uri赋予临时权限，
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);//2、同时此处的name也必须保持一致（com.torlemex.mr.jlt.fileProvider)
                }else cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(filePic));
                // The request codes must match onActivityResult: 2 is the camera here and 1 is the
                // gallery below.
                startActivityForResult(cameraIntent, 2);
                break;
            case R.id.pic_lib:
                Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(pickIntent, 1);
                break;
            case R.id.cancel_modify_name_tv:
                popName.dismiss();
                break;
            case R.id.ok_modify_name_tv:
                // Trimmed and then stripped of every space, so " Ann Lee " is sent as "AnnLee".
                // The field is read again by CallBack when the reply arrives.
                name_modify_Et = new_name_et.getText().toString().trim().replace(" ","");
                if (name_modify_Et.equals("")){
                    MyToast.showTextToast(this,"请输入名字");
                    return;
                }
                progressBar.showDialog();
                // CallBack(2) makes onResponse take the name branch, which is any typeNum other
                // than 1.
                OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.EDITDATA),
                        new CallBack(2),
                        new OkHttpClientManager.Param("firstname",name_modify_Et)
                        );
                break;
        }
    }

    private void createPop() {
        View poplayout = View.inflate(this, R.layout.image_head_layout, null);
        popupWindow = PopWindow.CreatePop(poplayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.take_photo_anim);
        popupWindow.showAtLocation((View) findViewById(R.id.bo), Gravity.BOTTOM, 0, 0);

        // Dims the whole activity window while the picture popup is showing; the dismiss listener
        // below restores it.
        params = getWindow().getAttributes();
        //当弹出Popupwindow时，背景变半透明
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        View cancel = poplayout.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        poplayout.findViewById(R.id.camera).setOnClickListener(this);
        View pic_lib = poplayout.findViewById(R.id.pic_lib);
        pic_lib.setOnClickListener(this);
        //设置Popupwindow关闭监听，当Popupwindow关闭，背景恢复1f
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode ==RESULT_OK) {
                    if (Constants.MIUISetStatusBarLightMode(this,true)){
                        cropPhotoManager.cropMPhoto(data.getData());
                    }else cropPhotoManager.cropPhoto(data.getData());

                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    if (Constants.MIUISetStatusBarLightMode(this, true)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//android 7.0及以上需使用content://格式的Uri
                            // Rebuilt from filePic with the same provider authority used when the
                            // camera was launched, so it points at the file the camera wrote.
                            Uri contentUri = FileProvider.getUriForFile(NameImageActivity.this, "com.torlemex.mr.jlt.fileProvider", filePic);
                            cropPhotoManager.cropMPhoto(contentUri);
                        } else cropPhotoManager.cropMPhoto(Uri.fromFile(filePic));

                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//android 7.0及以上需使用content://格式的Uri
                            Uri contentUri = FileProvider.getUriForFile(NameImageActivity.this, "com.torlemex.mr.jlt.fileProvider", filePic);
                            cropPhotoManager.cropPhoto(contentUri);
                        } else cropPhotoManager.cropPhoto(Uri.fromFile(filePic));

                    }
                }
                break;
            case 3:
                // The crop is read back whatever resultCode is. A bitmap that decodes to null, or
                // an Intent without the "data" extra, skips the upload.
                if (Constants.MIUISetStatusBarLightMode(this,true)){
                    try {
                        Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(cropPhotoManager.getContentUris()));
                        head = bitmap;
                        if (bitmap != null) {
                            setPicToView(bitmap);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }else {
                    if (data != null) {
                        Bitmap bitmap = data.getExtras().getParcelable("data");
                        head = bitmap;
                        if (bitmap != null) {
                            setPicToView(bitmap);
                        }
                    }
                }
                break;
        }
        // Called after every branch, including request codes this switch does not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }
    //上传图片
    private void setPicToView(Bitmap mBitmap) {
        // Shows the progress dialog first. The method then returns without writing or uploading
        // when external storage is not mounted.
        progressBar.showDialog();
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
            return;
        }

        FileOutputStream out = null;
        File file = new File(Constants.ImagePath);
        file.mkdirs();// 创建文件夹
        // A fixed name, so each upload overwrites the previous head.jpg.
        fileName = Constants.ImagePath + "head.jpg";
        try {
            out = new FileOutputStream(fileName);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);// 把数据写入文件
            file = new File(fileName);
            // Posted asynchronously as the file part "myimage"; CallBack(1) routes the reply to
            // the picture branch.
            OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.EDITDATA),
                    new CallBack(1),
                    file,"myimage");

        } catch (FileNotFoundException e) {
            // No callback will follow a failed write, so the dialog is closed here.
            progressBar.dismissDialog();
            e.printStackTrace();
        } catch (IOException e) {
            progressBar.dismissDialog();
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * typeNum 1 marks a picture upload and any other value marks a name change. Each instance is
     * built per request with the matching value.
     */
    class CallBack extends OkHttpClientManager.ResultCallback<String> {
        private int typeNum;

        public CallBack(int typeNum) {
            this.typeNum = typeNum;
        }

        @Override
        public void onError(Request request, Exception e) {
            progressBar.dismissDialog();
            MyToast.showTextToast(NameImageActivity.this, "网络错误");
        }

        @Override
        public void onResponse(String response) {
            Log.e(response);
            // The reply is parsed as Data; code 0 means success, and for a picture upload data
            // holds the new image path.
            NameImageActivity.Data codeMessage = XLHApplication.getInstance().getGson().fromJson(response, NameImageActivity.Data.class);
            if (codeMessage.getCode() == 0) {
                    if(typeNum==1){
                        Uri uri = Uri.parse(Constants.IMAGE + codeMessage.getData());
                        pic.setImageURI(uri);
                        SharePreferUtil.putString("user_image",codeMessage.getData());
                        // On success both branches update the view and the stored preference
                        // together and close the popup that started the request.
                        popupWindow.dismiss();
                    }else {//修改用户名字返回
                        SharePreferUtil.putString("user_name", name_modify_Et);
                        name_modify.setText(name_modify_Et);
                        popName.dismiss();
                    }
                // Result 222 is set only after a successful change, so the caller learns that the
                // profile was edited.
                setResult(222);
            }
            // Closes the dialog whatever code came back; a non-zero code changes nothing and shows
            // no message.
            progressBar.dismissDialog();
        }
    }
    /**
     * Gson target for the {code, msg, data} reply of the edit-data endpoint.
     */
    class Data{
        private int code;
        private String msg;
        private String data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
    /**
     * Written when OK is clicked and read by CallBack on success, so the label and the stored name
     * show exactly the value that was sent.
     */
    String name_modify_Et;
    /**
     * Builds a new popup each time, prefilled with the stored name, and routes its OK and cancel
     * buttons to onClick.
     */
    private void modifyNameLayout() {
        View poplayout = View.inflate(this, R.layout.modify_name, null);
        popName = PopWindow.CreatePop(poplayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
        new_name_et = (EditText) poplayout.findViewById(R.id.new_name_et);
        new_name_et.setText(SharePreferUtil.getString("user_name",""));
        TextView ok = (TextView) poplayout.findViewById(R.id.ok_modify_name_tv);
        TextView cancel = (TextView) poplayout.findViewById(R.id.cancel_modify_name_tv);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        popName.showAsDropDown(createMainView, 0, 0);
    }
}
