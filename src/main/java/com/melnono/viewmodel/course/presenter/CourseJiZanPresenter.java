/*
 * Callback that receives the like result, carried in a CourseJiZanBean.
 */
package com.melnono.viewmodel.course.presenter;

import com.melnono.data.course.model.CourseJiZanBean;

/**
 * 课程点赞接口
 */
public interface CourseJiZanPresenter {

    void goToCourseJiZan(CourseJiZanBean courseJiZanBean);
}
