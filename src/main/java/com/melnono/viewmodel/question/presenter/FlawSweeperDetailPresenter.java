/*
 * Delivers a single QuestionListBean to the implementer through getFlawSweeperDetail, its one
 * method.
 */
package com.melnono.viewmodel.question.presenter;

import com.melnono.data.question.model.QuestionListBean;

public interface FlawSweeperDetailPresenter {

    /**
     * 描述 ：获取补缺陷的问题详情
     **/
    void getFlawSweeperDetail(QuestionListBean questionListBean);

}
