// Stand-in for YImagePicker (com.ypx.imagepicker, a customised fork), not served at a matching API: only the members this app calls.
package com.ypx.imagepicker.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageItem implements Serializable {
    public String path;
    public String mimeType; // from MediaStore, set by the picker

    private List<TagInfo> tagInfos = new ArrayList<>();

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video/");
    }

    public List<TagInfo> getTagInfos() {
        return tagInfos;
    }

    public void setTagInfos(List<TagInfo> tagInfos) {
        this.tagInfos = tagInfos;
    }

    // A tag placed on the image; the app sends these as Gson JSON (direction, proportionx, proportiony, title).
    public static class TagInfo implements Serializable {
        private String title;
        private int direction;
        private float proportionx;
        private float proportiony;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }

        public float isProportionx() {
            return proportionx;
        }

        public void setProportionx(float proportionx) {
            this.proportionx = proportionx;
        }

        public float isProportiony() {
            return proportiony;
        }

        public void setProportiony(float proportiony) {
            this.proportiony = proportiony;
        }
    }
}
