/*
 * Holds the parsed reply of a store's product list: an int code and a data object whose products
 * each carry an id, name, price text, special-price text and thumbnail. The fields are private,
 * with no setters or constructors, so values can only be filled in by reflective deserialisation.
 */
package com.torlemex.mr.jlt.mode;

import java.util.List;

// SHOP_COMMDITY_LIST response
public class ShopFragmentListBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ProductsBean> products;

        public List<ProductsBean> getProducts() {
            return products;
        }

        public static class ProductsBean {
            private String product_id;
            private String name;
            /**
             * Prices are text; FormatSize.getPrice turns such text into a float and maps "false"
             * to 0.
             */
            private String price;
            // "false" when there is no special price
            private String special;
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

            public String getSpecial() {
                return special;
            }

            public String getThumb() {
                return thumb;
            }
        }
    }
}
