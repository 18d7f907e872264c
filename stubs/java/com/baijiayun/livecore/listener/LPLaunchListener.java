/** Stand-in for the BJY live SDK's com.baijiayun.livecore.listener.LPLaunchListener (SDK not served): room entry callbacks, on the main thread. */
package com.baijiayun.livecore.listener;

import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;

public interface LPLaunchListener {
    void onLaunchSteps(int step, int totalSteps);

    void onLaunchError(LPError error);

    void onLaunchSuccess(LiveRoom liveRoom);
}
