/*
 * Passes a list of MoKaoOnlineTestLabelBean items to the implementer through its single method.
 */
package com.melnono.viewmodel.question.presenter;

import com.melnono.data.question.model.MoKaoOnlineTestLabelBean;

import java.util.List;

public interface MoKaoOnlineTestLabelPresenter {

    /**
     * 描述 ：模考大赛的标签列表（全站模考大赛列表等）
     **/
    void getMoKaoOnlineTestLabelList(List<MoKaoOnlineTestLabelBean> list);
}
