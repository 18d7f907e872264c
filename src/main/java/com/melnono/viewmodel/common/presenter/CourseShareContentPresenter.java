/*
 * Callback through which CourseShareContentViewModel delivers the fetched CourseShareContentBean
 * to its caller.
 */
package com.melnono.viewmodel.common.presenter;

import com.melnono.data.common.model.CourseShareContentBean;

/**
 * 课程分享内容的接口回调
 */

public interface CourseShareContentPresenter {
    void getCourseShareContent(CourseShareContentBean mCourseShareContentBean);
}
