/*
 * Collects a business card and uploads it. Name and phone are prefilled from preferences. A logo
 * and up to MAX_IMAGES card pictures are picked with Matisse, and an optional panorama group is
 * fetched from the server and chosen in NameCardPanoramaSelectActivty. Every picker answers
 * through onActivityResult, keyed by its request code, which fills logoPath, imagePaths or
 * panorama. upload validates the form and sends the fields and files as one multipart post.
 * UploadCallBack saves the returned QR code address and opens QRCodeActivity.
 */
package com.torlemex.mr.jlt.activity.cardTool;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.activity.BaseActivity;
import com.torlemex.mr.jlt.activity.QRCodeActivity;
import com.torlemex.mr.jlt.activity.collection.ShareCollection;
import com.torlemex.mr.jlt.mode.PanoramaGroupWorkDetails;
import com.torlemex.mr.jlt.mode.PanoramaGroupWorkListBean;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.Log;
import com.torlemex.mr.jlt.tool.MyToast;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;
import com.torlemex.mr.jlt.tool.SharePreferUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传名片：姓名、电话、地址、网址、logo、名片图片和一个全景组，成功后保存二维码地址
 */
public class NameCardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Path passed through SETURL to build the upload address.
     */
    private static final String UPLOAD_CARD = "businesscard/add";
    /**
     * The three request codes must stay distinct, because onActivityResult tells the results apart
     * only by them.
     */
    private static final int PICK_LOGO = 1;
    private static final int PICK_IMAGES = 2;
    private static final int SELECT_PANORAMA = 3;
    /**
     * Caps the total number of card pictures across several picks, not the number per pick.
     */
    private static final int MAX_IMAGES = 20;

    private EditText etName, etPhone, etAddress, etUrl;
    private ImageView ivLogo;
    private TextView tvPanorama, tvImages, tvCommit;
    private LinearLayout llImages;
    /**
     * Stays null until a logo is picked; upload then sends no logo part.
     */
    private String logoPath;
    /**
     * Grows with each pick; its order sets the card_images numbering in upload.
     */
    private final List<String> imagePaths = new ArrayList<>();
    /**
     * Null until a group is chosen; without it customer_panoramas_id is left out of the post.
     */
    private PanoramaGroupWorkListBean.PanoramaGroupWorkBean panorama;

    @Override
    public int intiLayout() {
        return R.layout.act_name_card;
    }

    @Override
    protected void initialization() {
        // The navigation views and searchView are inherited from BaseActivity.
        top_navigation_text.setText("上传名片");
        top_navigation_search.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        top_navigation_back.setOnClickListener(this);
        etName = findViewById(R.id.et_card_name);
        etPhone = findViewById(R.id.et_card_phone);
        etAddress = findViewById(R.id.et_card_address);
        etUrl = findViewById(R.id.et_card_url);
        ivLogo = findViewById(R.id.iv_card_logo);
        tvPanorama = findViewById(R.id.tv_card_panorama);
        tvImages = findViewById(R.id.tv_card_images);
        llImages = findViewById(R.id.ll_card_images);
        tvCommit = findViewById(R.id.tv_card_commit);
        // Both fields fall back to empty text when the user name or phone was never saved.
        etName.setText(SharePreferUtil.getString("user_name", ""));
        etPhone.setText(SharePreferUtil.getString("user_telephone", ""));
        ivLogo.setOnClickListener(this);
        tvPanorama.setOnClickListener(this);
        tvImages.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        // Called once with no pictures, so the button text starts at (0/20).
        showImages();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_navigation_back:
                finish();
                break;
            case R.id.iv_card_logo:
                // The logo is a single picture.
                pickImages(1, PICK_LOGO);
                break;
            case R.id.tv_card_images:
                // With 15 pictures the picker allows 5 more; at 20 a toast is shown instead and no
                // picker opens.
                if (imagePaths.size() >= MAX_IMAGES) {
                    MyToast.showTextToast(this, "最多上传" + MAX_IMAGES + "张名片图片");
                } else {
                    pickImages(MAX_IMAGES - imagePaths.size(), PICK_IMAGES);
                }
                break;
            case R.id.tv_card_panorama:
                getPanoramaGroups();
                break;
            case R.id.tv_card_commit:
                upload();
                break;
        }
    }

    /**
     * max limits only this one pick. requestCode comes back with the result in onActivityResult.
     */
    private void pickImages(int max, int requestCode) {
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .theme(R.style.Matisse_Zhihu)
                .countable(false)
                .maxSelectable(max)
                .imageEngine(new Glide4Engine())
                .forResult(requestCode);
    }

    // the groups go to NameCardPanoramaSelectActivty, which answers with the chosen one
    private void getPanoramaGroups() {
        // The dialog stays up until one of the two callbacks dismisses it.
        showDialog();
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.GET_PANORAMA_GROUP),
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissDialog();
                        MyToast.showTextToast(NameCardActivity.this, "网络错误");
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        PanoramaGroupWorkListBean bean = XLHApplication.getInstance().getGson().fromJson(response, PanoramaGroupWorkListBean.class);
                        // Only code 0 with a non-empty list opens the selection screen. A null
                        // bean, any other code, or a missing or empty list shows a toast instead.
                        if (bean == null || bean.getCode() != 0 || bean.getData() == null || bean.getData().isEmpty()) {
                            MyToast.showTextToast(NameCardActivity.this, "还没有全景组");
                            return;
                        }
                        // The whole list goes along as an extra; the chosen group returns under
                        // SELECT_PANORAMA in the "bean" extra.
                        startActivityForResult(new Intent(NameCardActivity.this, NameCardPanoramaSelectActivty.class)
                                .putExtra("PanoramaGroupWorkListBean", bean), SELECT_PANORAMA);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result leaves the earlier choice as it was.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case PICK_LOGO:
                List<String> logo = Matisse.obtainPathResult(data);
                if (logo != null && !logo.isEmpty()) {
                    // Only the first path is used, since the logo pick allows one picture.
                    logoPath = logo.get(0);
                    Glide.with(this).load(logoPath).into(ivLogo);
                }
                break;
            case PICK_IMAGES:
                List<String> images = Matisse.obtainPathResult(data);
                if (images != null) {
                    // New paths are appended to the earlier ones, so the per-pick limit keeps the
                    // total at 20 or fewer. A picture chosen in two different picks is listed
                    // twice.
                    imagePaths.addAll(images);
                    showImages();
                }
                break;
            case SELECT_PANORAMA:
                panorama = (PanoramaGroupWorkListBean.PanoramaGroupWorkBean) data.getSerializableExtra("bean");
                if (panorama != null) {
                    tvPanorama.setText(panoramaTitle(panorama));
                }
                break;
        }
    }

    /**
     * customer_panoramas holds a JSON string whose title is URL-decoded. If parsing fails, if the
     * JSON is null (so details is null and the call throws), or if decoding is unsupported, the
     * label becomes "全景组" plus the id, for example "全景组12".
     */
    private String panoramaTitle(PanoramaGroupWorkListBean.PanoramaGroupWorkBean bean) {
        try {
            PanoramaGroupWorkDetails details = XLHApplication.getInstance().getGson()
                    .fromJson(bean.getCustomer_panoramas(), PanoramaGroupWorkDetails.class);
            return Constants.decodeURL(details.getPanoramaTItle());
        } catch (UnsupportedEncodingException | RuntimeException e) {
            return "全景组" + bean.getCustomer_panoramas_id();
        }
    }

    // thumbnails of the card pictures; tapping one takes it out
    private void showImages() {
        // The row is rebuilt from scratch on every call, so thumbnails always follow the order of
        // imagePaths, including after a removal.
        llImages.removeAllViews();
        // 80 dp converted to pixels: at density 2.0 this is 160 px, with a 16 px right margin.
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        for (final String path : imagePaths) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = size / 10;
            llImages.addView(image, params);
            Glide.with(this).load(path).into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove(Object) drops the first equal path, so with a duplicate only one copy
                    // goes per tap.
                    imagePaths.remove(path);
                    showImages();
                }
            });
        }
        // For example, three pictures give "(3/20)".
        tvImages.setText("添加名片图片(" + imagePaths.size() + "/" + MAX_IMAGES + ")");
    }

    /**
     * Checks run in order: name, then phone through Constants.checkPhone, then at least one
     * picture. The first failure shows a toast and stops; address and URL are optional and are
     * sent even when empty.
     */
    private void upload() {
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            MyToast.showTextToast(this, "请输入姓名");
            return;
        }
        if (!Constants.checkPhone(phone)) {
            MyToast.showTextToast(this, "手机输入有误");
            return;
        }
        if (imagePaths.isEmpty()) {
            MyToast.showTextToast(this, "请添加名片图片");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Sent as empty text if no user id is stored.
        params.put("customer_id", SharePreferUtil.getString("user_id", ""));
        params.put("firstname", name);
        params.put("telephone", phone);
        params.put("address", etAddress.getText().toString().trim());
        params.put("url", etUrl.getText().toString().trim());
        if (panorama != null) {
            params.put("customer_panoramas_id", panorama.getCustomer_panoramas_id());
        }
        // files and keys are parallel lists, so index i of keys names part i of files. A logo plus
        // two pictures gives logo, card_images1 and card_images2.
        List<File> files = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        if (logoPath != null) {
            files.add(new File(logoPath));
            keys.add("logo");
        }
        for (int i = 0; i < imagePaths.size(); i++) {
            files.add(new File(imagePaths.get(i)));
            keys.add("card_images" + (i + 1));
        }
        // Disabled so that a second tap cannot post again; each outcome below enables it again.
        tvCommit.setClickable(false);
        showDialog();
        try {
            OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(UPLOAD_CARD), new UploadCallBack(),
                    files.toArray(new File[0]), keys.toArray(new String[0]), params);
        } catch (IOException e) {
            // postAsyn declares IOException; here the button and dialog are restored just as in
            // onError.
            tvCommit.setClickable(true);
            dismissDialog();
            MyToast.showTextToast(this, "图片读取失败");
        }
    }

    /**
     * An inner class, so it can reach the activity's button, dialog and context.
     */
    class UploadCallBack extends OkHttpClientManager.ResultCallback<String> {
        @Override
        public void onError(Request request, Exception e) {
            tvCommit.setClickable(true);
            dismissDialog();
            MyToast.showTextToast(NameCardActivity.this, "网络错误");
        }

        @Override
        public void onResponse(String response) {
            Log.e("上传名片:" + response);
            tvCommit.setClickable(true);
            dismissDialog();
            UploadMode uploadMode = XLHApplication.getInstance().getGson().fromJson(response, UploadMode.class);
            // Here code is compared as the string "0", unlike the int code of the panorama list,
            // and success also needs data.
            if (uploadMode != null && "0".equals(uploadMode.getCode()) && uploadMode.getData() != null) {
                // QRCodeActivity shows this address as the card's QR code from now on
                ShareCollection.putString(SharePreferUtil.getString("user_id", ""), "qrcode_url", uploadMode.getData().getQrcode_url());
                MyToast.showTextToast(NameCardActivity.this, "名片上传成功");
                startActivity(new Intent(NameCardActivity.this, QRCodeActivity.class));
                finish();
            } else {
                // Gson returns null for an empty body, which shows a fixed failure text; otherwise
                // the server's message is shown.
                MyToast.showTextToast(NameCardActivity.this, uploadMode == null ? "上传失败" : uploadMode.getMsg());
            }
        }
    }
}
