/*
 * Callback contract with one method that receives a single SignInCalendarBean result.
 */
package com.melnono.viewmodel.home.presenter;

import com.melnono.data.home.model.SignInCalendarBean;

/**
 * 签到日历
 */

public interface SignInCalendarPresenter {
    void getSignInCalendar(SignInCalendarBean bean);
}
