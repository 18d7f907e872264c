/*
 * Callback that MyCollectionCourseListViewModel feeds with each loaded page of collected courses.
 */
package com.melnono.viewmodel.course.presenter;

import com.melnono.data.home.model.DiscoveryCourseListBean;

import java.util.List;

/**
 * 我收藏的课程
 */
public interface MyCollectionCourseListPresenter {
    void getMyCollectionCourseList(List<DiscoveryCourseListBean> myCollectionCourseList);
}
