/*
 * Implementers receive one MokaoMatchInfoBean through getMokaoInfo, the interface's only method.
 */
package com.melnono.viewmodel.question.presenter;

import com.melnono.data.question.model.MokaoMatchInfoBean;

public interface MokaoInfoPresenter {
    /**
     * 描述 ：模考大赛信息
     **/
    void getMokaoInfo(MokaoMatchInfoBean mokaoMatchInfoBean);
}
