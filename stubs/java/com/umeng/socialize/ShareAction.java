/** Stand-in for com.umeng.socialize.ShareAction (share service not available): a share ends at once in the callback's onStart then onResult (onError if the platform is marked not installed). */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private UMImage image;
    private UMWeb web;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getText() {
        return text;
    }

    public UMImage getImage() {
        return image;
    }

    public UMWeb getWeb() {
        return web;
    }

    public void share() {
        final SHARE_MEDIA target = platform;
        final UMShareListener l = callback;
        // With no callback this stub does nothing at all, whereas the library shares anyway.
        if (target == null || l == null) {
            return;
        }
        // No platform app is opened here, unlike the library; only the callback is told the
        // outcome.
        new Handler(Looper.getMainLooper()).post(() -> {
            l.onStart(target);
            if (!UMShareAPI.installed(target)) {
                l.onError(target, new Throwable("没有安装应用"));
            } else if (image == null && web == null && text == null) {
                l.onError(target, new Throwable("nothing to share"));
            } else {
                l.onResult(target);
            }
        });
    }
}
