/*
 * Callback that receives the list of further courses; ContactCourseViewModel forwards its loaded
 * list here.
 */
package com.melnono.viewmodel.course.presenter;

import com.melnono.data.course.model.ContactCourseBean;

import java.util.List;

/**
 * 获取更多课程列表
 */
public interface ContactCoursePresenter {

    void getContactCourse(List<ContactCourseBean> contactCourseBeanList);

}
