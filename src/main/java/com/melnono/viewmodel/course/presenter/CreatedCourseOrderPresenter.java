/*
 * Callback that receives the newly created course order as a CreatedCourseOrderBean.
 */
package com.melnono.viewmodel.course.presenter;

import com.melnono.data.course.model.CreatedCourseOrderBean;

/**
 * 生成课程订单接口
 */
public interface CreatedCourseOrderPresenter {

    void goToCreatedCourseOrder(CreatedCourseOrderBean createdCourseOrderBean);
}
