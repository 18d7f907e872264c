package com.melnono.umengshare;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Share and third-party sign-in (WeChat, QQ, Weibo) through Umeng. Built per use:
 * Builder(activity).initListener(l).initShareAction(platform, ...).share(), or
 * Builder(activity).getPlatformInfo(platform, authListener) to sign in.
 */
public class UmengShareUtil {

    private final Context mContext;
    private UMShareListener mShareListener;
    private ShareAction mShareAction;

    private UmengShareUtil(Context context) {
        mContext = context;
    }

    /**
     * @param context the activity sharing or signing in
     */
    public static UmengShareUtil Builder(Context context) {
        return new UmengShareUtil(context);
    }

    /**
     * @return whether the platform's app is installed
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return UMShareAPI.get(activity).isInstall(activity, platform);
    }

    /**
     * Signs in with the platform; its profile (openid, name, iconurl ...) comes to the listener.
     */
    public void getPlatformInfo(SHARE_MEDIA platform, UMAuthListener listener) {
        UMShareAPI.get(mContext).getPlatformInfo((Activity) mContext, platform, listener);
    }

    /**
     * Listener of the share result; set it before initShareAction.
     */
    public UmengShareUtil initListener(UMShareListener listener) {
        mShareListener = listener;
        return this;
    }

    /**
     * Shares a picture.
     */
    public UmengShareUtil initShareAction(SHARE_MEDIA platform, Bitmap bitmap) {
        mShareAction = new ShareAction((Activity) mContext)
                .setPlatform(platform)
                .withMedia(new UMImage(mContext, bitmap))
                .setCallback(mShareListener);
        return this;
    }

    /**
     * Shares a web link with title, description and a thumbnail image (logoUrl, may be empty).
     */
    public UmengShareUtil initShareAction(SHARE_MEDIA platform, String title, String content, String url, String logoUrl) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(content);
        if (!TextUtils.isEmpty(logoUrl)) {
            web.setThumb(new UMImage(mContext, logoUrl));
        }
        mShareAction = new ShareAction((Activity) mContext)
                .setPlatform(platform)
                .withMedia(web)
                .setCallback(mShareListener);
        return this;
    }

    public void share() {
        mShareAction.share();
    }
}
