/*
 * Holds a response with an int status code and a list of entries, each carrying a title and its
 * images and videos as single strings, read through getters only.
 */
package com.torlemex.mr.jlt.mode;

import java.util.List;

public class CaseAppreciationBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String images;
        private String videos;

        public String getTitle() {
            return title;
        }

        public String getImages() {
            return images;
        }

        public String getVideos() {
            return videos;
        }
    }
}
