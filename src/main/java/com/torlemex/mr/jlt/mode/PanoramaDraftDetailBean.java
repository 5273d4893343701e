package com.torlemex.mr.jlt.mode;

import java.io.Serializable;

// One panorama image of a group: a local draft file or an image already on the server
public class PanoramaDraftDetailBean implements Serializable {
    /**
     * Serializable with plain String fields, so it can be passed between activities as it is.
     */
    private String imgName;
    private String imgPath;
    private String imgSmallPath;

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getImgPath() {
        return imgPath;
    }

    /**
     * Holds a local file path for a draft, or the server location for an uploaded image.
     */
    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getImgSmallPath() {
        return imgSmallPath;
    }

    public void setImgSmallPath(String imgSmallPath) {
        this.imgSmallPath = imgSmallPath;
    }
}
