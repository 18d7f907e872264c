/*
 * Delivers one QuestionListBean to the implementer through getDailyExercise, its only method.
 */
package com.melnono.viewmodel.question.presenter;

import com.melnono.data.question.model.QuestionListBean;

public interface DailyExercisePresenter {

    /**
     * 描述 ：每日一练
     **/
    void getDailyExercise(QuestionListBean questionListBean);

}
