/*
 * Lets a user create a panorama group, or edit one passed in through the intent, from a title,
 * detail, address, room type and up to six images, and posts it as a multipart request.
 * initialization wires the views and, in edit mode, decodes the group's stored JSON into the form
 * and grid, while the grid click and onActivityResult append images chosen in
 * SelectPanoramaActivity. commitData splits the grid's images into device files to upload and
 * already-hosted images to reference, builds a panorama_json parameter, and posts to the endpoint
 * chosen in initialization. The fields from_edit, details, panoramaGroupWorkbean and url, set once
 * in initialization, decide which branch commitData takes.
 */
package com.torlemex.mr.jlt.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.adapter.SelectPanoramaGridViewAdapter;
import com.torlemex.mr.jlt.dialog.SelectRoomTypeDialog;
import com.torlemex.mr.jlt.inter.SelectRoomTypeCallBack;
import com.torlemex.mr.jlt.mode.CommitPanoramaGroupBean;
import com.torlemex.mr.jlt.mode.PanoramaDraftDetailBean;
import com.torlemex.mr.jlt.mode.PanoramaGroupWorkDetails;
import com.torlemex.mr.jlt.mode.PanoramaGroupWorkListBean;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.Log;
import com.torlemex.mr.jlt.tool.MyToast;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatePanoramaGroupActivity extends BaseActivity implements View.OnClickListener {

    private GridView gvGroup;
    private EditText etTitle, etDetail, etAddress;
    private TextView tvRoomType;
    private LinearLayout llSelectRoomType;
    private TextView commit;
    private SelectRoomTypeDialog dialog;
    private ImageView ivBack;
    private ArrayList<PanoramaDraftDetailBean> mPicList = new ArrayList<>();
    private SelectPanoramaGridViewAdapter mGridViewAddImgAdapter;
    private final String TAG = CreatePanoramaGroupActivity.class.getSimpleName();
    /**
     * Holds the from_activity extra; a non-empty value switches initialization into edit mode, and
     * commitData attaches idParam only when it is non-null.
     */
    private String from_edit;
    /**
     * Group being edited, read from the from_activity_panorama extra; its id becomes idParam on
     * commit.
     */
    private PanoramaGroupWorkListBean.PanoramaGroupWorkBean panoramaGroupWorkbean;
    /**
     * Endpoint path chosen once in initialization, edit or create, and passed through SETURL when
     * committing.
     */
    private String url;
    /**
     * Parsed form of the edited group's customer_panoramas JSON; it is non-null only in edit mode,
     * and commitData uses that to choose which JSON to build.
     */
    private PanoramaGroupWorkDetails details;
    private int oldImageSize = 0;
    /**
     * Rebuilt on each commit with one entry per hosted image, keyed by the image's index among
     * hosted images only.
     */
    private JSONArray networkImgArray;
    /**
     * Rebuilt on each commit with one entry per device file, keyed by the file's index among
     * device files only.
     */
    private JSONArray localImagejsonArray;
    private JSONObject localImagejsonObject;
    /**
     * Set only in edit mode; once non-null it is preferred over localImagejsonObject when building
     * panorama_json.
     */
    private JSONObject editJsonObject;
    /**
     * Carries customer_panoramas_id for the edit request; built in commitData.
     */
    private OkHttpClientManager.Param idParam;

    @Override
    public int intiLayout() {
        return R.layout.act_create_panorama_group;
    }

    @Override
    protected void initialization() {
        // Hide the search controls inherited from BaseActivity, which this screen does not use.
        top_navigation_search.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);

        etTitle = (EditText) findViewById(R.id.et_create_panorama_group_title);
        etDetail = (EditText) findViewById(R.id.et_create_panorama_group_detail);
        gvGroup = (GridView) findViewById(R.id.gv_create_panorama_group);

        tvRoomType = (TextView) findViewById(R.id.tv_create_panorama_select_room_type);
        etAddress = (EditText) findViewById(R.id.et_create_panorama_name);

        llSelectRoomType = (LinearLayout) findViewById(R.id.ll_create_panorama_select_room_type);
        commit = (TextView) findViewById(R.id.tv_create_panorama_commit);
        ivBack = (ImageView) findViewById(R.id.top_navigation_back);

        commit.setOnClickListener(this);
        llSelectRoomType.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        dialog = new SelectRoomTypeDialog(this);
        // The dialog reports the chosen room type through this callback; commitData later sends
        // that text unencoded as panoramaNoun.
        dialog.setRoomTypeCallBack(new SelectRoomTypeCallBack() {
            @Override
            public void getRoomType(String roomtype) {
                tvRoomType.setText(roomtype);
            }
        });

        // The adapter must exist before the edit branch below calls addAll on it.
        initGridView();

        Intent intent = getIntent();
        from_edit = intent.getStringExtra("from_activity");
        if (from_edit != null && !from_edit.isEmpty()) {
            ArrayList<PanoramaDraftDetailBean> editArrayBean = new ArrayList<>();
            panoramaGroupWorkbean = (PanoramaGroupWorkListBean.PanoramaGroupWorkBean) intent.getSerializableExtra("from_activity_panorama");
            // customer_panoramas is a JSON string; Gson turns it into the details object whose
            // image list drives the loop below.
            details = XLHApplication.getInstance().getGson().fromJson(panoramaGroupWorkbean.getCustomer_panoramas(), PanoramaGroupWorkDetails.class);

            // Element i of the stored array carries its fields under keys suffixed with i,
            // matching how commitData writes hosted images, so the switch calls the i-th getter
            // set: the third element yields getImageUrl2. An index above 5 matches no case and
            // adds an empty bean.
            for (int i = 0; i < details.getPanoramaImageArry().size(); i++) {
                PanoramaGroupWorkDetails.PanoramaImageArryBean imageArray = details.getPanoramaImageArry().get(i);
                PanoramaDraftDetailBean draftbean = new PanoramaDraftDetailBean();
                switch (i) {
                    case 0:
                        draftbean.setImgPath(imageArray.getImageUrl0());
                        draftbean.setImgSmallPath(imageArray.getImageUrlSmall0());
                        draftbean.setImgName(imageArray.getImageName0());
                        break;
                    case 1:
                        draftbean.setImgPath(imageArray.getImageUrl1());
                        draftbean.setImgSmallPath(imageArray.getImageUrlSmall1());
                        draftbean.setImgName(imageArray.getImageName1());
                        break;
                    case 2:
                        draftbean.setImgPath(imageArray.getImageUrl2());
                        draftbean.setImgSmallPath(imageArray.getImageUrlSmall2());
                        draftbean.setImgName(imageArray.getImageName2());
                        break;
                    case 3:
                        draftbean.setImgPath(imageArray.getImageUrl3());
                        draftbean.setImgSmallPath(imageArray.getImageUrlSmall3());
                        draftbean.setImgName(imageArray.getImageName3());
                        break;
                    case 4:
                        draftbean.setImgPath(imageArray.getImageUrl4());
                        draftbean.setImgSmallPath(imageArray.getImageUrlSmall4());
                        draftbean.setImgName(imageArray.getImageName4());
                        break;
                    case 5:
                        draftbean.setImgPath(imageArray.getImageUrl5());
                        draftbean.setImgSmallPath(imageArray.getImageUrlSmall5());
                        draftbean.setImgName(imageArray.getImageName5());
                        break;
                }
                editArrayBean.add(draftbean);
            }
            // Title, detail and address were URL-encoded by getTextString when committed, so they
            // are decoded before filling the form; if decoding throws, the remaining setters and
            // the grid fill are skipped.
            try {
                tvRoomType.setText(Constants.decodeURL(details.getPanoramaNoun()));
                etDetail.setText(Constants.decodeURL(details.getPanoramaDetaile()));
                etAddress.setText(Constants.decodeURL(details.getPanoramaAdress()));
                etTitle.setText(Constants.decodeURL(details.getPanoramaTItle()));
                mGridViewAddImgAdapter.addAll(editArrayBean);
                oldImageSize = editArrayBean.size();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Edit mode posts to the edit endpoint; every other launch uses the create endpoint.
            url = Constants.EDIT_PANORAMA_GROUP;
        } else {
            url = Constants.PANORAMA;
        }


    }

    private void initGridView() {
        mGridViewAddImgAdapter = new SelectPanoramaGridViewAdapter(this, mPicList);
        gvGroup.setAdapter(mGridViewAddImgAdapter);

        gvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap on the last visible child opens the picker; taps on other cells do
                // nothing here.
                if (position == parent.getChildCount() - 1) {
                    if (mPicList.size() == 6) // 最多六张图片
                        return;
                    Intent intent = new Intent(CreatePanoramaGroupActivity.this, SelectPanoramaActivity.class);
                    // The picker is told how many items the grid already holds, as the adapter
                    // reports it.
                    intent.putExtra("select_num", mGridViewAddImgAdapter.getCount());
                    CreatePanoramaGroupActivity.this.startActivityForResult(intent, 1000);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code used by the grid click and 300 the only result code accepted;
        // any other result, such as a cancel, leaves the grid unchanged.
        if (requestCode == 1000 && resultCode == 300) {
            Bundle extras = data.getExtras();
            // selectDatas carries the chosen images as a serializable list, appended after the
            // existing grid items.
            ArrayList<PanoramaDraftDetailBean> array = (ArrayList<PanoramaDraftDetailBean>) extras.getSerializable("selectDatas");
            mGridViewAddImgAdapter.addAll(array);
            mGridViewAddImgAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_create_panorama_commit:
                commitData();
                break;
            case R.id.ll_create_panorama_select_room_type:
                if (dialog != null) {
                    dialog.show();
                }
                break;
            case R.id.top_navigation_back:
                finish();
                break;
        }

    }

    /**
     * 获取EditText内容（URL编码，读取时逐项解码）
     */
    private String getTextString(EditText et) {
        // Every space is removed, not only outer ones, before encoding: " my room " becomes
        // "myroom", and "a&b" becomes "a%26b".
        return Uri.encode(et.getText().toString().replace(" ", "").trim());
    }

    /**
     * 上传数据功能
     */
    private void commitData() {
        Map<String, String> bodyParmsas = new HashMap<>();
        bodyParmsas.put("panoramaTItle", getTextString(etTitle));
        bodyParmsas.put("panoramaDetaile", getTextString(etDetail));
        bodyParmsas.put("panoramaAdress", getTextString(etAddress));
        // Room type is sent as displayed, without URL encoding.
        bodyParmsas.put("panoramaNoun", tvRoomType.getText().toString());

        OkHttpClientManager.Param param = null;
        List<File> files = new ArrayList<>();
        List<String> fileKeyNames = new ArrayList<>();
        ArrayList<File> locationFile = new ArrayList<>();
        ArrayList<PanoramaDraftDetailBean> netWorkFile = new ArrayList<>();
        List<PanoramaDraftDetailBean> nowData = mGridViewAddImgAdapter.getData();
        for (int i = 0; i < nowData.size(); i++) {
            PanoramaDraftDetailBean panoramaDraftDetailBean = nowData.get(i);
            // A path containing SITICHING_PANORAMA_PATH marks an image on the device that must be
            // uploaded; any other path is treated as an already-hosted image referenced by its
            // URL.
            if (panoramaDraftDetailBean.getImgPath().contains(Constants.SITICHING_PANORAMA_PATH)) {
                locationFile.add(new File(panoramaDraftDetailBean.getImgPath()));
            } else {
                netWorkFile.add(panoramaDraftDetailBean);
            }
        }
        try {
            networkImgArray = new JSONArray();
            // Hosted images are numbered from 0 in grid order: with two hosted images the entries
            // hold imageName0, imageUrl0, imageUrlSmall0 and then imageName1, imageUrl1,
            // imageUrlSmall1.
            for (int i = 0; i < netWorkFile.size(); i++) {
                String urlKey = "imageUrl" + i;
                String smallUrlKey = "imageUrlSmall" + i;
                String nameKey = "imageName" + i;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(nameKey, netWorkFile.get(i).getImgName());
                jsonObject.put(urlKey, netWorkFile.get(i).getImgPath());
                jsonObject.put(smallUrlKey, netWorkFile.get(i).getImgSmallPath());
                networkImgArray.put(jsonObject);
            }
            localImagejsonArray = new JSONArray();
            for (int i = 0; i < locationFile.size(); i++) {
                Log.e("上传图片路径" + locationFile.get(i).getAbsolutePath());
                files.add(new File(locationFile.get(i).getAbsolutePath()));
                // Upload part names continue after the hosted images while the JSON keys restart
                // at 0: with two hosted images and one device file, the file is sent as
                // customer_panorama2 and described as imageName0 with an empty imageUrl0.
                fileKeyNames.add("customer_panorama" + (netWorkFile.size() + i));

                JSONObject imagePathJson = new JSONObject();
                imagePathJson.put("imageName" + i, locationFile.get(i).getName());
                imagePathJson.put("imageUrl" + i, "");
                localImagejsonArray.put(imagePathJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The multipart call takes arrays, so files and part names are copied into parallel arrays
        // of equal length and order.
        File[] fileArray = new File[files.size()];
        files.toArray(fileArray);
        String[] fileKeyArray = new String[fileKeyNames.size()];
        fileKeyNames.toArray(fileKeyArray);
        try {
            // In edit mode the JSON lists the hosted images and the group id travels as a separate
            // customer_panoramas_id parameter; in create mode the JSON lists the device files
            // being uploaded.
            if (details != null) {
                // The encoded form fields are serialized by Gson and reparsed so the image array
                // can be added as a nested JSON array rather than as a string.
                String panoramaListJson = XLHApplication.getInstance().getGson().toJson(bodyParmsas);
                editJsonObject = new JSONObject(panoramaListJson);
                editJsonObject.put("panoramaImageArry", networkImgArray);
                android.util.Log.i(TAG, "commitData: networkImgArray = " + networkImgArray.toString());

                idParam = new OkHttpClientManager.Param("customer_panoramas_id", panoramaGroupWorkbean.getCustomer_panoramas_id());
            } else {
                String panoramaListJson = XLHApplication.getInstance().getGson().toJson(bodyParmsas);
                localImagejsonObject = new JSONObject(panoramaListJson);
                localImagejsonObject.put("panoramaImageArry", localImagejsonArray);
                android.util.Log.i(TAG, "commitData localImagejsonArray: " + localImagejsonArray );

            }
            // panorama_json holds the four form fields plus panoramaImageArry, taken from
            // whichever object this commit built for its mode.
            param = new OkHttpClientManager.Param("panorama_json", editJsonObject == null ? localImagejsonObject.toString() : editJsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("参数：" + param.toString());
        try {
            // from_edit is null only in create mode; the edit branch posts the same data plus
            // idParam.
            if (from_edit == null) {
                OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(url),
                        new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                // Network failures are only logged; the user sees no message and
                                // the form stays open.
                                android.util.Log.i(TAG, "onError: " + e.getMessage());
                                android.util.Log.i(TAG, "onError: " + request.toString());
                            }

                            @Override
                            public void onResponse(String response) {
                                // A code of 0 means success: the server's message is shown and the
                                // screen closes. Any other code shows a generic upload-failure
                                // toast and keeps the form open for another try.
                                CommitPanoramaGroupBean bean = XLHApplication.getInstance().getGson().fromJson(response, CommitPanoramaGroupBean.class);
                                if (bean.getCode() == 0) {
                                    MyToast.showTextToast(CreatePanoramaGroupActivity.this, bean.getMsg());
                                    finish();
                                } else {
                                    MyToast.showTextToast(CreatePanoramaGroupActivity.this, "上传失败");
                                }
                                android.util.Log.i(TAG, "onResponse: " + response);
                            }
                        }, fileArray, fileKeyArray, param);
            } else {
                // Same request and response handling as the create branch, with the
                // customer_panoramas_id parameter appended after panorama_json.
                OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(url),
                        new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                android.util.Log.i(TAG, "onError: " + e.getMessage());
                                android.util.Log.i(TAG, "onError: " + request.toString());
                            }

                            @Override
                            public void onResponse(String response) {
                                // Success and failure are judged by the same code check as in the
                                // create branch.
                                CommitPanoramaGroupBean bean = XLHApplication.getInstance().getGson().fromJson(response, CommitPanoramaGroupBean.class);
                                if (bean.getCode() == 0) {
                                    MyToast.showTextToast(CreatePanoramaGroupActivity.this, bean.getMsg());
                                    finish();
                                } else {
                                    MyToast.showTextToast(CreatePanoramaGroupActivity.this, "上传失败");
                                }
                                android.util.Log.i(TAG, "onResponse: " + response);
                            }
                        }, fileArray, fileKeyArray, param, idParam);
            }
        } catch (IOException e) {
            // postAsyn declares IOException; it is printed here and the screen stays open without
            // telling the user.
            e.printStackTrace();
        }

    }


}
