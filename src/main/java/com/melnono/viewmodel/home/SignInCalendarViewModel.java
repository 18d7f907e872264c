/*
 * Requests sign-in calendar data for one month from HomeServer and hands the single
 * SignInCalendarBean to a SignInCalendarPresenter. getSignInCalendar sends last_year_month as its
 * only parameter, creates a subscriber via getSub, keeps it in the inherited mSubscriber and calls
 * signInCalendar. The BasePresenter goes to each RXSubscriber, while the calendar presenter is
 * reached only from requestNext.
 */
package com.melnono.viewmodel.home;

import android.content.Context;

import com.melnono.data.home.model.SignInCalendarBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.home.presenter.SignInCalendarPresenter;
import com.melnono.viewmodel.server.HomeServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class SignInCalendarViewModel extends BaseViewModel<JsonResponse<SignInCalendarBean>> {

    private HomeServer server;
    private BasePresenter basePresenter;
    private SignInCalendarPresenter signInCalendarPresenter;
    public SignInCalendarViewModel(Context context, BasePresenter basePresenter, SignInCalendarPresenter signInCalendarPresenter) {
        server = new HomeServer(context);
        this.basePresenter = basePresenter;
        this.signInCalendarPresenter = signInCalendarPresenter;
    }

    public void getSignInCalendar(String last_year_month) {
        HashMap<String, String> map = new HashMap<>();
        // The month string is passed through unchanged, so its format is set by the caller.
        map.put("last_year_month", last_year_month);
        mSubscriber = getSub();
        server.signInCalendar(mSubscriber, map);
    }

  private  Subscriber<JsonResponse<SignInCalendarBean>>getSub(){
      return new RXSubscriber<JsonResponse<SignInCalendarBean>, SignInCalendarBean>(basePresenter) {
          @Override
          public void requestNext(SignInCalendarBean signInCalendarBean) {
              // The result is dropped when no calendar presenter exists.
              if (signInCalendarPresenter!=null){
                  signInCalendarPresenter.getSignInCalendar(signInCalendarBean);
              }
          }
      };
    }
}
