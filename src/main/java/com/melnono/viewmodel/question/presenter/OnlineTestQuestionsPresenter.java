/*
 * Implementers receive a single OnlineTestDetailBean through getOnlineTestQuestion, the only
 * method declared.
 */
package com.melnono.viewmodel.question.presenter;

import com.melnono.data.question.model.OnlineTestDetailBean;

public interface OnlineTestQuestionsPresenter {

    /**
     * 描述 ：模拟检测的问题
     **/
    void getOnlineTestQuestion(OnlineTestDetailBean onlineTestDetailBean);
}
