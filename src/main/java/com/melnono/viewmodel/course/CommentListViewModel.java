/*
 * Fetches one page of video comments for an id from CourseServer and passes the resulting list of
 * VideoCommentBean to CommentListPresenter. getCommentList puts page and id into the map, stores a
 * new subscriber in the inherited mSubscriber and starts the request. Repeated calls, as when
 * paging, each use their own subscriber.
 */
package com.melnono.viewmodel.course;

import android.content.Context;

import com.melnono.data.course.model.VideoCommentBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.course.presenter.CommentListPresenter;
import com.melnono.viewmodel.server.CourseServer;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class CommentListViewModel extends BaseViewModel<JsonResponse<List<VideoCommentBean>>> {

    private final CourseServer courseServer;
    private CommentListPresenter presenter;
    private BasePresenter basePresenter;

    public CommentListViewModel(Context mContext, BasePresenter basePresenter, CommentListPresenter presenter) {
        this.basePresenter = basePresenter;
        this.courseServer = new CourseServer(mContext);
        this.presenter = presenter;
        this.mContext = mContext;
    }

    /**
     * page is a String and is sent unchanged, so the caller formats the number; for example, page
     * 2 is passed as "2".
     */
    public void getCommentList(String page, String id) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("page", page);
        map.put("id", id);
        mSubscriber = getSub();
        courseServer.goToCommentList(mSubscriber, map);
    }

    /**
     * Public, and each call returns a new subscriber tied to basePresenter and to this view
     * model's presenter.
     */
    public Subscriber<JsonResponse<List<VideoCommentBean>>> getSub() {
        return new RXSubscriber<JsonResponse<List<VideoCommentBean>>, List<VideoCommentBean>>(basePresenter) {
            @Override
            public void requestNext(List<VideoCommentBean> bean) {
                if (presenter != null) {
                    presenter.getCommentList(bean);
                }
            }
        };
    }
}
