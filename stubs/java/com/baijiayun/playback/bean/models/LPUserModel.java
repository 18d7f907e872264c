/** Stand-in for the BJY playback SDK's com.baijiayun.playback.bean.models.LPUserModel (SDK not served): a room user; two models are the same user when their ids match. */
package com.baijiayun.playback.bean.models;

import com.baijiayun.playback.bean.models.imodels.IUserModel;
import com.baijiayun.playback.context.PBConstants;

public class LPUserModel implements IUserModel {
    public String userId;
    public String name;
    public String avatar;
    public PBConstants.LPUserType type;
    public PBConstants.LPUserState status;

    public LPUserModel() {
    }

    public LPUserModel(String userId, String name, String avatar, PBConstants.LPUserType type, PBConstants.LPUserState status) {
        this.userId = userId;
        this.name = name;
        this.avatar = avatar;
        this.type = type;
        this.status = status;
    }

    @Override
    public PBConstants.LPUserType getType() {
        return type;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LPUserModel)) return false;
        LPUserModel other = (LPUserModel) o;
        return userId != null && userId.equals(other.userId);
    }

    @Override
    public int hashCode() {
        return userId == null ? 0 : userId.hashCode();
    }
}
