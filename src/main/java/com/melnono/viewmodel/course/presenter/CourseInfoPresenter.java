/*
 * Callback that receives course information as a single CourseInfoBean.
 */
package com.melnono.viewmodel.course.presenter;

import com.melnono.data.course.model.CourseInfoBean;

/**
 * 获取课程信息接口
 */
public interface CourseInfoPresenter {

    void getCourseInfo(CourseInfoBean courseInfoBean);

}
