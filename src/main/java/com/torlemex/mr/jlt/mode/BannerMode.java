/*
 * Holds the banner response: a String status code and a list of banners, each an image plus a link
 * string whose prefix tells which kind of id follows.
 */
package com.torlemex.mr.jlt.mode;

import java.util.List;

// BANNER response
public class BannerMode {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String image;
        // "product_id::<id>" or "product::<id>"
        private String link;

        public String getImage() {
            return image;
        }

        public String getLink() {
            return link;
        }
    }
}
