/*
 * Holds a coupon list: entries that each have start and end dates as strings, a spending threshold
 * and a discount as doubles, and the owning store's name. There is no status code, so only whether
 * the list is present shows that the response carried data.
 */
package com.torlemex.mr.jlt.mode;

import java.util.List;

// MY_COUPON response
public class MyCouponListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String date_start;
        private String date_end;
        private double total;
        private double discount;
        private StoreBean store;

        public String getDate_start() {
            return date_start;
        }

        public String getDate_end() {
            return date_end;
        }

        public double getTotal() {
            return total;
        }

        public double getDiscount() {
            return discount;
        }

        public StoreBean getStore() {
            return store;
        }

        public static class StoreBean {
            private String store_name;

            public String getStore_name() {
                return store_name;
            }
        }
    }
}
