/** Stand-in for the BJY live SDK's com.baijiayun.livecore.wrapper.impl.LPVideoView (SDK not served): a plain FrameLayout standing for the video of the user played into it. */
package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LPVideoView extends FrameLayout {
    private String userId;

    public LPVideoView(Context context) {
        super(context);
    }

    public LPVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LPVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
