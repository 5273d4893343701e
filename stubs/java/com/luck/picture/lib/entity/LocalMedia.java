// Stand-in for PictureSelector (com.luck.picture.lib 2.2.x), not served at a matching API: only the members this app calls.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
