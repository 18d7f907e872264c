package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/** Stand-in for PhotoView's photo tap listener (library not served): x and y are fractions (0..1) of the shown photo. */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
