/*
 * Callback that receives the list of branch schools once it has been loaded.
 */
package com.melnono.viewmodel.course.presenter;

import com.melnono.data.course.model.BranchSchoolBean;

import java.util.List;

/**
 * 获取分校列表
 */
public interface BranchSchoolPresenter {
    void getBranchSchoolList(List<BranchSchoolBean> branchSchoolBeanList);

}
