/*
 * Holds a category response: a String status code, a message and a list of categories, each an id,
 * a display name and an image path, all strings read through getters.
 */
package com.torlemex.mr.jlt.mode;

import java.util.List;

// CATEGORY / categoryRecommend response
public class ClassifyMode {
    private String code;
    private String msg;
    private List<DataBean> data;

    /**
     * A String, so success is compared as text, not as a number.
     */
    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String category_id;
        private String name;
        private String image;

        public String getCategory_id() {
            return category_id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }
    }
}
