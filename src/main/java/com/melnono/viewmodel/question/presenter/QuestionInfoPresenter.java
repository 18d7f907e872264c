/*
 * Implementers receive a single QuestionInfoBean through getQuestionInfo, its one method.
 */
package com.melnono.viewmodel.question.presenter;

import com.melnono.data.question.model.QuestionInfoBean;

public interface QuestionInfoPresenter {
    /**
     * 描述 ：用户顶部信息
     **/
    void getQuestionInfo(QuestionInfoBean typeInfoBean);
}
