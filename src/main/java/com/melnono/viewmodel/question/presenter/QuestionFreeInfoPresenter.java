/*
 * Implementers receive a list of FreeInfoBean items, a type from the home data package.
 */
package com.melnono.viewmodel.question.presenter;

import com.melnono.data.home.model.FreeInfoBean;

import java.util.List;

public interface QuestionFreeInfoPresenter {

    void getFreeInfoList(List<FreeInfoBean> list);

}
