/*
 * Callback that receives a mixed course list of DiscoveryCourseListBean items, the same item type
 * used for collected courses.
 */
package com.melnono.viewmodel.course.presenter;

import com.melnono.data.home.model.DiscoveryCourseListBean;

import java.util.List;

/**
 * 课程大杂烩列表
 */
public interface CurrencyCourseListPresenter {
    void getCurrencyCourseList(List<DiscoveryCourseListBean> currencyCourseList);
}
