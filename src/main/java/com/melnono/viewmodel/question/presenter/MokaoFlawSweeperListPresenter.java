/*
 * Implementers receive a list of MokaoFlawSweeperBean items through getFlawSweeperList, the only
 * method.
 */
package com.melnono.viewmodel.question.presenter;

import com.melnono.data.question.model.MokaoFlawSweeperBean;

import java.util.List;

public interface MokaoFlawSweeperListPresenter {
    /**
     * 描述 ：模考大赛补缺陷列表
     **/
    void getFlawSweeperList(List<MokaoFlawSweeperBean> list);

}
