package com.melnono.appjlr.utils;

import android.text.TextUtils;

/**
 * URLs of images kept on Alibaba Cloud OSS, resized by the image service (x-oss-process).
 */
public class AliCloudImageUtil {

    /**
     * @param mode resize mode, e.g. "m_mfit" (fit within the box, at least as large)
     * @return the URL asking OSS for the image resized to width x height; an empty URL is
     * returned unchanged
     */
    public static String getScaledUrl(String url, String mode, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String process = "x-oss-process=image/resize," + mode + ",w_" + width + ",h_" + height;
        return url + (url.contains("?") ? "&" : "?") + process;
    }
}
