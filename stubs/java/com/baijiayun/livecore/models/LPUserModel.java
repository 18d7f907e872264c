/** Stand-in for the BJY live SDK's user model (SDK not served); two models are the same user when their ids match. */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IUserModel;

public class LPUserModel implements IUserModel {
    public String userId;
    public String name;
    public String avatar;
    public LPConstants.LPUserType type;

    public LPUserModel(String userId, String name, String avatar, LPConstants.LPUserType type) {
        this.userId = userId;
        this.name = name;
        this.avatar = avatar;
        this.type = type;
    }

    @Override
    public LPConstants.LPUserType getType() {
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
