/*
 * Form for posting a review of an ordered product, with up to six photos. Intent extras supply the
 * product id, order id, product image and name, and the user name. The product can be picked again
 * through AllCommodityListActivity (request 1000). Photos come from the Matisse picker (request
 * 188) and are appended to selectList, which the grid adapter displays. imageCount tracks how many
 * photos are present across picks and deletions (deleteCallBack), so the picker is only offered
 * the remaining slots. Commit sends the text fields plus one file part per photo to ADD_REVIEW. On
 * a success code it clears the form, sets result 1000 and finishes.
 */
package com.torlemex.mr.jlt.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.activity.cardTool.Glide4Engine;
import com.torlemex.mr.jlt.adapter.pic.GridImageReleaseAdapter;
import com.torlemex.mr.jlt.inter.ReleaseGridDelInterface;
import com.torlemex.mr.jlt.mode.BaseBean;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.MyToast;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;
import com.torlemex.mr.jlt.view.FullyGridLayoutManager;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingDrawable;

public class ReleaseActivity extends BaseActivity implements View.OnClickListener, ReleaseGridDelInterface {
    private TextView tvSelectComment;
    private TextView commit;
    private LinearLayout ll_top_left;
    private EditText etCommodityComment;
    private RecyclerView pic_recycler;
    /**
     * Paths of the chosen photos. The grid shows them, and commit uploads them in this order.
     */
    private List<String> selectList = new ArrayList<>();
    /**
     * Cap passed to the adapter so the grid knows when to stop offering an add cell.
     */
    private int maxSelectPicNum = 6;
    private GridImageReleaseAdapter adapter;
    private MaterialRatingDrawable materialRatingDrawable;
    private String rating;
    private String service;
    private String attitude;
    private String commodityName;
    /**
     * An empty string means no product is chosen; the commit click refuses to send while it is
     * empty.
     */
    private String commodityID = "";
    private String orderID;//订单号
    private String productID;//商品ID号
    private ImageView iv_release_commodityImg;
    private TextView tv_release_commodity_name;
    /**
     * Number of photos currently chosen. Picks raise it, deleteCallBack lowers it, and
     * onAddPicClick uses it to size the next pick.
     */
    private int imageCount = 0;
    private String userName;
    /**
     * Recomputed on every add click as the number of photos the picker may still return.
     */
    private int MAX_IMAGE_COUNT = 6;

    @Override
    public int intiLayout() {
        return R.layout.fragment_release;
    }


