/*
 * Callback that TeacherDetailsViewModel feeds with the loaded teacher details bean.
 */
package com.melnono.viewmodel.course.presenter;

import com.melnono.data.course.model.TeacherDetailsBean;

/**
 * 老师讲授过的课程
 */
public interface TeacherDetailsPresenter {
    void getTeacherDetails(TeacherDetailsBean teacherDetailsBean);
}
