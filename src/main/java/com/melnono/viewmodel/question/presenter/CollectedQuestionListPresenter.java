/*
 * Lets an implementer receive a list of CollectedQuestionBean items through its only method.
 */
package com.melnono.viewmodel.question.presenter;

import com.melnono.data.question.model.CollectedQuestionBean;

import java.util.List;

public interface CollectedQuestionListPresenter {

    void getCollectedQuestionList(List<CollectedQuestionBean> list);

}
