/** Stand-in for the BJY SDK's com.baijiayun.videoplayer.event.BundlePool (SDK not served): bundles for player events. */
package com.baijiayun.videoplayer.event;

import android.os.Bundle;

public class BundlePool {
    public static final String BOOL_DATA = "bool_data";

    public static Bundle obtain(boolean value) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(BOOL_DATA, value);
        return bundle;
    }
}
