/** Stand-in for the BJY live SDK's com.baijiayun.livecore.models.imodels.IMediaModel (SDK not served): a user's published audio/video. */
package com.baijiayun.livecore.models.imodels;

public interface IMediaModel {
    IUserModel getUser();

    boolean isVideoOn();

    boolean isAudioOn();
}
