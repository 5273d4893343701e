/*
 * Holds article entries: an int status code and items with title, creation time, intro text and an
 * images string. ImageBean is not referenced by any field here; it is the target of a second parse
 * of that string, which yields image_intro.
 */
package com.torlemex.mr.jlt.mode;

import java.util.List;

public class MediaReportBean {
    private int code;
    private List<MediaReportDetail> data;

    public int getCode() {
        return code;
    }

    public List<MediaReportDetail> getData() {
        return data;
    }

    public static class MediaReportDetail {
        private String title;
        private String created;
        private String introtext;
        private String images; // a JSON string, parsed into ImageBean

        public String getTitle() {
            return title;
        }

        public String getCreated() {
            return created;
        }

        public String getIntrotext() {
            return introtext;
        }

        public String getImages() {
            return images;
        }
    }

    public static class ImageBean {
        private String image_intro;

        public String getImage_intro() {
            return image_intro;
        }
    }
}
