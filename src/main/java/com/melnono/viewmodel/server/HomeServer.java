/*
 * Issues home-screen network requests for callers, with one public method per endpoint and every
 * method following the same four-step chain. A method asks the shared HomeFactory for a data
 * object, passing a key made of a HomeUrl constant joined to the JSON text of params. It then
 * calls the matching request on that object with the same params, starts the subscription on the
 * Rx IO scheduler and delivers results to the caller's Subscriber on the Android main thread. The
 * factory is the only state kept between calls, and the methods can be called in any order.
 */
package com.melnono.viewmodel.server;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.melnono.data.home.factory.HomeFactory;
import com.melnono.data.home.url.HomeUrl;

import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeServer {

    /**
     * Every request method asks this factory for a fresh data object; it is package-private and
     * not final, so same-package code can replace it and later calls will use the new one.
     */
    HomeFactory homeFactory;

    /**
     * Builds its own HomeFactory from the context and delegates, so both constructors set the
     * field in one place.
     */
    public HomeServer(Context context) {
        this(new HomeFactory(context));
    }

    /**
     * Nothing checks the factory for null, so a null factory fails only at the first request, with
     * a NullPointerException.
     */
    public HomeServer(HomeFactory factory) {
        this.homeFactory = factory;
    }

    /**
     * The first argument to createHomeData is the endpoint constant with the serialized params
     * appended, so it changes whenever any entry in params changes; for a map holding page=1 it
     * reads DISCOVERY_COURSE followed by {"page":"1"}. The second argument is true in every method
     * of this class.
     */
    public void getDiscoveryCourseList(Subscriber subscriber, HashMap<String, String> params) {
        // subscribeOn(Schedulers.io()) starts the request on an IO pool thread instead of the
        // caller's thread, and observeOn(AndroidSchedulers.mainThread()) posts onNext, onError and
        // onCompleted to the main thread so the subscriber can update views; the Subscription
        // returned by subscribe is dropped, so a caller cancels by unsubscribing the Subscriber it
        // passed in.
        homeFactory.createHomeData(HomeUrl.DISCOVERY_COURSE + JSON.toJSONString(params),true)
                .getDiscoveryCourseList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getBannerList(Subscriber subscriber, HashMap<String, String> params) {
        // Only the URL constant and the request method differ from the chain above; nothing in
        // code ties the two together, so they have to be kept matched by hand.
        homeFactory.createHomeData(HomeUrl.HOME_PAGE_BANNER + JSON.toJSONString(params),true)
                .getBannerList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getFreeInfoList(Subscriber subscriber, HashMap<String, String> params) {
        homeFactory.createHomeData(HomeUrl.FREE_INFO+ JSON.toJSONString(params),true)
                .getFreeInfoList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getOnlineTestList(Subscriber subscriber, HashMap<String, String> params) {
        homeFactory.createHomeData(HomeUrl.ONLINE_TEST+ JSON.toJSONString(params),true)
                .getOnlineTestList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getInformationList(Subscriber subscriber, HashMap<String, String> params) {
        homeFactory.createHomeData(HomeUrl.INFORMATION_LIST+ JSON.toJSONString(params),true)
                .getInformationList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getAccList(Subscriber subscriber, HashMap<String, String> params) {
        homeFactory.createHomeData(HomeUrl.ACC_LIST+ JSON.toJSONString(params),true)
                .getAccList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getDetail(Subscriber subscriber, HashMap<String, String> params) {
        homeFactory.createHomeData(HomeUrl.INFO_DETAIL+ JSON.toJSONString(params),true)
                .getDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getReport(Subscriber subscriber, HashMap<String, String> params) {
        homeFactory.createHomeData(HomeUrl.ANSWER_REPORT+ JSON.toJSONString(params),true)
                .getReport(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getMessageList(Subscriber subscriber, HashMap<String, String> params) {
        homeFactory.createHomeData(HomeUrl.MESSAGE_LIST+ JSON.toJSONString(params),true)
                .getMessageList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The chain has no retry operator, so a failed sign-in reaches the subscriber's onError once
     * and is not resent.
     */
    public void signIn(Subscriber subscriber, HashMap<String, String> params) {
        homeFactory.createHomeData(HomeUrl.SIGN_IN+ JSON.toJSONString(params),true)
                .signIn(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void signInDetail(Subscriber subscriber, HashMap<String, String> params) {
        homeFactory.createHomeData(HomeUrl.SIGN_IN_DETAIL+ JSON.toJSONString(params),true)
                .signInDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void signInCalendar(Subscriber subscriber, HashMap<String, String> params) {
        // The public name signInCalendar forwards to getSignInCalendar on the data object under
        // the SIGN_IN_CALENDAR key.
        homeFactory.createHomeData(HomeUrl.SIGN_IN_CALENDAR+ JSON.toJSONString(params),true)
                .getSignInCalendar(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getAllSignInList(Subscriber subscriber, HashMap<String, String> params) {
        homeFactory.createHomeData(HomeUrl.SIGN_IN_LIST+ JSON.toJSONString(params),true)
                .getAllSignInList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void downloadStatistics(Subscriber subscriber, HashMap<String, String> params) {
        // RxJava's subscribe rejects a null Subscriber, so even a call whose result the caller
        // ignores needs a subscriber, which may have empty callbacks.
        homeFactory.createHomeData(HomeUrl.DOWNLOAD_STATISTICS + JSON.toJSONString(params),true)
                .downloadStatistics(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getCollegesAndIndustry(Subscriber subscriber, HashMap<String, String> params) {
        homeFactory.createHomeData(HomeUrl.COLLEGES_AND_INDUSTRY + JSON.toJSONString(params), true)
                .getCollegesAndIndustry(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getCareerTalkList(Subscriber subscriber, HashMap<String, String> params) {
        homeFactory.createHomeData(HomeUrl.CAREERTALK_LIST + JSON.toJSONString(params), true)
                .getCareerTalkList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getCareerTalkDetails(Subscriber subscriber, HashMap<String, String > params){
        homeFactory.createHomeData(HomeUrl.CAREERTALK_DETAILS + JSON.toJSONString(params), true)
                .getCareerTalkDetails(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void goToCareerTalkCollect(Subscriber subscriber, HashMap<String, String > params) {
        // The key string is fixed from params when this line runs, before any background work, so
        // later edits to the map do not change it.
        homeFactory.createHomeData(HomeUrl.CAREERTALK_COLLECT + JSON.toJSONString(params), true)
                .goToCareerTalkCollect(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getHomeCourseFilterList(Subscriber subscriber, HashMap<String, String> params) {
        homeFactory.createHomeData(HomeUrl.HOME_COURSE_FILTER_LIST + JSON.toJSONString(params), true)
                .getHomeCourseFilterList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getCertificateType(Subscriber subscriber, HashMap<String, String> params) {
        homeFactory.createHomeData(HomeUrl.CERTIFICATE_TYPE + JSON.toJSONString(params), true)
                .getCertificateType(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getCourseSearchList(Subscriber subscriber, HashMap<String, String> params) {
        homeFactory.createHomeData(HomeUrl.COURSE_SEARCH_LIST + JSON.toJSONString(params), true)
                .getCourseSearchList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    //获取自动补齐搜索词列表
    public void getSearchAutoCompleteList(Subscriber subscriber, HashMap<String, String> params) {
        // Each call builds a separate chain and earlier requests are not cancelled here, so
        // several calls in a row can deliver results in whatever order the IO threads finish,
        // unless the caller unsubscribes the older subscribers.
        homeFactory.createHomeData(HomeUrl.SEARCH_AUTO_COMPLETE + JSON.toJSONString(params), true)
                .getSearchAutoCompleteList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    //获取首页热搜词
    public void getSearchKeyHotList(Subscriber subscriber, HashMap<String, String> params) {
        homeFactory.createHomeData(HomeUrl.SEARCH_KEY_HOT + JSON.toJSONString(params), true)
                .getSearchKeyHotList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    // 打卡详情题库列表
    public void getSignInDetailLibraryList(Subscriber subscriber, HashMap<String, String> params) {
        homeFactory.createHomeData(HomeUrl.SIGN_IN_DETAIL_LIBRARY_LIST + JSON.toJSONString(params), true)
                .getSignInDetailLibraryList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    //获取首页标签按钮
    public void getHomeLabelButton(Subscriber subscriber, HashMap<String, String> params) {
        // As with every method here, nothing is returned; completion and errors are visible only
        // through the subscriber's callbacks on the main thread.
        homeFactory.createHomeData(HomeUrl.HOME_LABEL_BUTTON + JSON.toJSONString(params), true)
                .getHomeLabelButton(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
