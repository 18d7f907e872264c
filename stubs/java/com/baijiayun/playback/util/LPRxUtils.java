/** Stand-in for the BJY playback SDK's com.baijiayun.playback.util.LPRxUtils (SDK not served). */
package com.baijiayun.playback.util;

import io.reactivex.disposables.Disposable;

public class LPRxUtils {
    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
