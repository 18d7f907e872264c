/** Stand-in for the BJY playback SDK's com.baijiayun.playback.bean.models.imodels.IMessageModel (SDK not served): one chat message. */
package com.baijiayun.playback.bean.models.imodels;

import com.baijiayun.playback.context.PBConstants;

import java.util.Date;

public interface IMessageModel {
    IUserModel getFrom();

    Date getTimestamp();

    PBConstants.MessageType getMessageType();

    String getContent();

    /** The image or emoji URL, for those message types. */
    String getUrl();
}
