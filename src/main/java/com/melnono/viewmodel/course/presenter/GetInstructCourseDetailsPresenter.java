/*
 * Callback that receives the details of a live or recorded course as one bean.
 */
package com.melnono.viewmodel.course.presenter;

import com.melnono.data.course.model.InstructCourseDetailsBean;

/**
 * 获取直播直录课程详情
 */
public interface GetInstructCourseDetailsPresenter {
    void getInstructCourseDetails(InstructCourseDetailsBean instructCourseDetailsBean);
}