    @Override
    protected void initialization() {


        commodityID = getIntent().getStringExtra("from_commodity_id");
        orderID = getIntent().getStringExtra("from_order_id");
        String commodityImg = getIntent().getStringExtra("from_commodity_img");
        commodityName = getIntent().getStringExtra("from_commodity_name");
        userName = getIntent().getStringExtra("from_user_name");

        iv_release_commodityImg = findViewById(R.id.iv_release_commodityImg);
        tv_release_commodity_name = findViewById(R.id.tv_release_commodity_name);
        // Image URLs are built by prefixing Constants.IMAGE to the relative path from the intent.
        Glide.with(this).load(Constants.IMAGE + commodityImg).into(iv_release_commodityImg);
        tv_release_commodity_name.setText(commodityName);


        top_navigation_text.setText("发布");
        ll_top_left = findViewById(R.id.ll_top_left);
        ll_top_left.setOnClickListener(this);
        top_navigation_search.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        tvSelectComment = findViewById(R.id.tv_release_select_commodity);
        etCommodityComment = findViewById(R.id.et_release_comment);
        commit = findViewById(R.id.tv_release_commit);
        tvSelectComment.setOnClickListener(this);
        commit.setOnClickListener(this);
        initPicSelect();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
            case R.id.tv_release_select_commodity:

                Intent intent = new Intent(this, AllCommodityListActivity.class);
                // Request code 1000 is matched in onActivityResult to read the chosen product.
                startActivityForResult(intent, 1000);

                break;
            case R.id.tv_release_commit:
                if (commodityID.equals("")) {
                    Toast.makeText(this, "请选择商品", Toast.LENGTH_SHORT).show();
                } else {
                    releaseCommodityComment();
                }
                break;
        }
    }

    /**
     * 初始化图片选择器
     */
    private void initPicSelect() {

        pic_recycler = (RecyclerView) findViewById(R.id.pic_recycler);
        // Three-column vertical grid for the photo thumbnails.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        pic_recycler.setLayoutManager(manager);
        // The adapter gets the add-photo listener and this activity as its delete callback, so
        // both picks and removals keep imageCount in step.
        adapter = new GridImageReleaseAdapter(this, onAddPicClickListener);
        adapter.setInterFace(this);
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectPicNum);
        pic_recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageReleaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // position indexes selectList, so a tap is only handled when the list has entries.
                if (selectList.size() > 0) {
                    String picturePath = selectList.get(position);

                    // Each path is wrapped in a LocalMedia for the preview, which opens at the
                    // tapped position.
                    ArrayList<LocalMedia> images = new ArrayList<>();
                    for (int i = 0; i < selectList.size(); i++) {
                        LocalMedia image = new LocalMedia();
                        image.setPath(selectList.get(i));
                        images.add(image);
                    }

                    PictureSelector.create(ReleaseActivity.this).externalPicturePreview(position, images);


                }
            }
        });

    }


    private GridImageReleaseAdapter.onAddPicClickListener onAddPicClickListener = new GridImageReleaseAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {


            // Remaining slots are computed from the fixed limit of 6. For example, with imageCount
            // 2 this gives 4, and with 0 it gives 6.
            MAX_IMAGE_COUNT = Math.abs(imageCount - 6);

            Log.i("ReleaseActivity", "onAddPicClick: imageCount = " + imageCount);
            Log.i("ReleaseActivity", "onAddPicClick: MAX_IMAGE_COUNT = " + MAX_IMAGE_COUNT);

            // With six photos already chosen the result is 0, so the picker is not opened.
            if (MAX_IMAGE_COUNT >= 1) {
                // Image-only picker limited to the remaining slots. Its result returns with
                // request code 188.
                Matisse.from(ReleaseActivity.this)
                        .choose(MimeType.ofImage())
                        .theme(R.style.Matisse_Zhihu)
                        .countable(false)
                        .showSingleMediaType(true)
                        .maxSelectable(MAX_IMAGE_COUNT)
                        .originalEnable(true)
                        .maxOriginalSize(10)
                        .imageEngine(new Glide4Engine())
                        .forResult(188);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the current photos and product
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188://选择图片返回
                    // Paths returned by the picker are added to the count and to selectList. For
                    // example, 2 existing photos plus 3 picked gives imageCount 5.
                    imageCount += Matisse.obtainPathResult(data).size();
                    Log.i("ReleaseActivity", "onActivityResult: imageCount = " + imageCount);
                    selectList.addAll(Matisse.obtainPathResult(data));
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    break;
                case 1000://选择商品返回
                    // The list screen returns the product as "Order_id"/"Order_name". The id
                    // becomes the product_id sent on commit and also clears the empty-product
                    // guard.
                    commodityID = data.getStringExtra("Order_id");
                    commodityName = data.getStringExtra("Order_name");
                    tvSelectComment.setText(commodityName);
                    break;
            }
        }
    }

    //提交商品评论
    private void releaseCommodityComment() {
        String commodityComment = etCommodityComment.getText().toString();
        // Text fields of the review request.
        Map<String, String> map = new HashMap<>();
        map.put("name", userName);
        map.put("text", commodityComment);
        map.put("types", "3");
        map.put("product_id", commodityID);
        map.put("order_id", orderID);
        // rating, attitude and service are always sent as "5".
        map.put("rating", "5");
        map.put("attitude", "5");
        map.put("service", "5");
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("businesscard", XLHApplication.getInstance().getGson().toJson(map));
        List<File> fileList = new ArrayList<>();
        List<String> nameList = new ArrayList<>();
        // Each path becomes a file part named review_images1, review_images2 and so on. The
        // numbering is 1-based and follows selectList order, so two photos give review_images1 and
        // review_images2.
        for (int i = 0; i < selectList.size(); i++) {
            com.torlemex.mr.jlt.tool.Log.e("上传图片路径" + selectList.get(i));
            fileList.add(new File(selectList.get(i)));
            nameList.add("review_images" + (i + 1));
        }
        // postAsyn takes arrays, so the lists are copied into arrays of the same length.
        File[] files = new File[fileList.size()];
        fileList.toArray(files);
        String[] nameS = new String[nameList.size()];
        nameList.toArray(nameS);
        String url = XLHApplication.getInstance().SETURL(Constants.ADD_REVIEW);
        try {
            OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {

                }

                @Override
                public void onResponse(String response) {
                    Log.i("TAG", "onResponse: " + response);
                    BaseBean baseBean = XLHApplication.getInstance().getGson().fromJson(response, BaseBean.class);
                    // Code 0 is treated as success. The form is reset and the caller receives
                    // result code 1000 before the screen closes.
                    if (baseBean.getCode() == 0) {
                        Toast.makeText(ReleaseActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                        adapter.setList(new ArrayList<>());
                        tvSelectComment.setText("选择评价商品");
                        commodityID = "";
                        etCommodityComment.setText("");
                        etCommodityComment.setFocusable(false);
                        setResult(1000);
                        finish();
                    } else {
                        // Any other code shows the server's message and keeps the form for another
                        // try.
                        MyToast.showTextToast(ReleaseActivity.this, baseBean.getMsg());
                    }
                }
            }, files, nameS, map);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void deleteCallBack() {
        // Called by the adapter when a photo is removed, so the next add click offers one more
        // slot.
        imageCount--;
        Log.i("ReleaseActivity", "deleteCallBack: imageCount = " + imageCount);
    }
}
