/*
 * Callback that receives a course's comments wrapped in one CourseCommentBean rather than a list.
 */
package com.melnono.viewmodel.course.presenter;

import com.melnono.data.course.model.CourseCommentBean;

/**
 * 获取课程评论列表接口
 */
public interface GetCourseCommentListPresenter {

    void getCourseCommentList(CourseCommentBean courseCommentBean);
}
