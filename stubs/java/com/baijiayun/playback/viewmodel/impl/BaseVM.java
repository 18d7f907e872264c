/** Stand-in for the BJY playback SDK's com.baijiayun.playback.viewmodel.impl.BaseVM (SDK not served): base of the room's view models. */
package com.baijiayun.playback.viewmodel.impl;

import com.baijiayun.playback.context.LPSDKContext;

public abstract class BaseVM {
    private final LPSDKContext sdkContext;

    public BaseVM(LPSDKContext sdkContext) {
        this.sdkContext = sdkContext;
    }

    public LPSDKContext getLPSDKContext() {
        return sdkContext;
    }

    public void destroy() {
    }
}
