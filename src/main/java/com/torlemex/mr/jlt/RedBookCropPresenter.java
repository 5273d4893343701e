package com.torlemex.mr.jlt;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.presenter.ICropPickerBindPresenter;

// Thumbnails of the ypx picker's grid (images, and a frame of videos), loaded with Glide.
public class RedBookCropPresenter implements ICropPickerBindPresenter {

    @Override
    public void displayListImage(ImageView imageView, ImageItem item, int size) {
        // The cell is a square of side size, filled by cropping the picture's centre.
        Glide.with(imageView.getContext())
                .load(item.path)
                .apply(new RequestOptions().override(size, size).centerCrop())
                .into(imageView);
    }
}
