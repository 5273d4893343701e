/*
 * Holds a coupon list: an int status code and coupons, each with an id, a code string, a spending
 * threshold, a discount amount and a claimed flag. The two amounts are doubles, so they can be
 * compared directly with numeric totals.
 */
package com.torlemex.mr.jlt.mode;

import java.util.List;

// coupon / TAKE_COUPON_GONE response
public class CouponBean {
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
        private String code;
        private double total;
        private double discount;
        /**
         * Primitive, so an entry without the flag reads as not claimed.
         */
        private boolean iscoupon;

        public String getCoupon_id() {
            return coupon_id;
        }

        // the coupon code sent to USE_COUPON
        public String getCode() {
            return code;
        }

        // spending threshold, 0 = none
        public double getTotal() {
            return total;
        }

        public double getDiscount() {
            return discount;
        }

        // already claimed
        public boolean isIscoupon() {
            return iscoupon;
        }
    }
}
