/** Stand-in for the BJY playback SDK's com.baijiayun.playback.viewmodel.impl.LPPPTFragmentInterface (SDK not served): what a PPT view offers PPTVMImpl. */
package com.baijiayun.playback.viewmodel.impl;

import java.util.List;

public interface LPPPTFragmentInterface {
    void initDocList(List docList);

    void setMaxPage(int maxPage);

    void updatePage(int page, boolean fromUser);
}
