/*
 * Sends question-bank requests, with one public method per endpoint, all built from one pattern.
 * Each method gets a data object from the shared QuestionFactory, passing a key made of a
 * QuestionUrl constant followed by the JSON text of params. It then calls the matching request
 * with the same params, runs the subscription on the Rx IO scheduler and hands results to the
 * caller's Subscriber on the Android main thread. The factory is the only state, and the methods
 * do not depend on one another's call order.
 */
package com.melnono.viewmodel.server;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.melnono.data.question.factory.QuestionFactory;
import com.melnono.data.question.url.QuestionUrl;

import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QuestionServer {

    /**
     * Every request method reads this field when it is called; it is package-private and mutable,
     * so replacing it affects only requests started afterwards.
     */
    QuestionFactory questionFactory;

    /**
     * Builds a new QuestionFactory for this server alone and passes it to the other constructor.
     */
    public QuestionServer(Context context) {
        this(new QuestionFactory(context));
    }

    /**
     * There is no null check here; a null factory shows up as a NullPointerException at the first
     * request.
     */
    public QuestionServer(QuestionFactory factory) {
        this.questionFactory = factory;
    }

    public void getQuestionInfo(Subscriber subscriber, HashMap<String, String> params) {
        // The key changes with every params entry; with params holding id=5 it reads QUESTION_INFO
        // followed by {"id":"5"}. The second argument is true in every method of this class.
        questionFactory.createData(QuestionUrl.QUESTION_INFO + JSON.toJSONString(params),true)
                .getQuestionInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    public void getDiscoveryCourseList(Subscriber subscriber, HashMap<String, String> params) {
        // Sends the BANK_QUESTION key and calls getQuestionList on the data object, passing params
        // unchanged.
        questionFactory.createData(QuestionUrl.BANK_QUESTION + JSON.toJSONString(params),true)
                .getQuestionList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void postCollectQuestion(Subscriber subscriber, HashMap<String, String> params) {
        // The chain has no retry, so one failure reaches onError once and the collect request is
        // not resent.
        questionFactory.createData(QuestionUrl.COLLECTE_QUESTION + JSON.toJSONString(params),true)
                .collecteQuestion(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void handinQuestion(Subscriber subscriber, HashMap<String, String> params) {
        // The key is fixed from params when this line runs, so later edits to the map do not
        // change it, while handInQuestion receives the same map object.
        questionFactory.createData(QuestionUrl.HANDIN_ANSWER + JSON.toJSONString(params),true)
                .handInQuestion(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getDailyExercice(Subscriber subscriber, HashMap<String, String> params) {
        // The public getDailyExercice forwards to getDailyExerviceDetail under DAILY_EXERCISE; the
        // spellings differ, so a text search for one will not find the other.
        questionFactory.createData(QuestionUrl.DAILY_EXERCISE + JSON.toJSONString(params),true)
                .getDailyExerviceDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getFlawSweeperDetail(Subscriber subscriber, HashMap<String, String> params) {
        questionFactory.createData(QuestionUrl.FLAW_SWEEPER+ JSON.toJSONString(params),true)
                .getFlawSweeperDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getOnLineTestQuestionDetail(Subscriber subscriber, HashMap<String, String> params) {
        questionFactory.createData(QuestionUrl.ONLINE_TEST_DETAIL + JSON.toJSONString(params),true)
                .getOnlineTestQuestionsDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getCollecteQuestionDetail(Subscriber subscriber, HashMap<String, String> params) {
        questionFactory.createData(QuestionUrl.COLLECTE_QUESTION_DETAIL + JSON.toJSONString(params),true)
                .getCollecteQuestionDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getWrongQuestionAnalysis(Subscriber subscriber, HashMap<String, String> params) {
        questionFactory.createData(QuestionUrl.WRONG_QUESTION_ANALYSIS + JSON.toJSONString(params),true)
                .getWrongQuestionAnalysis(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getCollectedQuestionList(Subscriber subscriber, HashMap<String, String> params) {
        questionFactory.createData(QuestionUrl.COLLECTED_QUESTION_LIST + JSON.toJSONString(params),true)
                .getCollectedQuestionList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    // 专项练习结点列表
    public void getSpecifyNodeList(Subscriber subscriber, HashMap<String, String> parames) {
        // The parameter here and in the methods below is named parames, but it is used exactly
        // like params above.
        questionFactory.createData(QuestionUrl.SPECIAL_EXERCISE_NODE + JSON.toJSONString(parames),true)
                .getSpecifyNodeList(parames)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    //查看错题
    public void getErrorQuestionList(Subscriber subscriber, HashMap<String, String> parames) {
        // Uses the FLAW_SWEEPER_LIST key, while getFlawSweeperDetail uses FLAW_SWEEPER, and calls
        // getErrorQuestionList on the data object.
        questionFactory.createData(QuestionUrl.FLAW_SWEEPER_LIST + JSON.toJSONString(parames),true)
                .getErrorQuestionList(parames)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void applyMokao(Subscriber subscriber, HashMap<String, String> parames) {
        // Unsubscribing before onNext arrives stops delivery on the main thread, but whether the
        // request has already gone out is decided by the data object.
        questionFactory.createData(QuestionUrl.APPLY_MOKAO + JSON.toJSONString(parames),true)
                .applyMokao(parames)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    //模考信息
    public void getMokaoInfo(Subscriber subscriber, HashMap<String, String> parames) {
        questionFactory.createData(QuestionUrl.MOKAO_INFO + JSON.toJSONString(parames),true)
                .getMokaoInfo(parames)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    //历次模考
    public void getMokaoList(Subscriber subscriber, HashMap<String, String> parames) {
        questionFactory.createData(QuestionUrl.MOKAO_LIST + JSON.toJSONString(parames),true)
                .getMokaoList(parames)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    //模考排名
    public void getMokaoRanking(Subscriber subscriber, HashMap<String, String> parames) {
        questionFactory.createData(QuestionUrl.MOKAO_RANKING + JSON.toJSONString(parames),true)
                .getMokaoRanking(parames)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    //题库主页
    public void getQuestionMainPage(Subscriber subscriber, HashMap<String, String> parames) {
        questionFactory.createData(QuestionUrl.QUESTION_MAIN_PAGE + JSON.toJSONString(parames),true)
                .getQuestionMainPage(parames)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    //题库主页免费版信息
    public void getQuestionFreeInfo(Subscriber subscriber, HashMap<String, String> parames) {
        questionFactory.createData(QuestionUrl.QUESTION_FREE_INFO + JSON.toJSONString(parames),true)
                .getQuestionFreeInfo(parames)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    //模考在线测试标签
    public void getMoKaoOnlineTestLabelList(Subscriber subscriber, HashMap<String, String> parames) {
        // The public name ends in List, while the data-object call is getMoKaoOnlineTestLabel with
        // the key MOKAO_ONLINE_TEST_LABEL.
        questionFactory.createData(QuestionUrl.MOKAO_ONLINE_TEST_LABEL + JSON.toJSONString(parames),true)
                .getMoKaoOnlineTestLabel(parames)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    //查看模考错题
    public void getMokaoFlawSweeperList(Subscriber subscriber, HashMap<String, String> parames) {
        // Like the other methods, this returns nothing and reports results and errors only through
        // the subscriber, on the main thread.
        questionFactory.createData(QuestionUrl.MOKAO_FLAW_SWEEPER_LIST + JSON.toJSONString(parames),true)
                .getMokaoFlawSweeperList(parames)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
