/*
 * Holds one push message, with a nested data object for its time, image and product id; the fields
 * can only be read from outside.
 */
package com.torlemex.mr.jlt.push;

/** A received push message, as MyReceiver stores it: {title, content, data: the JPush EXTRA}. */
public class MessageReceivedMode {
    private String title;
    private String content;
    private DataBean data;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Raw text; FormatSize.formatTime turns 1 to 13 digit Unix times into date text and
         * returns anything else unchanged.
         */
        private String time;
        private String image;
        private String product_id;

        public String getTime() {
            return time;
        }

        public String getImage() {
            return image;
        }

        public String getProduct_id() {
            return product_id;
        }
    }
}
