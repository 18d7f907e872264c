/*
 * Has one method, applySucc, with no arguments or result, for implementers to supply.
 */
package com.melnono.viewmodel.question.presenter;

public interface MokaoApplyPresenter {
    /**
     * 描述 ：报名成功回调
     **/
    void applySucc();
}
