package com.wikikii.bannerlib.banner;

import android.content.Context;
import android.widget.ImageView;

/** Stand-in for bannerlib's default image loader (library not served): makes each page's ImageView, the app loads the picture into it. */
public abstract class OnDefaultImageViewLoader {

    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    public abstract void onLoadImageView(ImageView view, Object url);
}
