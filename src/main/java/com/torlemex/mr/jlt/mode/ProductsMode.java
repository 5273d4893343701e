/*
 * Holds a store's product listing: the store's id and name, then its products with id, name,
 * price, special price and thumbnail, all as strings. There is no status code, so a null store or
 * a null product list is the only sign of an empty or failed response.
 */
package com.torlemex.mr.jlt.mode;

import java.util.List;

public class ProductsMode {
    private StoreBean store;
    private List<ProductsBean> products;

    public StoreBean getStore() {
        return store;
    }

    public List<ProductsBean> getProducts() {
        return products;
    }

    public static class StoreBean {
        private String store_id;
        private String name;

        public String getStore_id() {
            return store_id;
        }

        public String getName() {
            return name;
        }
    }

    public static class ProductsBean {
        private String product_id;
        private String name;
        private String price;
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
