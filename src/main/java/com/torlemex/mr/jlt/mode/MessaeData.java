/*
 * Holds the user from an account response: a String status code, a message and a user_info object
 * with id, name, image, phone and a nested address. Every field of the nested address also exists
 * by name in AddressListMode.AddressesBean, so an address from that list, written as JSON, can be
 * read back here, losing only county_id and address_default.
 */
package com.torlemex.mr.jlt.mode;

// LOGIN / REGIST / RESETPASSWORD response; code "0" = success
public class MessaeData {
    private String code;
    private String msg;
    /**
     * Null when nothing set it, so check code before reading the user.
     */
    private UserInfoBean user_info;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public static class UserInfoBean {
        private String user_id;
        private String user_name;
        private String user_image;
        private String user_telephone;
        private AddressDataBean address_data;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_image() {
            return user_image;
        }

        public String getUser_telephone() {
            return user_telephone;
        }

        public AddressDataBean getAddress_data() {
            return address_data;
        }

        // The chosen address, also kept as JSON in the "isAddress" pref
        public static class AddressDataBean {
            private String address_id;
            private String firstname;
            private String telephone;
            private String address_1;
            /**
             * Unlike AddressesBean, city, country_id and zone_id have getters here, so this is the
             * type that exposes them.
             */
            private String city;
            private String country_id;
            private String zone;
            private String zone_id;
            private String county;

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

            public String getCity() {
                return city;
            }

            public String getCountry_id() {
                return country_id;
            }

            public String getZone() {
                return zone;
            }

            public String getZone_id() {
                return zone_id;
            }

            public String getCounty() {
                return county;
            }
        }
    }
}
