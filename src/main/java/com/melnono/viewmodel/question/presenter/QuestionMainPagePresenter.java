package com.melnono.viewmodel.question.presenter;

import com.melnono.data.question.model.QuestionLibraryBean;

import java.util.List;

/**
 * 描述 : 题库主页
 */

public interface QuestionMainPagePresenter {

    /**
     * 描述 ：题库主页信息接口
     **/
    void getQuestionMainPageData(List<QuestionLibraryBean> questionLibraryBean);

}
