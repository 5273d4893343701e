/*
 * Holds one store's profile: id, name, logo path, a panorama flag, phone and a chat user name,
 * plus other data with group and follow counts, the current follow state and the store's group-buy
 * products. Counts are strings while the flags are primitive booleans, so a missing flag reads as
 * false.
 */
package com.torlemex.mr.jlt.mode;

import java.util.List;

public class ShopBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String store_id;
        private String name;
        private String config_logo;
        /**
         * False when absent, which reads the same as a store without panoramas.
         */
        private boolean panorama;
        private String store_telphone;
        private String username; // the store's JMessage chat id
        private OtherdataBean otherdata;

        public String getStore_id() {
            return store_id;
        }

        public String getName() {
            return name;
        }

        public String getConfig_logo() {
            return config_logo;
        }

        public boolean isPanorama() {
            return panorama;
        }

        public String getStore_telphone() {
            return store_telphone;
        }

        public String getUsername() {
            return username;
        }

        public OtherdataBean getOtherdata() {
            return otherdata;
        }

        public static class OtherdataBean {
            /**
             * Counts arrive as strings; parse them before incrementing, e.g. after a follow.
             */
            private String group_num;
            private String follow_num;
            /**
             * isfollow() returns this; with no setter, a change of follow state is not stored in
             * this bean.
             */
            private boolean isfollow;
            /**
             * Null when the key is absent; check it before iterating.
             */
            private List<GroupbuyProductBean> groupbuy_product;

            public String getGroup_num() {
                return group_num;
            }

            public String getFollow_num() {
                return follow_num;
            }

            public boolean isfollow() {
                return isfollow;
            }

            public List<GroupbuyProductBean> getGroupbuy_product() {
                return groupbuy_product;
            }

            public static class GroupbuyProductBean {
                private String product_id;
                private String image;
                private String user_image;
                private String model;
                private String price;

                public String getProduct_id() {
                    return product_id;
                }

                public String getImage() {
                    return image;
                }

                public String getUser_image() {
                    return user_image;
                }

                public String getModel() {
                    return model;
                }

                public String getPrice() {
                    return price;
                }
            }
        }
    }
}
