/*
 * Callback contract with one method that receives the loaded DiscoveryCourseListBean entries as
 * one list.
 */
package com.melnono.viewmodel.home.presenter;

import com.melnono.data.home.model.DiscoveryCourseListBean;

import java.util.List;

/**
 * 课程
 */
public interface DiscoveryCourseListPresenter {
    void getDiscoveryCourseList(List<DiscoveryCourseListBean> beanList);
}
