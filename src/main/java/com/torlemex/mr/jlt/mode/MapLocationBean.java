/*
 * Holds map points: an int status code and entries, each a panorama street id, latitude and
 * longitude as strings, a has_store flag, an image and the stores at that point. Each store has a
 * current_shop flag and an id. Only the flag has a getter, so the id and the image travel only
 * when the whole bean is serialised again.
 */
package com.torlemex.mr.jlt.mode;

import java.util.List;

public class MapLocationBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String pano_street_id;
        private String lat;
        private String lng;
        private boolean has_store;
        private String image; // the street's panorama, for Unity (MapActivity hands this bean on as JSON)
        private List<StoreInfosBean> store_infos;

        public String getPano_street_id() {
            return pano_street_id;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public boolean isHas_store() {
            return has_store;
        }

        public List<StoreInfosBean> getStore_infos() {
            return store_infos;
        }

        public static class StoreInfosBean {
            private boolean current_shop;
            private String store_id; // what Unity's RequestStoreInfo opens

            public boolean isCurrent_shop() {
                return current_shop;
            }
        }
    }
}
