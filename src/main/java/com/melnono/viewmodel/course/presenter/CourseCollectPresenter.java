/*
 * Callback that receives the collect status of a course as a CourseCollectBean.
 */
package com.melnono.viewmodel.course.presenter;

import com.melnono.data.course.model.CourseCollectBean;

/**
 * 课程收藏接口
 */
public interface CourseCollectPresenter {
    void getCourseCollectStatsu(CourseCollectBean courseCollectBean);

}
