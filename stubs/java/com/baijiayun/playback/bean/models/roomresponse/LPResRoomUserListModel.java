/** Stand-in for the BJY playback SDK's user-list message (SDK not served): messageType is "user_in", "user_out" or "user_count_change". */
package com.baijiayun.playback.bean.models.roomresponse;

import com.baijiayun.playback.bean.models.LPUserModel;

public class LPResRoomUserListModel {
    public String messageType;
    public LPUserModel user;
    public int userCount;

    public LPResRoomUserListModel() {
    }

    public LPResRoomUserListModel(String messageType, LPUserModel user, int userCount) {
        this.messageType = messageType;
        this.user = user;
        this.userCount = userCount;
    }
}
