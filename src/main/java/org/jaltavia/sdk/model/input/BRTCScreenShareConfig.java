package org.jaltavia.sdk.model.input;

import android.view.View;

/**
 * Screen sharing options.
 */
public class BRTCScreenShareConfig {

    /** Shown over other apps while sharing; null for none. */
    public View floatingView;
}
