/** Stand-in for the BJY live SDK's com.baijiayun.livecore.models.imodels.IMessageModel (SDK not served): one chat message. */
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;

import java.util.Date;

public interface IMessageModel {
    IUserModel getFrom();

    Date getTimestamp();

    LPConstants.MessageType getMessageType();

    String getContent();

    /** The image or emoji URL, for those message types. */
    String getUrl();
}
