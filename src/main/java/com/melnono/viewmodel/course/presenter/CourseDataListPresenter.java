/*
 * Callback that receives the list of courseware materials as CourseDataBean items.
 */
package com.melnono.viewmodel.course.presenter;

import com.melnono.data.course.model.CourseDataBean;

import java.util.List;

/**
 * 获取课件资料列表接口
 */
public interface CourseDataListPresenter {
    void getCourseDataList(List<CourseDataBean> courseDataListBean);
}
