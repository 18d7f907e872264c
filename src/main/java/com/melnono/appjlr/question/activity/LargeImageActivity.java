/*
 * Displays one image full screen in a zoomable PhotoView, with fade transitions on open and close.
 * The image comes from the image_url Intent extra, which is either an inline base64 data URI or
 * any other string handed to Glide as is. A loading dialog is shown before the load and dismissed
 * when Glide delivers the drawable. On failure, a toast is shown and the screen closes. Tapping on
 * the photo or outside it also closes the screen.
 */
package com.melnono.appjlr.question.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.base.ToolBarType;
import com.melnono.appjlr.view.CustomLoadingDialog;
import com.melnono.common.utils.ToastUtils;

public class LargeImageActivity extends BaseActivity {

    private PhotoView largeImage;
    private String imageUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_large_image;
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter transition uses the same fade pair that finish() applies on exit.
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        // Any exception raised while building the view or decoding the base64 text is caught
        // here and handled like a failed load: toast and close.
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
            if(dialog!=null&&dialog.isShowing())
                dialog.dismiss();
            ToastUtils.showShort(mContext,"加载失败...");
            finish();
        }
    }
    @Override
    protected ToolBarType setToolBarType() {
        return ToolBarType.NO_01;
    }
    private void initView() {
        dialog = new CustomLoadingDialog(mContext);
        dialog.setNotifyMessage("加载中...");
        dialog.show();
        imageUrl = getIntent().getStringExtra("image_url");
        largeImage = (PhotoView) findViewById(R.id.iv_large_image);
        // A tap on the photo and a tap on the area around it both end the activity.
        largeImage.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                LargeImageActivity.this.finish();
            }
        });
        largeImage.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
            @Override
            public void onOutsidePhotoTap(ImageView imageView) {
                LargeImageActivity.this.finish();
            }
        });
        //base64格式 的字符串
        if(isBase64Img(imageUrl)) {
            // Any text before "data:image" is dropped, and the text after the first comma is
            // decoded. For example, "src=data:image/png;base64,<payload>" is cut to start at
            // "data:image/png". The split then gives "data:image/png;base64" and "<payload>", and
            // strings[1] is the payload. A URI with no comma leaves a single element, so nothing
            // is loaded.
            imageUrl = imageUrl.substring(imageUrl.indexOf("data:image"), imageUrl
                    .length());
            String[] strings = imageUrl.split(",");
            if (strings != null && strings.length > 1) {
                imageUrl = strings[1];
                byte[] bytes = Base64.decode(imageUrl, Base64.DEFAULT);
                // Glide loads the decoded bytes directly, so inline images need no request.
                Glide.with(this)
                        .load(bytes)
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onLoadStarted(Drawable placeholder) {

                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                if(dialog!=null&&dialog.isShowing())
                                    dialog.dismiss();
                                ToastUtils.showShort(mContext,"加载失败...");
                                finish();
                            }

                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                if (dialog != null && dialog.isShowing())
                                    dialog.dismiss();
                                largeImage.setImageDrawable(resource);
                            }
                        });
            }
        }else{
            // Any string not recognised as a data URI, including a null or empty extra, is passed
            // to Glide unchanged.
            Glide.with(this)
                    .load(imageUrl)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            if(dialog!=null&&dialog.isShowing())
                                dialog.dismiss();
                            ToastUtils.showShort(mContext,"加载失败...");
                            finish();
                        }

                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            if(dialog!=null&&dialog.isShowing())
                                dialog.dismiss();
                            largeImage.setImageDrawable(resource);
                        }
                    });
        }
    }

    private boolean isBase64Img(String imageUrl) {
        if(TextUtils.isEmpty(imageUrl))
            return false;
        if(imageUrl.contains("data:image/png;base64,")||imageUrl.contains("data:image/*;base64,")||imageUrl.contains("data:image/jpg;base64,")
                ||imageUrl.contains("data:image/jpeg;base64,")||imageUrl.contains("data:image/gif;base64,"))
            return true;
        return false;
    }

    @Override
    public void finish() {
        // Applying the fade after super.finish() gives the same exit animation to tap-to-close,
        // back and the load-failure path.
        super.finish();
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }
}
