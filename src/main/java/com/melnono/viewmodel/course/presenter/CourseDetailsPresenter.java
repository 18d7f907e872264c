/*
 * Callback that receives the details of one course as a CourseDetailsBean.
 */
package com.melnono.viewmodel.course.presenter;

import com.melnono.data.course.model.CourseDetailsBean;

/**
 * 提交获取课程详情接口
 */
public interface CourseDetailsPresenter {
    void getCourseDetailsInfo(CourseDetailsBean courseDetailsBean);

}
