package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/** Stand-in for PhotoView's outside tap listener (library not served): a tap on the view outside the shown photo. */
public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView imageView);
}
