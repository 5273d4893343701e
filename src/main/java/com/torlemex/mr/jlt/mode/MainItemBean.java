/*
 * Holds products grouped under a store distance: an int status code, then groups that each have
 * one distance string and their products. Each product has its own distance field with a setter,
 * so the group's value can be pushed down onto it and the product still knows its distance once
 * taken out of its group. Products also carry review entries of author and text.
 */
package com.torlemex.mr.jlt.mode;

import java.util.List;

// NEAR_COMMODITY / FOLLOWS_COMMODITY response: products grouped by store distance
public class MainItemBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Shared by every product of this group; a product's own distance stays null until
         * setDistance is called with this value.
         */
        private String distance;
        private List<ProductsBean> products;

        public String getDistance() {
            return distance;
        }

        public List<ProductsBean> getProducts() {
            return products;
        }

        public static class ProductsBean {
            private String product_id;
            private String name;
            private String image;
            private String price;
            // "false" or "0.00" when there is no special price
            private String special;
            // copied from the enclosing DataBean by the fragments
            private String distance;
            /**
             * May be empty; each entry is one review with an author and its text.
             */
            private List<ReviewBean> review;

            public String getProduct_id() {
                return product_id;
            }

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }

            public String getPrice() {
                return price;
            }

            public String getSpecial() {
                return special;
            }

            public String getDistance() {
                return distance;
            }

            public void setDistance(String distance) {
                this.distance = distance;
            }

            public List<ReviewBean> getReview() {
                return review;
            }

            public static class ReviewBean {
                private String author;
                private String text;

                public String getAuthor() {
                    return author;
                }

                public String getText() {
                    return text;
                }
            }
        }
    }
}
