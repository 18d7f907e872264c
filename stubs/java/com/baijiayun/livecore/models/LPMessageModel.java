/** Stand-in for the BJY live SDK's chat message model (SDK not served). */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.Date;

public class LPMessageModel implements IMessageModel {
    private final IUserModel from;
    private final Date timestamp;
    private final LPConstants.MessageType messageType;
    private final String content;
    private final String url;

    public LPMessageModel(IUserModel from, Date timestamp, LPConstants.MessageType messageType, String content, String url) {
        this.from = from;
        this.timestamp = timestamp;
        this.messageType = messageType;
        this.content = content;
        this.url = url;
    }

    @Override
    public IUserModel getFrom() {
        return from;
    }

    @Override
    public Date getTimestamp() {
        return timestamp;
    }

    @Override
    public LPConstants.MessageType getMessageType() {
        return messageType;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
