/*
 * Single method with no arguments or result; implementers decide what collectQuestion does.
 */
package com.melnono.viewmodel.question.presenter;

public interface CollecteQuestionPresenter {

    /**
     * 描述 ：收藏问题
     **/
    void collectQuestion();
}
