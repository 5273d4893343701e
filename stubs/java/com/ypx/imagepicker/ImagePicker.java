// Stand-in for YImagePicker (com.ypx.imagepicker, a customised fork), not served at a matching API: only the members this app calls.
package com.ypx.imagepicker;

public class ImagePicker {
    // The app hands this to the picker; the stand-in picker does not crop, so nothing is written there.
    public static String cropPicSaveFilePath;
}
