/*
 * Callback contract with one method that receives a single AnswerReportBean result.
 */
package com.melnono.viewmodel.home.presenter;

import com.melnono.data.home.model.AnswerReportBean;

/**
 * 答题报告
 */

public interface AnswerReportPresenter {
    void getAnswerReport(AnswerReportBean bean);
}
