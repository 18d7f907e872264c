/*
 * Posts a comment's text for an id to CourseServer and notifies CommentPresenter, by calling
 * Comment, once the server replies with an empty body. goToSendComment builds the two-key map,
 * replaces the inherited mSubscriber with a new subscriber and then starts the request.
 */
package com.melnono.viewmodel.course;

import android.content.Context;

import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.course.presenter.CommentPresenter;
import com.melnono.viewmodel.server.CourseServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class CommentViewModel extends BaseViewModel<JsonResponse<Void>> {

    private final CourseServer courseServer;
    private CommentPresenter presenter;
    private BasePresenter basePresenter;

    public CommentViewModel(Context mContext, BasePresenter basePresenter, CommentPresenter presenter) {
        this.basePresenter = basePresenter;
        this.courseServer = new CourseServer(mContext);
        this.presenter = presenter;
        this.mContext = mContext;
    }

    public void goToSendComment(String id, String content) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        // content is sent exactly as passed, with no trimming or empty check here, so an empty
        // comment still reaches the server.
        map.put("content", content);
        mSubscriber = getSub();
        courseServer.goToComment(mSubscriber, map);
    }


    private Subscriber<JsonResponse<Void>> getSub() {
        return new RXSubscriber<JsonResponse<Void>, Void>(basePresenter) {
            @Override
            public void requestNext(Void avoid) {
                if (presenter != null) {
                    // The Void payload carries nothing; only success is reported.
                    presenter.Comment();
                }
            }
        };
    }
}
