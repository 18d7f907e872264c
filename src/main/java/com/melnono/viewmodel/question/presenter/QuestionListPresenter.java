/*
 * Implementers receive a List of QuestionListBean objects through getQuestionList, the only
 * method.
 */
package com.melnono.viewmodel.question.presenter;

import com.melnono.data.question.model.QuestionListBean;

import java.util.List;

public interface QuestionListPresenter {
    /**
     * 描述 ：问题列表
     **/
    void getQuestionList(List<QuestionListBean> questionList);
}
