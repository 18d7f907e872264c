/** Stand-in for the BJY live SDK's com.baijiayun.livecore.models.imodels.IUserModel (SDK not served). */
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;

public interface IUserModel {
    LPConstants.LPUserType getType();

    String getUserId();

    String getName();

    String getAvatar();
}
