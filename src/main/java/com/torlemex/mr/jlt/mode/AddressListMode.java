/*
 * Holds the address-list response: an int status code, a message and a list of addresses. Each
 * address is Serializable, so it can be stored and restored as one unit. Only getters are offered,
 * and country_id, zone_id and city have none.
 */
package com.torlemex.mr.jlt.mode;

import java.io.Serializable;
import java.util.List;

// ADDRESSLIST response
public class AddressListMode {
    /**
     * An int here, while several other responses carry the code as a String, so checks must
     * compare numbers.
     */
    private int code;
    private String msg;
    private List<AddressesBean> addresses;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Null when nothing has set the field, so check it before iterating.
     */
    public List<AddressesBean> getAddresses() {
        return addresses;
    }

    // Serialised into the "isAddress" pref, which is read back as MessaeData.UserInfoBean.AddressDataBean
    public static class AddressesBean implements Serializable {
        private String address_id;
        private String firstname;
        private String telephone;
        private String address_1;
        private String zone;
        private String county;
        private String county_id;
        /**
         * Primitive boolean, so an address without this value reads as false rather than null.
         */
        private boolean address_default;
        // not read here, but carried through the pref to checkout (goods_receipt_address)
        private String city;
        /**
         * Like city, country_id and zone_id have no getter here, so they travel only inside the
         * serialised form.
         */
        private String country_id;
        private String zone_id;

        public String getAddress_id() {
            return address_id;
        }

        public String getFirstname() {
            return firstname;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getAddress_1() {
            return address_1;
        }

        public String getZone() {
            return zone;
        }

        public String getCounty() {
            return county;
        }

        public String getCounty_id() {
            return county_id;
        }

        public boolean isAddress_default() {
            return address_default;
        }
    }
}
