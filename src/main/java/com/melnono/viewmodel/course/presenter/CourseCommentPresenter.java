/*
 * Callback with no parameters, called to report a course comment action.
 */
package com.melnono.viewmodel.course.presenter;

/**
 * 课程评论接口
 */
public interface CourseCommentPresenter {
    void goToCourseComment();
}
