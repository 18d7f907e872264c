/*
 * Callback that receives the list of courses the user bought as MyBuyCourseListBean items.
 */
package com.melnono.viewmodel.course.presenter;

import com.melnono.data.course.model.MyBuyCourseListBean;

import java.util.List;

/**
 * 我购买的课程列表
 */
public interface MyBuyCourseListPresenter {
    void getMyBuyCourseList(List<MyBuyCourseListBean> myBuyCourseListBeanList);
}
