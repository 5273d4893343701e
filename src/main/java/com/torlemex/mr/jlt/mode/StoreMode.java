/*
 * Holds the parsed reply of a store lookup: a string code and message plus a list of stores, each
 * with an id, name, distance text, map address, logo path and a panorama flag. Unlike
 * ShopFragmentListBean, code here is a String, so it is compared as text.
 */
package com.torlemex.mr.jlt.mode;

import java.util.List;

public class StoreMode {
    private String code;
    private String msg;
    private List<DataBean> data;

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
        private String store_id;
        private String name;
        private String distance;
        private String lnglat_address;
        private String config_logo;
        /**
         * The only non-text field; it stays false when the reply leaves it out.
         */
        private boolean panorama;

        public String getStore_id() {
            return store_id;
        }

        public String getName() {
            return name;
        }

        public String getDistance() {
            return distance;
        }

        public String getLnglat_address() {
            return lnglat_address;
        }

        public String getConfig_logo() {
            return config_logo;
        }

        public boolean isPanorama() {
            return panorama;
        }
    }
}
