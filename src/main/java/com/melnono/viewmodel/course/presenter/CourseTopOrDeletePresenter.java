/*
 * Callback that receives the outcome of pinning or deleting a course or article.
 */
package com.melnono.viewmodel.course.presenter;

import com.melnono.data.course.model.CourseTopOrDeleteBean;

/**
 * 课程/文章置顶或删除接口
 */
public interface CourseTopOrDeletePresenter {

    void goToCourseTopOrDelete(CourseTopOrDeleteBean courseTopOrDeleteBean);
}
