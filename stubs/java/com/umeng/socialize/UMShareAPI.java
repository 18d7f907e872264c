/** Stand-in for com.umeng.socialize.UMShareAPI (share and third-party sign-in services not available).
 * isInstall answers from a per-platform flag, true unless setInstalled(platform, false) was called, so that
 * the share and sign-in flows (which stop with an "not installed" toast otherwise) can run.
 * getPlatformInfo answers with the account data a run or test gave through setPlatformAccount, else onError.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final Map<SHARE_MEDIA, Boolean> installed = new EnumMap<>(SHARE_MEDIA.class);
    private static final Map<SHARE_MEDIA, Map<String, String>> accounts = new EnumMap<>(SHARE_MEDIA.class);
    private static UMShareAPI instance;

    private final Handler main = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Marks a platform's client app as installed or not (default: installed). */
    public static synchronized void setInstalled(SHARE_MEDIA platform, boolean isInstalled) {
        installed.put(platform, isInstalled);
    }

    /** The profile the platform answers sign-in with (keys such as openid, name, iconurl, gender); null removes it. */
    public static synchronized void setPlatformAccount(SHARE_MEDIA platform, Map<String, String> data) {
        if (data == null) {
            accounts.remove(platform);
        } else {
            accounts.put(platform, new HashMap<>(data));
        }
    }

    static synchronized boolean installed(SHARE_MEDIA platform) {
        Boolean flag = installed.get(platform);
        return flag == null || flag;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return installed(platform);
    }

    /** Signs in with the platform and hands its profile to the listener on the main thread. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> account;
        synchronized (UMShareAPI.class) {
            Map<String, String> stored = accounts.get(platform);
            account = stored == null ? null : new HashMap<>(stored);
        }
        if (listener == null) {
            return;
        }
        main.post(() -> {
            listener.onStart(platform);
            if (!installed(platform)) {
                listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE, new Throwable("没有安装应用"));
            } else if (account == null) {
                listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE, new Throwable("no account signed in for " + platform));
            } else {
                listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, account);
            }
        });
    }
}
