// Stand-in for YImagePicker (com.ypx.imagepicker, a customised fork), not served at a matching API: only the members this app calls.
package com.ypx.imagepicker.presenter;

import android.widget.ImageView;

import com.ypx.imagepicker.bean.ImageItem;

import java.io.Serializable;

// Passed to the picker in an Intent extra; loads the grid's thumbnails.
public interface ICropPickerBindPresenter extends Serializable {
    void displayListImage(ImageView imageView, ImageItem item, int size);
}
