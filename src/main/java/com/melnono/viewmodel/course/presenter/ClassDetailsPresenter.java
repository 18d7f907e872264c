/*
 * Callback that receives the ClassDetailsBean produced by a class details request.
 */
package com.melnono.viewmodel.course.presenter;

import com.melnono.data.course.model.ClassDetailsBean;

/**
 * 提交获取课程详情接口
 */
public interface ClassDetailsPresenter {
    void getClassDetailsList(ClassDetailsBean classDetailsBean);

}
