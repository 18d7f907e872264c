/** Stand-in for the BJY live SDK's media model (SDK not served). */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

public class LPMediaModel implements IMediaModel {
    private final IUserModel user;
    private final boolean videoOn;
    private final boolean audioOn;

    public LPMediaModel(IUserModel user, boolean videoOn, boolean audioOn) {
        this.user = user;
        this.videoOn = videoOn;
        this.audioOn = audioOn;
    }

    @Override
    public IUserModel getUser() {
        return user;
    }

    @Override
    public boolean isVideoOn() {
        return videoOn;
    }

    @Override
    public boolean isAudioOn() {
        return audioOn;
    }
}
