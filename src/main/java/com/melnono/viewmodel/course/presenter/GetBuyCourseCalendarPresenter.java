/*
 * Callback that receives the timetable entries of a purchased class as BuyCourseCalendarBean
 * items.
 */
package com.melnono.viewmodel.course.presenter;

import com.melnono.data.course.model.BuyCourseCalendarBean;

import java.util.List;

/**
 * 购买班级课表
 */
public interface GetBuyCourseCalendarPresenter {
    void getBuyCourseCalendar(List<BuyCourseCalendarBean> buyCourseCalendarBeanList);
}
