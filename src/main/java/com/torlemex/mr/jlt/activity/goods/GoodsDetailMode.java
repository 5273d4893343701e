/*
 * Gson shape of a product detail: strings for the main fields, a gallery of image entries, option
 * groups with their selectable values, and the store. Fields missing from the JSON stay null, or
 * false for the boolean. Only getters exist, so values come in solely through deserialization.
 */
package com.torlemex.mr.jlt.activity.goods;

import java.util.List;

/** The product detail: COMMODITY_DETAIL returns this object at the top level, with no envelope. */
public class GoodsDetailMode {
    private String product_id;
    private String name;
    private String price;
    private String special; // "false" or "0.00": no special price
    private String image;
    private String description; // HTML with escaped entities
    /**
     * Each entry wraps a single image path.
     */
    private List<ImagesBean> images;
    private List<OptionsBean> options;
    private StoreBean store;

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

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public List<ImagesBean> getImages() {
        return images;
    }

    public List<OptionsBean> getOptions() {
        return options;
    }

    public StoreBean getStore() {
        return store;
    }

    public static class ImagesBean {
        private String image;

        public String getImage() {
            return image;
        }
    }

    public static class StoreBean {
        private String store_id;
        /**
         * Left false when the JSON omits it.
         */
        private boolean panorama;

        public String getStore_id() {
            return store_id;
        }

        public boolean isPanorama() {
            return panorama;
        }
    }

    /**
     * One option group, with the values a buyer can choose in it. Each value's id identifies the
     * choice alongside product_option_id.
     */
    public static class OptionsBean {
        private String product_option_id;
        private String name;
        private List<ProductOptionValueBean> product_option_value;

        public String getProduct_option_id() {
            return product_option_id;
        }

        public String getName() {
            return name;
        }

        public List<ProductOptionValueBean> getProduct_option_value() {
            return product_option_value;
        }

        public static class ProductOptionValueBean {
            private String product_option_value_id;
            private String name;

            public String getProduct_option_value_id() {
                return product_option_value_id;
            }

            public String getName() {
                return name;
            }
        }
    }

    /** A group-buy order to join (GroupBuyDialog); no caller reads the list it comes in. */
    public static class GroupBuyBean {
        /**
         * All three are read only through the getters below.
         */
        private String order_id;
        private String firstname;
        private String image;

        public String getOrder_id() {
            return order_id;
        }

        public String getFirstname() {
            return firstname;
        }

        public String getImage() {
            return image;
        }
    }
}
