package com.melnono.viewmodel.question.presenter;

import com.melnono.data.question.model.ErrorQuestionBean;

import java.util.List;

/**
 * 描述 :错题列表
 */

public interface ErrorQuestionListPresenter {

    /**
     * 描述 ：错题列表
     **/
    void getErrorQuestionList(List<ErrorQuestionBean> list);
}
