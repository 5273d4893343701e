/*
 * Holds a payment-order response: a String status code, a message and data with two alternative
 * payloads. Either alipay holds one order string, or the fields from appid to sign together
 * describe a WeChat payment request.
 */
package com.torlemex.mr.jlt.mode;

import com.google.gson.annotations.SerializedName;

// NEW_ORDER / GO_PLAY response: Alipay order string or WeChat PayReq fields
public class PayMethods {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        // order-info string for PayTask.payV2
        private String alipay;
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * Kept as a string, matching the String fields of the WeChat PayReq it is copied into.
         */
        private String timestamp;
        /**
         * The JSON key is package, a Java keyword, so Gson maps it onto packageX through this
         * annotation.
         */
        @SerializedName("package")
        private String packageX;
        private String sign;

        public String getAlipay() {
            return alipay;
        }

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getSign() {
            return sign;
        }
    }
}
