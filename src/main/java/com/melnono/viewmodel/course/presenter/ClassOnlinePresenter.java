/*
 * Callback that receives class message data as a single ClassMessageBean.
 */
package com.melnono.viewmodel.course.presenter;

import com.melnono.data.course.model.ClassMessageBean;

/**
 * 提交获取班级期数、完课好评率接口
 */
public interface ClassOnlinePresenter {

    void getClassOnline(ClassMessageBean classOnLineBean);

}
