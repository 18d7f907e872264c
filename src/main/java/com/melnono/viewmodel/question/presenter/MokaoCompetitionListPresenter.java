package com.melnono.viewmodel.question.presenter;

import com.melnono.data.question.model.MokaoCompetitionItemBean;

import java.util.List;

/**
 * 描述 :模考大赛列表
 */

public interface MokaoCompetitionListPresenter {


    /**
     * 描述 ：获取模考大赛列表
     **/
    void getMokaoList(List<MokaoCompetitionItemBean> list);


}
