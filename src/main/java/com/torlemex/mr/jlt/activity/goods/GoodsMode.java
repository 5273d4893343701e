/*
 * Gson shape of a product list: an int code and a data object wrapping the products. Each product
 * carries its id, name, price, special price, thumbnail and tax as strings. Missing parts of the
 * JSON leave data or products null.
 */
package com.torlemex.mr.jlt.activity.goods;

import java.util.List;

public class GoodsMode {
    /**
     * Numeric, so callers compare it as an int, not a string.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Exists only to match the nesting of the JSON under data.
     */
    public static class DataBean {
        private List<ProductsBean> products;

        public List<ProductsBean> getProducts() {
            return products;
        }

        public static class ProductsBean {
            private String product_id;
            private String name;
            private String price;
            private String special; // "false" or "0.00": no special price
            private String thumb;
            private String tax;

            public String getProduct_id() {
                return product_id;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getSpecial() {
                return special;
            }

            public String getThumb() {
                return thumb;
            }

            public String getTax() {
                return tax;
            }
        }
    }
}
