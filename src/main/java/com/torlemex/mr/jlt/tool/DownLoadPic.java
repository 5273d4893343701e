/*
 * Resolves a remote image to a file in Constants.FRESCOPATH, reusing a cached copy when one exists
 * and downloading otherwise, then reports to the Unity GameManager object. With tag 0,
 * RequestPicCallback receives the URL paired with a local path or "false". With tag 1, the image
 * is a product thumbnail inside an ARDecorate, and RequestTexturesCallback receives the whole data
 * block once no thumbnail is still remote. Other tag values only fill the cache.
 */
package com.torlemex.mr.jlt.tool;

import android.net.Uri;

import com.unity3d.player.UnityPlayer;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.mode.ARDecorate;
import com.torlemex.mr.jlt.tool.upapp.OnDownloadListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownLoadPic {
    /**
     * num indexes the product whose thumb is replaced. One ARDecorate shared across calls for its
     * products lets each call update one entry and check the rest.
     */
    public static void SaveImageFromDataSource(final String url, int tag, final ARDecorate productsBean, final int num) {

        Log.e("图片地址：" + url);
        final File f = new File(Constants.FRESCOPATH, getFileName(url));
        Log.e(f.getPath());
        if (f.exists()) {
            if (tag == 0) {
                setMessage(url, f.getPath());
            }

            if (tag == 1) {
                if (productsBean != null) {
                    productsBean.getData().getProducts().get(num).setThumb(f.getPath());
                    // The callback is sent only when no thumbnail is still remote; with three
                    // products and two still remote, this call just records its path.
                    if (isAllLocal(productsBean)) {
                        String str = XLHApplication.getInstance().getGson().toJson(productsBean.getData());
                        Log.e("本地处理：" + str);
                        UnityPlayer.UnitySendMessage("GameManager", "RequestTexturesCallback", str);
                    }
                }
            }
        } else {
            //如果本地没有，执行下载操作，保存到本地
            OkHttpClientManager.getInstance().downloadAsyn(url, new OnDownloadListener() {
                @Override
                public void onDownloading(int progress) {

                }

                @Override
                public void onDownloadFailed() {

                    if (tag == 0) {
                        setMessage(url, "false");
                    }

                    if (tag == 1) {
                        // Setting products to null sends Unity the data without a product list as
                        // the failure result.
                        productsBean.getData().setProducts(null);
                        String str = XLHApplication.getInstance().getGson().toJson(productsBean.getData());
                        Log.e("网络錯誤处理：" + str);
                        UnityPlayer.UnitySendMessage("GameManager", "RequestTexturesCallback", str);
                    }
                }

                @Override
                public void onDownloadSuccess(String filename) {

                    if (tag == 0) {
                        // The listener gives only the file name, so the directory is prefixed to
                        // build the path sent to Unity.
                        setMessage(url, Constants.FRESCOPATH + filename);
                    }

                    if (tag == 1) {
                        if (productsBean != null && productsBean.getData().getProducts() != null) { // 已有下载失败并回调过的不再处理
                            productsBean.getData().getProducts().get(num).setThumb(f.getPath());
                            if (isAllLocal(productsBean)) {
                                String str = XLHApplication.getInstance().getGson().toJson(productsBean.getData());
                                Log.e("网络处理：" + str);
                                UnityPlayer.UnitySendMessage("GameManager", "RequestTexturesCallback", str);
                            }
                        }
                    }
                }
            }, Constants.FRESCOPATH);
        }
    }

    // 每个商品的缩略图都已在本地，才回调给Unity
    private static boolean isAllLocal(ARDecorate productsBean) {
        // A thumb counts as local when it starts with the FRESCOPATH prefix, which remote URLs do
        // not.
        for (ARDecorate.DataBean.ProductsBean product : productsBean.getData().getProducts()) {
            if (!product.getThumb().startsWith(Constants.FRESCOPATH)) return false;
        }
        return true;
    }

    private static void setMessage(String url, String result) {
        // Unity gets a JSON object with key_url and result_url, so it can match each result to the
        // URL it asked for.
        Map<String, String> map = new HashMap<>();
        map.put("key_url", url);
        map.put("result_url", result);
        UnityPlayer.UnitySendMessage("GameManager", "RequestPicCallback", XLHApplication.getInstance().getGson().toJson(map));
    }

    private static String getFileName(String pathandName) {
        String realurl = Uri.decode(pathandName); // 解码URL
        int start = realurl.lastIndexOf("/");
        return start < 0 ? realurl : ImageUtils.getMD5(realurl) + "_" + realurl.substring(start + 1, realurl.length());

    }
}
