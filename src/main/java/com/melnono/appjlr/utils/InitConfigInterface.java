/*
 * Starts three separate loads when the object is built and writes each successful result into one
 * named cache. The object is itself the presenter that every view model calls back into, so the
 * get* overrides are where the data lands. Results may arrive in any order, and each one writes
 * its own key. The progress callbacks do nothing, and an error is only logged.
 */
package com.melnono.appjlr.utils;

import com.melnono.appjlr.home.activity.HomeActivity;
import com.melnono.common.cache.ACache;
import com.melnono.common.string.LogUtils;
import com.melnono.data.course.model.CourseInfoBean;
import com.melnono.data.question.model.MoKaoOnlineTestLabelBean;
import com.melnono.data.question.model.QuestionInfoBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.course.CourseInfoViewModel;
import com.melnono.viewmodel.course.presenter.CourseInfoPresenter;
import com.melnono.viewmodel.question.MoKaoOnlineTestLabelViewModel;
import com.melnono.viewmodel.question.QuestionInfoViewModel;
import com.melnono.viewmodel.question.presenter.MoKaoOnlineTestLabelPresenter;
import com.melnono.viewmodel.question.presenter.QuestionInfoPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Start-up configuration, loaded when the home screen opens and kept in the non-clearing cache
 * ("jlr_data") for the screens that read it later: the question-bank info ("question_info"), the
 * course categories ("course_info") and the mock-exam labels ("mokao_online_test_label"). Each
 * start refreshes them; a failed request leaves the cached value as it was, quietly.
 */
public class InitConfigInterface implements BasePresenter, QuestionInfoPresenter, CourseInfoPresenter,
        MoKaoOnlineTestLabelPresenter {

    /**
     * This named cache is shared by all three callbacks. It is opened first in the constructor,
     * before any request is issued, so it is already set when a result arrives.
     */
    private final ACache mNoClearACache;

    public InitConfigInterface(HomeActivity activity) {
        mNoClearACache = ACache.get(activity, "jlr_data");

        QuestionInfoViewModel questionInfoViewModel = new QuestionInfoViewModel(activity, this, this);
        CourseInfoViewModel courseInfoViewModel = new CourseInfoViewModel(activity, this, this);
        MoKaoOnlineTestLabelViewModel labelViewModel = new MoKaoOnlineTestLabelViewModel(activity, this, this);
        // The requests end with the home screen.
        activity.unSubscribeViewModel(questionInfoViewModel);
        activity.unSubscribeViewModel(courseInfoViewModel);
        activity.unSubscribeViewModel(labelViewModel);

        // Each request is fired here, and its result comes back through the matching overridden
        // get* method below.
        questionInfoViewModel.getQuestionInfo();
        courseInfoViewModel.getCourseInfo();
        labelViewModel.getMoKaoOnlineTestLabelList();
    }

    @Override
    public void getQuestionInfo(QuestionInfoBean questionInfoBean) {
        // A null result skips the put, so readers keep getting whatever was cached on an earlier
        // start.
        if (questionInfoBean != null) {
            mNoClearACache.put("question_info", questionInfoBean);
        }
    }

    @Override
    public void getCourseInfo(CourseInfoBean courseInfoBean) {
        if (courseInfoBean != null) {
            mNoClearACache.put("course_info", courseInfoBean);
        }
    }

    @Override
    public void getMoKaoOnlineTestLabelList(List<MoKaoOnlineTestLabelBean> list) {
        if (list != null) {
            // A new ArrayList with the same elements is stored, so the cached object is an
            // ArrayList whatever List type the view model delivered.
            mNoClearACache.put("mokao_online_test_label", new ArrayList<>(list));
        }
    }

    @Override
    public void requestStart() {
    }

    @Override
    public void requestNext(String message) {
    }

    @Override
    public void requestComplete() {
    }

    @Override
    public void requestError(String message) {
        // A failure leaves only this log line behind, and the cache keeps its previous contents.
        LogUtils.e("启动配置加载失败: " + message);
    }

    @Override
    public void logInError() {
    }
}
