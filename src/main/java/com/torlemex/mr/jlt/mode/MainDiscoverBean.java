/*
 * Holds a product list response: an int status code and products with id, name, thumbnail, price
 * and special price, all strings. Because special may hold a sentinel value instead of a price, it
 * must be checked as text before it can be treated as a number.
 */
package com.torlemex.mr.jlt.mode;

import java.util.List;

// DISCOVER_COMMODITY response
public class MainDiscoverBean {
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
        private String thumb;
        private String price;
        // "false" or "0.00" when there is no special price
        private String special;

        public String getProduct_id() {
            return product_id;
        }

        public String getName() {
            return name;
        }

        public String getThumb() {
            return thumb;
        }

        public String getPrice() {
            return price;
        }

        public String getSpecial() {
            return special;
        }
    }
}
