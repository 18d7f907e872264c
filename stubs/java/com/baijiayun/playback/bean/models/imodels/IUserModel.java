/** Stand-in for the BJY playback SDK's com.baijiayun.playback.bean.models.imodels.IUserModel (SDK not served). */
package com.baijiayun.playback.bean.models.imodels;

import com.baijiayun.playback.context.PBConstants;

public interface IUserModel {
    PBConstants.LPUserType getType();

    String getUserId();

    String getName();

    String getAvatar();
}
