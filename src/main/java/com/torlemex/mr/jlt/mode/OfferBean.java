package com.torlemex.mr.jlt.mode;

import java.util.List;

public class OfferBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String coupon_id;
        /**
         * Starts false until setTake is called, unless the response itself sets it.
         */
        private boolean take; // set by the client: false once the coupon is already taken

        public String getCoupon_id() {
            return coupon_id;
        }

        public void setTake(boolean take) {
            this.take = take;
        }
    }
}
