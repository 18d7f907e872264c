/*
 * Callback contract with one method that receives a list of MessageBean results.
 */
package com.melnono.viewmodel.home.presenter;

import com.melnono.data.home.model.MessageBean;

import java.util.List;

/**
 * 消息列表
 */

public interface MessageListPresenter {
    void getMessageList(List<MessageBean> result);
}
