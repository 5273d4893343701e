/*
 * Lets the user pick a product, write review text and attach images, then posts them as one
 * multipart review request. Tapping the product label starts a product list for request 1000, and
 * the add-picture tile opens a Matisse picker for request 188. onActivityResult stores the chosen
 * product id and name or appends the picked image paths to selectList, which the grid adapter
 * shares. Commit validates the product and text length, then releaseCommodityComment uploads. A
 * success response resets the form and reports to the host through the listener cast in onAttach,
 * so the host must implement OnFinishListener.
 */
package com.torlemex.mr.jlt.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.activity.AllCommodityListActivity;
import com.torlemex.mr.jlt.activity.cardTool.Glide4Engine;
import com.torlemex.mr.jlt.adapter.pic.GridImageReleaseAdapter;
import com.torlemex.mr.jlt.inter.OnFinishListener;
import com.torlemex.mr.jlt.mode.BaseBean;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.Log;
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

public class ReleaseFragment extends BaseFragment implements View.OnClickListener {
    private OnFinishListener listener;
    private TextView tvSelectComment, commit;
    private EditText etCommodityComment;

    /**
     * Handed to the grid adapter in initPicSelect, so appending here and notifying the adapter
     * refreshes the grid.
     */
    private List<String> selectList = new ArrayList<>();
    private GridImageReleaseAdapter adapter;
    /**
     * Passed to the adapter's setSelectMax as the grid's image cap.
     */
    private int maxSelectPicNum = 6;
    private RecyclerView pic_recycler;
    /**
     * An empty commodityID means no product has been chosen, and onClick blocks commit in that
     * state. commodityName stays null until a product result arrives.
     */
    private String commodityID = "", commodityName;

    /**
     * Opens the Matisse image picker, and its result comes back through onActivityResult under the
     * same request code 188.
     */
    private GridImageReleaseAdapter.onAddPicClickListener onAddPicClickListener = new GridImageReleaseAdapter.onAddPicClickListener() {


        @Override
        public void onAddPicClick() {
            //图片选择
            Matisse.from(ReleaseFragment.this)
                    .choose(MimeType.ofImage())//图片类型
                    .theme(R.style.Matisse_Zhihu)
                    .countable(false)//true显示数字
                    .showSingleMediaType(true)//单独选择图片或视频
                    .maxSelectable(20)//最大选择数量
                    .originalEnable(true)//true=原图
                    .maxOriginalSize(10)
                    .imageEngine(new Glide4Engine())    // 加载方式
                    .forResult(188);
        }
    };


    @Override
    protected void initialization() {

        tvSelectComment = createMainView.findViewById(R.id.tv_release_select_commodity);
        etCommodityComment = createMainView.findViewById(R.id.et_release_comment);
        commit = createMainView.findViewById(R.id.tv_release_commit);
        tvSelectComment.setOnClickListener(this);
        commit.setOnClickListener(this);
        initPicSelect();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_release;
    }


    private void initPicSelect() {
        pic_recycler = createMainView.findViewById(R.id.pic_recycler);
        // Three-column vertical grid for the picked images.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        pic_recycler.setLayoutManager(manager);
        adapter = new GridImageReleaseAdapter(getActivity(), onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectPicNum);

        pic_recycler.setAdapter(adapter);

        adapter.setOnItemClickListener(new GridImageReleaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Wraps every selected path in a LocalMedia and opens the external preview
                // starting at the tapped position. The guard skips the preview when no images are
                // selected.
                if (selectList.size() > 0) {
                    String mediaType = selectList.get(position);

                    ArrayList<LocalMedia> mediaList = new ArrayList<>();
                    for (int i = 0; i < selectList.size(); i++) {
                        LocalMedia localMedia = new LocalMedia();
                        localMedia.setPath(selectList.get(i));
                        mediaList.add(localMedia);
                    }
                    PictureSelector.create(getActivity()).externalPicturePreview(position, mediaList);

                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled pick leaves the product and images
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    // Reads the "Order_id" and "Order_name" extras from the product list result
                    // and shows the name on the label.
                    commodityID = data.getStringExtra("Order_id");
                    commodityName = data.getStringExtra("Order_name");
                    tvSelectComment.setText(commodityName);
                    break;
                case 188:
                    // 图片选择结果回调
                    List<String> mSelectList = Matisse.obtainPathResult(data);
                    selectList.addAll(mSelectList);
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Sends fields name, text, product_id and a fixed rating of "5", plus one file per selected
     * image. Each image's part key is review_images followed by its 1-based index, so two images
     * are sent as review_images1 and review_images2.
     */
    private void releaseCommodityComment() {
        String commentContent = etCommodityComment.getText().toString();
        Map<String, String> map = new HashMap<>();
        map.put("name", commodityName);
        map.put("text", commentContent);//评价内容
        map.put("rating", "5");//星评
        map.put("product_id", commodityID);


        List<File> images = new ArrayList<>();
        List<String> imagesKey = new ArrayList<>();
        for (int i = 0; i < selectList.size(); i++) {
            Log.e("上传图片路径" + selectList.get(i));
            images.add(new File(selectList.get(i)));
            imagesKey.add("review_images" + (i + 1));
        }
        // Both arrays are built from lists filled in the same loop, so picture[i] pairs with
        // pictureKey[i].
        File[] picture = new File[images.size()];
        images.toArray(picture);

        String[] pictureKey = new String[imagesKey.size()];
        imagesKey.toArray(pictureKey);
        String url = XLHApplication.getInstance().SETURL(Constants.ADD_REVIEW);
        try {
            OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {

                }

                @Override
                public void onResponse(String response) {


                    android.util.Log.i("TAG", "onResponse: " + response);
                    BaseBean baseBean = XLHApplication.getInstance().getGson().fromJson(response, BaseBean.class);
                    if (baseBean.getCode() == 0) {
                        Toast.makeText(getActivity(), baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                        //清空数据
                        selectList.clear();
                        // Gives the adapter a new empty list, so it stops sharing selectList until
                        // the next image result calls setList(selectList).
                        adapter.setList(new ArrayList<String>());
                        tvSelectComment.setText("选择评价商品");
                        commodityID = "";
                        etCommodityComment.setText("");
                        etCommodityComment.setFocusable(false);
                        listener.onSuccess(0);

                    }
                }
            }, picture, pictureKey, map);
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (OnFinishListener) context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_release_select_commodity:
                Intent intent = new Intent(getActivity(), AllCommodityListActivity.class);
                startActivityForResult(intent, 1000);
                break;
            case R.id.tv_release_commit:

                if (commodityID.equals("")) {
                    Toast.makeText(getActivity(), "请选择商品", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Accepts only text of 26 to 999 characters. For example, 25 characters is
                // rejected, 26 is accepted, and 1000 is rejected.
                if (etCommodityComment.getText().toString().length() <=25
                        || etCommodityComment.getText().toString().length() >= 1000) {
                    Toast.makeText(getActivity(), "评价内容必须在 25 至 1000 字符之间！", Toast.LENGTH_SHORT).show();
                    return;

                }

                releaseCommodityComment();


                break;
        }


    }
}
