/*
 * Callback contract with one method that receives the loaded HomeCourseFilterBean entries as one
 * list.
 */
package com.melnono.viewmodel.home.presenter;

import com.melnono.data.home.model.HomeCourseFilterBean;

import java.util.List;

/**
 * 课程筛选标签
 */

public interface HomeCourseFilterPresenter {
    void getHomeCourseFilterList(List<HomeCourseFilterBean> result);
}
