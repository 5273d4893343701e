/*
 * Holds the app-version reply: a string code plus the offered version, its display form, a force
 * flag, a download address and a description.
 */
package com.torlemex.mr.jlt.mode;

public class UpAPP {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String version;
        private String show_version;
        /**
         * The force flag is text, not a boolean, so callers must compare its string value.
         */
        private String is_force;
        private String url;
        private String description;

        public String getVersion() {
            return version;
        }

        public String getShow_version() {
            return show_version;
        }

        public String getIs_force() {
            return is_force;
        }

        public String getUrl() {
            return url;
        }

        public String getDescription() {
            return description;
        }
    }
}
