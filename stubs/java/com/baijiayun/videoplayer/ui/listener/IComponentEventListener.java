/** Stand-in for the BJY SDK's component event listener (SDK not served): events the player UI sends to its host. */
package com.baijiayun.videoplayer.ui.listener;

import android.os.Bundle;

public interface IComponentEventListener {
    void onReceiverEvent(int eventCode, Bundle bundle);
}
