/*
 * Contract with one method, through which implementers receive a list of QuestionBean items.
 */
package com.melnono.viewmodel.question.presenter;

import com.melnono.data.question.model.QuestionBean;

import java.util.List;

public interface CollecteQuestionDetailPresenter {

    /**
     * 描述 ：获取收藏问题详情
     **/
    void getColledtedQuestionDetail(List<QuestionBean> list);

}
