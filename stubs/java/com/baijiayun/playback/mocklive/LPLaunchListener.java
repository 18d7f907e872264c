/** Stand-in for the BJY playback SDK's com.baijiayun.playback.mocklive.LPLaunchListener (SDK not served): room entry callbacks, on the main thread. */
package com.baijiayun.playback.mocklive;

import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.context.LPError;

public interface LPLaunchListener {
    void onLaunchSteps(int step, int totalSteps);

    void onLaunchError(LPError error);

    void onLaunchSuccess(PBRoom room);
}
