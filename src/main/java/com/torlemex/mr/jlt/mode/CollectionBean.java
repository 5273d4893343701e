/*
 * Holds a product list response: an int status code and entries with id, name, price and thumbnail
 * path, with the price kept as a string exactly as received.
 */
package com.torlemex.mr.jlt.mode;

import java.util.List;

public class CollectionBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String product_id;
        private String name;
        private String price;
        private String thumb;

        public String getProduct_id() {
            return product_id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
