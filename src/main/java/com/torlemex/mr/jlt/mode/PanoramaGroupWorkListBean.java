/*
 * Holds a list of panorama groups, each an id plus one string that needs two decoding steps before
 * it yields a details object. Both classes implement Serializable, since a nested type that is not
 * serializable would make serialising the outer list fail.
 */
package com.torlemex.mr.jlt.mode;

import java.io.Serializable;
import java.util.List;

// GET_PANORAMA_GROUP response; passed between activities as Serializable
public class PanoramaGroupWorkListBean implements Serializable {
    private int code;
    private List<PanoramaGroupWorkBean> data;

    public int getCode() {
        return code;
    }

    public List<PanoramaGroupWorkBean> getData() {
        return data;
    }

    public static class PanoramaGroupWorkBean implements Serializable {
        private String customer_panoramas_id;
        // URL-encoded JSON of a PanoramaGroupWorkDetails
        private String customer_panoramas;

        public String getCustomer_panoramas_id() {
            return customer_panoramas_id;
        }

        public String getCustomer_panoramas() {
            return customer_panoramas;
        }
    }
}
