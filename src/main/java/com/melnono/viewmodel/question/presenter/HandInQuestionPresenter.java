/*
 * Single method taking an int type; this interface defines no allowed values.
 */
package com.melnono.viewmodel.question.presenter;

public interface HandInQuestionPresenter {

    /**
     * 描述 ：交卷
     **/
    void  handInQuestion( int type);

}
