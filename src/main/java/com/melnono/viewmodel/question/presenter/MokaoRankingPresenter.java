/*
 * Implementers receive one MokaoRankingBean object, not a list, through getMokaoRanking.
 */
package com.melnono.viewmodel.question.presenter;

import com.melnono.data.question.model.MokaoRankingBean;

public interface MokaoRankingPresenter {
    /**
     * 描述 ：模考大赛排名列表
     **/
    void getMokaoRanking(MokaoRankingBean mokaoRankingBean);
}
