/*
 * Requests a URL for a resume in a given type from UserServer and hands the ResumesUrlBean result
 * to the resume-URL presenter. getPDFUrl builds a two-entry map, stores a new subscriber in the
 * inherited mSubscriber field, and starts the call.
 */
package com.melnono.viewmodel.user;

import android.content.Context;

import com.melnono.data.user.model.ResumesUrlBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.server.UserServer;
import com.melnono.viewmodel.user.presenter.ResumesPDFUrlPresenter;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class ResumesPDFUrlViewModel extends BaseViewModel<JsonResponse<ResumesUrlBean>> {


    private UserServer server;
    private BasePresenter base;
    private ResumesPDFUrlPresenter resumeUrl;

    public ResumesPDFUrlViewModel(Context context, BasePresenter base, ResumesPDFUrlPresenter resumeUrl) {
        this.server = new UserServer(context);
        this.base = base;
        this.resumeUrl = resumeUrl;
    }


    public void getPDFUrl(String resume_id, String type) {
        HashMap<String, String> map = new HashMap<>();
        // Both values are put as given; HashMap keeps null values, so a null argument is sent as a
        // null entry rather than left out.
        map.put("resume_id", resume_id);
        map.put("type", type);
        mSubscriber = getSub();
        server.getResumesPDFUrl(mSubscriber, map);
    }


    private Subscriber<JsonResponse<ResumesUrlBean>> getSub() {
        return new RXSubscriber<JsonResponse<ResumesUrlBean>, ResumesUrlBean>(base) {
            @Override
            public void requestNext(ResumesUrlBean bean) {
                // The presenter's getUrl is called only when the presenter field is non-null at
                // the time the result arrives.
                if (resumeUrl != null) {
                    resumeUrl.getUrl(bean);
                }
            }
        };
    }
}
