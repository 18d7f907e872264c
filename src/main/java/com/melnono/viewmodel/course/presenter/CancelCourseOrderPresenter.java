/*
 * Callback told, through one boolean flag, whether cancelling a course order succeeded.
 */
package com.melnono.viewmodel.course.presenter;

/**
 * 取消课程订单
 */
public interface CancelCourseOrderPresenter {
    void goToCancelCourseOrder(boolean isSuccess);
}
