/*
 * Callback contract a downloader uses to report the saved file name, integer progress, or failure.
 */
package com.torlemex.mr.jlt.tool.upapp;

public interface OnDownloadListener {
    /**
     * 下载成功
     */
    void onDownloadSuccess(String fileName);

    /**
     * @param progress
     * 下载进度
     */
    void onDownloading(int progress);

    /**
     * 下载失败
     */
    void onDownloadFailed();
}
