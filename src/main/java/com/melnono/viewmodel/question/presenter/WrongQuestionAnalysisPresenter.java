/*
 * Implementers receive one QuestionListBean through getWrongQuestionAnalysis, the only method
 * here.
 */
package com.melnono.viewmodel.question.presenter;

import com.melnono.data.question.model.QuestionListBean;

public interface WrongQuestionAnalysisPresenter {
    /**
     * 描述 ：错误分析
     **/
    void getWrongQuestionAnalysis(QuestionListBean questionListBean);

}
