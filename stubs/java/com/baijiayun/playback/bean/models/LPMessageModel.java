/** Stand-in for the BJY playback SDK's chat message model (SDK not served). */
package com.baijiayun.playback.bean.models;

import com.baijiayun.playback.bean.models.imodels.IMessageModel;
import com.baijiayun.playback.bean.models.imodels.IUserModel;
import com.baijiayun.playback.context.PBConstants;

import java.util.Date;

public class LPMessageModel implements IMessageModel {
    private final IUserModel from;
    private final Date timestamp;
    private final PBConstants.MessageType messageType;
    private final String content;
    private final String url;

    public LPMessageModel(IUserModel from, Date timestamp, PBConstants.MessageType messageType, String content, String url) {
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
    public PBConstants.MessageType getMessageType() {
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
