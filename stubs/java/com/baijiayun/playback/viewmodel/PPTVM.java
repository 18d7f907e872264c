/** Stand-in for the BJY playback SDK's com.baijiayun.playback.viewmodel.PPTVM (SDK not served): feeds documents and page changes to a PPT view. */
package com.baijiayun.playback.viewmodel;

public interface PPTVM {
    void start();

    void stop();

    void destroy();
}
