package com.torlemex.mr.jlt.mode;

import java.util.List;

// CATEGORYLIST response for the Unity ARDecorate scene; data is re-serialised and sent to Unity
public class ARDecorate {
    /**
     * A String code, unlike the int code of BaseBean; compare it as text.
     */
    private String code;
    private DataBean data;

    public String getCode() {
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

        /**
         * Lets the caller put in a list whose thumbs point at local files before the data is
         * re-serialised.
         */
        public void setProducts(List<ProductsBean> products) {
            this.products = products;
        }

        public static class ProductsBean {
            // the product fields CATEGORYLIST returns, passed through to Unity
            private String product_id;
            private String name;
            private String price;
            private String special;
            private String tax;
            // server image path; replaced by the local file path once downloaded
            private String thumb;

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }
        }
    }
}
