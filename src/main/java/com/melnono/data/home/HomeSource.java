/*
 * Implements the home-screen data calls. Each method posts its parameter map to one HomeUrl
 * endpoint through OkGo, parses the JSON body into a JsonResponse of the declared bean type, and
 * returns an Observable that delivers on the Android main thread. Many endpoints write each
 * non-null response into the shared ObjectCache under a key made of the endpoint URL plus the JSON
 * form of the parameters. Four of them (discovery courses, banners, certificate types and label
 * buttons) also answer a failed request by replaying that cached entry. The online-test and
 * message lists are rewritten in a map step that marks which items open a new date group before
 * subscribers see them.
 */
package com.melnono.data.home;

import com.alibaba.fastjson.JSON;
import com.http.okgo.OkGo;
import com.http.okgo.request.PostRequest;
import com.melnono.common.utils.DateUtils;
import com.melnono.data.cache.ObjectCache;
import com.melnono.data.home.interactor.HomeInteractor;
import com.melnono.data.home.model.AnswerReportBean;
import com.melnono.data.home.model.CareerTalkBean;
import com.melnono.data.home.model.CareerTalkDetailsBean;
import com.melnono.data.home.model.CertificateTypeBean;
import com.melnono.data.home.model.CollegesAndIndustryBean;
import com.melnono.data.home.model.DiscoveryCourseListBean;
import com.melnono.data.home.model.FreeInfoBean;
import com.melnono.data.home.model.HomeCourseFilterBean;
import com.melnono.data.home.model.HomeLabelButtonBean;
import com.melnono.data.home.model.HomePageBannerBean;
import com.melnono.data.home.model.InformationBean;
import com.melnono.data.home.model.InformationDetailBean;
import com.melnono.data.home.model.MessageBean;
import com.melnono.data.home.model.OnlineTestBean;
import com.melnono.data.home.model.SignInCalendarBean;
import com.melnono.data.home.model.SignInDetailBean;
import com.melnono.data.home.model.SignInDetailLibraryListBean;
import com.melnono.data.home.model.SignInListBean;
import com.melnono.data.home.url.HomeUrl;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonConvert;
import okhttp.rx.JsonResponse;
import okhttp.rx.RxAdapter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 首页api
 */
public class HomeSource implements HomeInteractor {

    /**
     * Cache shared by every caching endpoint in this class; it is written by saveToCacheAction and
     * read back only by getCacheByKey.
     */
    private final ObjectCache objectCache;

    /**
     * The cache is injected rather than created here, so the caller decides which store backs both
     * the writes and the offline fallback.
     */
    public HomeSource(ObjectCache objectCache) {
        this.objectCache = objectCache;
    }

    /**
     * Builds the doOnNext hook that stores a successful response. Null emissions are skipped so a
     * null never lands in the cache. The key must be built exactly the same way as the one later
     * passed to getCacheByKey, or the fallback will not find the entry.
     */
    private Action1<Object> saveToCacheAction(final String key) {
        return new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o != null) {
                    objectCache.put(o, key);
                }
            }
        };
    }

    /**
     * Builds the onErrorResumeNext handler used as an offline fallback. If an entry exists for the
     * key, the failed request is replaced by the cached JsonResponse. isList chooses getList,
     * which rebuilds a list of bClass elements, or get, which rebuilds a single bClass object.
     * Without a cached entry the original throwable is re-emitted unchanged, so subscribers still
     * receive the real network error.
     */
    private <T> Func1<Throwable, Observable<? extends T>> getCacheByKey(
            final String key, final boolean isList, final Class<?> bClass) {
        return new Func1<Throwable, Observable<? extends T>>() {
            // The cache returns a raw JsonResponse observable that carries no compile-time link to
            // T, so the cast is unchecked and holds only when bClass matches the element type of
            // the calling endpoint.
            @SuppressWarnings("unchecked")
            @Override
            public Observable<? extends T> call(Throwable e) {
                if (objectCache.isCached(key)) {
                    if (isList) {
                        return objectCache.getList(key, JsonResponse.class, bClass);
                    } else {
                        return objectCache.get(key, JsonResponse.class, bClass);
                    }
                } else {
                    return Observable.error(e);
                }
            }
        };
    }

    /**
     * 发现的课程列表
     */
    @Override
    public Observable<JsonResponse<List<DiscoveryCourseListBean>>> getDiscoveryCourseList(HashMap<String, String> params) {
        // The cache key is the URL followed by the JSON text of params, so each parameter set,
        // such as another page number, gets its own entry. doOnNext sits above onErrorResumeNext,
        // so only live responses are written, and a value replayed from the cache is not written
        // back. The empty anonymous JsonConvert subclass keeps the full generic type available for
        // parsing.
        return OkGo.<List<DiscoveryCourseListBean>>post(HomeUrl.DISCOVERY_COURSE)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<List<DiscoveryCourseListBean>>>() {
                }, RxAdapter.<JsonResponse<List<DiscoveryCourseListBean>>>create())
                .doOnNext(saveToCacheAction(HomeUrl.DISCOVERY_COURSE + JSON.toJSONString(params)))
                .onErrorResumeNext(getCacheByKey(HomeUrl.DISCOVERY_COURSE + JSON.toJSONString(params), true, DiscoveryCourseListBean.class))
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 获取首页轮播图列表
     */
    @Override
    public Observable<JsonResponse<List<HomePageBannerBean>>> getBannerList(HashMap<String, String> params) {

        // This uses the same live-then-cache pattern as the course list. isList is true because
        // the payload is a list of HomePageBannerBean.
        return OkGo.<List<HomePageBannerBean>>post(HomeUrl.HOME_PAGE_BANNER)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<List<HomePageBannerBean>>>() {
                }, RxAdapter.<JsonResponse<List<HomePageBannerBean>>>create())
                .doOnNext(saveToCacheAction(HomeUrl.HOME_PAGE_BANNER + JSON.toJSONString(params)))
                .onErrorResumeNext(getCacheByKey(HomeUrl.HOME_PAGE_BANNER + JSON.toJSONString(params), true, HomePageBannerBean.class))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取免费资料
     */
    @Override
    public Observable<JsonResponse<List<FreeInfoBean>>> getFreeInfoList(HashMap<String, String> params) {

        // This endpoint has no cache write or fallback, so a failed request reaches the subscriber
        // as an error.
        return OkGo.<List<FreeInfoBean>>post(HomeUrl.FREE_INFO)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<List<FreeInfoBean>>>() {
                }, RxAdapter.<JsonResponse<List<FreeInfoBean>>>create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取测评列表
     */
    @Override
    public Observable<JsonResponse<List<OnlineTestBean>>> getOnlineTestList(HashMap<String, String> params) {

        // A map step between parsing and observeOn fills in showDate and dateStr on each item.
        // That work is done before the switch to the main thread.
        return OkGo.<List<OnlineTestBean>>post(HomeUrl.ONLINE_TEST)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<List<OnlineTestBean>>>() {
                }, RxAdapter.<JsonResponse<List<OnlineTestBean>>>create())
                .map(new Func1<JsonResponse<List<OnlineTestBean>>, JsonResponse<List<OnlineTestBean>>>() {
                    @Override
                    public JsonResponse<List<OnlineTestBean>> call(JsonResponse<List<OnlineTestBean>> onlineTestBeanJsonResponse) {
                        // Null data counts as no items. The loop starts at index 1 and
                        // compares each item with the item before it, so the first item of each
                        // day shows the date. Index 0 has no predecessor and is set after the
                        // loop.
                        int len = onlineTestBeanJsonResponse.getData() == null ? 0 : onlineTestBeanJsonResponse.getData().size();
                        //--------处理时间日期------------
                        if (len > 1) {
                            // Items are compared in list order only, so date grouping depends on
                            // the server already returning them sorted by time.
                            for (int i = 1; i < len; i++) {
                                // Example: created_at day values A=day 1, B=day 1, C=day 2. At
                                // i=1, B matches A and hides its date. At i=2, C differs from B
                                // and shows its date. After the loop, A is forced to show its
                                // date.
                                OnlineTestBean bean = onlineTestBeanJsonResponse.getData().get(i);
                                OnlineTestBean pre = onlineTestBeanJsonResponse.getData().get(i - 1);
                                // Two items share a date group when their created_at values, in
                                // seconds, fall in the same local day of the device's default
                                // time zone, so the later item of a day hides its date.
                                if (DateUtils.getDate(bean.getCreated_at()).equals(DateUtils.getDate(pre.getCreated_at()))) {
                                    bean.setShowDate(false);
                                    // dateStr is filled in both branches, so a hidden item still
                                    // carries its formatted date. created_at is in seconds and is
                                    // multiplied by 1000L into milliseconds for Date, and the long
                                    // literal keeps the product from overflowing int.
                                    bean.setDateStr(DateUtils.getDateOnlineTest(new Date(bean.getCreated_at() * 1000L)));
                                } else {
                                    bean.setShowDate(true);
                                    bean.setDateStr(DateUtils.getDateOnlineTest(new Date(bean.getCreated_at() * 1000L)));
                                }
                            }
                            //第一个默认显示
                            OnlineTestBean bean0 = onlineTestBeanJsonResponse.getData().get(0);
                            // This runs after the loop because index 0 has no previous item to
                            // compare with, so it must open the first group.
                            bean0.setShowDate(true);
                            bean0.setDateStr(DateUtils.getDateOnlineTest(new Date(bean0.getCreated_at() * 1000L)));

                        } else if (len == 1) {
                            // A single item cannot be compared with anything, so it always shows
                            // its date.
                            OnlineTestBean bean0 = onlineTestBeanJsonResponse.getData().get(0);
                            bean0.setShowDate(true);
                            bean0.setDateStr(DateUtils.getDateOnlineTest(new Date(bean0.getCreated_at() * 1000L)));
                        }
                        return onlineTestBeanJsonResponse;

                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取资讯列表
     */
    @Override
    public Observable<JsonResponse<List<InformationBean>>> getInformationList(HashMap<String, String> params) {

        // This is a plain request with no caching and no post-processing.
        return OkGo.<List<InformationBean>>post(HomeUrl.INFORMATION_LIST)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<List<InformationBean>>>() {
                }, RxAdapter.<JsonResponse<List<InformationBean>>>create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * This returns the same InformationBean list shape as getInformationList, but from the
     * ACC_LIST endpoint, and also has no caching.
     */
    @Override
    public Observable<JsonResponse<List<InformationBean>>> getAccList(HashMap<String, String> params) {

        return OkGo.<List<InformationBean>>post(HomeUrl.ACC_LIST)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<List<InformationBean>>>() {
                }, RxAdapter.<JsonResponse<List<InformationBean>>>create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取首页的 资讯的详情
     */
    @Override
    public Observable<JsonResponse<InformationDetailBean>> getDetail(HashMap<String, String> params) {

        // The detail is parsed as a single object, not a list. The contents of params decide which
        // entry is returned.
        return OkGo.<InformationDetailBean>post(HomeUrl.INFO_DETAIL)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<InformationDetailBean>>() {
                }, RxAdapter.<JsonResponse<InformationDetailBean>>create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 答题报告
     */
    @Override
    public Observable<JsonResponse<AnswerReportBean>> getReport(HashMap<String, String> params) {

        // This is a plain request for a single AnswerReportBean with no caching.
        return OkGo.<AnswerReportBean>post(HomeUrl.ANSWER_REPORT)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<AnswerReportBean>>() {
                }, RxAdapter.<JsonResponse<AnswerReportBean>>create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 消息列表
     */
    @Override
    public Observable<JsonResponse<List<MessageBean>>> getMessageList(HashMap<String, String> params) {

        // The map step marks message date groups the other way round from the online-test list:
        // each item is compared with the one after it.
        return OkGo.<List<MessageBean>>post(HomeUrl.MESSAGE_LIST)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<List<MessageBean>>>() {
                }, RxAdapter.<JsonResponse<List<MessageBean>>>create())
                .map(new Func1<JsonResponse<List<MessageBean>>, JsonResponse<List<MessageBean>>>() {
                    @Override
                    public JsonResponse<List<MessageBean>> call(JsonResponse<List<MessageBean>> listJsonResponse) {

                        //--------处理时间日期------------
                        int len = listJsonResponse.getData() == null ? 0 : listJsonResponse.getData().size();
                        if (len > 1) {
                            // The loop stops at len - 1 so that get(i + 1) stays in range. The
                            // item named pre is in fact the next item in the list.
                            for (int i = 0; i < len - 1; i++) {
                                MessageBean bean = listJsonResponse.getData().get(i);
                                // Example: A=day 1, B=day 1, C=day 2. A matches B and hides its
                                // date. B differs from C and shows its date. C, the last item, is
                                // forced to show its date after the loop. So the last item of each
                                // day shows the date, not the first.
                                MessageBean pre = listJsonResponse.getData().get(i + 1);
                                // This uses the same local day bucketing as the
                                // online-test list, but the dates are formatted with getDateString
                                // instead of getDateOnlineTest.
                                if (DateUtils.getDate(bean.getCreated_at()).equals(DateUtils.getDate(pre.getCreated_at()))) {
                                    bean.setShowDate(false);
                                    // dateStr is set in both branches, formatted by getDateString
                                    // from created_at seconds converted to milliseconds.
                                    bean.setDateStr(DateUtils.getDateString(new Date(bean.getCreated_at() * 1000L)));
                                } else {
                                    bean.setShowDate(true);
                                    bean.setDateStr(DateUtils.getDateString(new Date(bean.getCreated_at() * 1000L)));
                                }
                            }
                            //最后一个默认显示
                            MessageBean bean0 = listJsonResponse.getData().get(len - 1);
                            bean0.setShowDate(true);
                            bean0.setDateStr(DateUtils.getDateString(new Date(bean0.getCreated_at() * 1000L)));

                        }
                        return listJsonResponse;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 签到
     */
    @Override
    public Observable<JsonResponse<Void>> signIn(HashMap<String, String> params) {

        // JsonResponse<Void> carries only the response envelope. Subscribers rely on success or
        // error, not on any data payload.
        return OkGo.<Void>post(HomeUrl.SIGN_IN)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<Void>>() {
                }, RxAdapter.<JsonResponse<Void>>create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 签到详情
     */
    @Override
    public Observable<JsonResponse<SignInDetailBean>> signInDetail(HashMap<String, String> params) {

        // This is a plain request for a single SignInDetailBean with no caching.
        return OkGo.<SignInDetailBean>post(HomeUrl.SIGN_IN_DETAIL)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<SignInDetailBean>>() {
                }, RxAdapter.<JsonResponse<SignInDetailBean>>create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取 签到日历
     */
    @Override
    public Observable<JsonResponse<SignInCalendarBean>> getSignInCalendar(HashMap<String, String> params) {

        // This is a plain request for a single SignInCalendarBean with no caching.
        return OkGo.<SignInCalendarBean>post(HomeUrl.SIGN_IN_CALENDAR)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<SignInCalendarBean>>() {
                }, RxAdapter.<JsonResponse<SignInCalendarBean>>create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取所有的签到列表
     */
    @Override
    public Observable<JsonResponse<List<SignInListBean>>> getAllSignInList(HashMap<String, String> params) {

        // This is a plain request for the sign-in list with no caching.
        return OkGo.<List<SignInListBean>>post(HomeUrl.SIGN_IN_LIST)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<List<SignInListBean>>>() {
                }, RxAdapter.<JsonResponse<List<SignInListBean>>>create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 下载统计
     */
    @Override
    public Observable<JsonResponse<Void>> downloadStatistics(HashMap<String, String> params) {

        // The call is fire-and-report with a Void payload and no caching.
        return OkGo.<Void>post(HomeUrl.DOWNLOAD_STATISTICS)
            .params(params)
            .getCall(new JsonConvert<JsonResponse<Void>>() {
            }, RxAdapter.<JsonResponse<Void>>create())
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 院校与行业
     */
    @Override
    public Observable<JsonResponse<CollegesAndIndustryBean>> getCollegesAndIndustry(HashMap<String, String> params) {

        // Responses are written to the cache, but there is no onErrorResumeNext here, so a failed
        // request errors instead of reading that entry back.
        return OkGo.<CollegesAndIndustryBean>post(HomeUrl.COLLEGES_AND_INDUSTRY)
            .params(params)
            .getCall(new JsonConvert<JsonResponse<CollegesAndIndustryBean>>() {
            }, RxAdapter.<JsonResponse<CollegesAndIndustryBean>>create())
            .doOnNext(saveToCacheAction(HomeUrl.COLLEGES_AND_INDUSTRY + JSON.toJSONString(params)))
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 宣讲会列表
     */
    @Override
    public Observable<JsonResponse<List<CareerTalkBean>>> getCareerTalkList(HashMap<String, String> params) {

        // Live results are cached under URL plus params. As with the colleges call, a failed
        // request is not answered from that cache.
        return OkGo.<List<CareerTalkBean>>post(HomeUrl.CAREERTALK_LIST)
            .params(params)
            .getCall(new JsonConvert<JsonResponse<List<CareerTalkBean>>>() {
            }, RxAdapter.<JsonResponse<List<CareerTalkBean>>>create())
            .doOnNext(saveToCacheAction(HomeUrl.CAREERTALK_LIST + JSON.toJSONString(params)))
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 宣讲会详情
     */
    @Override
    public Observable<JsonResponse<CareerTalkDetailsBean>> getCareerTalkDetails(HashMap<String, String> params) {

        // The cache key includes params, so each talk requested by different parameters is stored
        // separately. A failed request is still not answered from the cache.
        return OkGo.<CareerTalkDetailsBean>post(HomeUrl.CAREERTALK_DETAILS)
            .params(params)
            .getCall(new JsonConvert<JsonResponse<CareerTalkDetailsBean>>() {
            }, RxAdapter.<JsonResponse<CareerTalkDetailsBean>>create())
            .doOnNext(saveToCacheAction(HomeUrl.CAREERTALK_DETAILS + JSON.toJSONString(params)))
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 宣讲会收藏
     */
    @Override
    public Observable<JsonResponse<Void>> goToCareerTalkCollect(HashMap<String, String> params) {

        // This is a plain Void request with no caching, so subscribers react only to success or
        // error.
        return OkGo.<Void>post(HomeUrl.CAREERTALK_COLLECT)
            .params(params)
            .getCall(new JsonConvert<JsonResponse<Void>>() {
            }, RxAdapter.<JsonResponse<Void>>create())
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 首页课程查询筛选返回列表
     */
    @Override
    public Observable<JsonResponse<List<HomeCourseFilterBean>>> getHomeCourseFilterList(HashMap<String, String> params) {

        // The cache is written only; there is no fallback read on error.
        return OkGo.<List<HomeCourseFilterBean>>post(HomeUrl.HOME_COURSE_FILTER_LIST)
            .params(params)
            .getCall(new JsonConvert<JsonResponse<List<HomeCourseFilterBean>>>() {
            }, RxAdapter.<JsonResponse<List<HomeCourseFilterBean>>>create())
            .doOnNext(saveToCacheAction(HomeUrl.HOME_COURSE_FILTER_LIST + JSON.toJSONString(params)))
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 首页证书选择
     */
    @Override
    public Observable<JsonResponse<List<CertificateTypeBean>>> getCertificateType(HashMap<String, String> params) {

        // This is one of the four endpoints that both write the cache and replay it on failure.
        // The list element class passed to getCacheByKey is CertificateTypeBean.
        return OkGo.<List<CertificateTypeBean>>post(HomeUrl.CERTIFICATE_TYPE)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<List<CertificateTypeBean>>>() {
                }, RxAdapter.<JsonResponse<List<CertificateTypeBean>>>create())
                .doOnNext(saveToCacheAction(HomeUrl.CERTIFICATE_TYPE + JSON.toJSONString(params)))
                .onErrorResumeNext(getCacheByKey(HomeUrl.CERTIFICATE_TYPE + JSON.toJSONString(params), true, CertificateTypeBean.class))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 首页课程查询结果
     */
    @Override
    public Observable<JsonResponse<List<DiscoveryCourseListBean>>> getCourseSearchList(HashMap<String, String> params) {

        // It parses into the same DiscoveryCourseListBean list as getDiscoveryCourseList but
        // caches under COURSE_SEARCH_LIST. The two never share entries, and this one has no error
        // fallback.
        return OkGo.<List<DiscoveryCourseListBean>>post(HomeUrl.COURSE_SEARCH_LIST)
            .params(params)
            .getCall(new JsonConvert<JsonResponse<List<DiscoveryCourseListBean>>>() {
            }, RxAdapter.<JsonResponse<List<DiscoveryCourseListBean>>>create())
            .doOnNext(saveToCacheAction(HomeUrl.COURSE_SEARCH_LIST + JSON.toJSONString(params)))
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 首页，搜索联想
     */
    @Override
    public Observable<JsonResponse<List<String>>> getSearchAutoCompleteList(HashMap<String,String> params){
        // The payload is a list of plain strings. Each distinct params map gets its own cache
        // entry, and the cache is not read back on error.
        return OkGo.<List<String>>post(HomeUrl.SEARCH_AUTO_COMPLETE)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<List<String>>>() {
        },RxAdapter.<JsonResponse<List<String>>>create())
                .doOnNext(saveToCacheAction(HomeUrl.SEARCH_AUTO_COMPLETE + JSON.toJSONString(params)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 首页，搜索热词
     */
    @Override
    public Observable<JsonResponse<List<String>>> getSearchKeyHotList(HashMap<String, String> params){
        // Hot-keyword responses are cached under URL plus params but not replayed on failure.
        return OkGo.<List<String>>post(HomeUrl.SEARCH_KEY_HOT)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<List<String>>>(){
        },RxAdapter.<JsonResponse<List<String>>>create())
                .doOnNext(saveToCacheAction(HomeUrl.SEARCH_KEY_HOT + JSON.toJSONString(params)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 签到题库列表
     */
    @Override
    public Observable<JsonResponse<SignInDetailLibraryListBean>> getSignInDetailLibraryList(HashMap<String, String> params){
        // The single SignInDetailLibraryListBean is cached with the same key scheme. Because there
        // is no fallback here, any future reader would need the non-list get path.
        return OkGo.<SignInDetailLibraryListBean>post(HomeUrl.SIGN_IN_DETAIL_LIBRARY_LIST)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<SignInDetailLibraryListBean>>(){
        },RxAdapter.<JsonResponse<SignInDetailLibraryListBean>>create())
                .doOnNext(saveToCacheAction(HomeUrl.SIGN_IN_DETAIL_LIBRARY_LIST + JSON.toJSONString(params)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 首页，标签按钮
     */
    @Override
    public Observable<JsonResponse<List<HomeLabelButtonBean>>> getHomeLabelButton(HashMap<String,String> params){
        // This is the last endpoint with the full live-then-cache pattern. On failure, a cached
        // HomeLabelButtonBean list for the same params is emitted in place of the error.
        return OkGo.<List<HomeLabelButtonBean>>post(HomeUrl.HOME_LABEL_BUTTON)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<List<HomeLabelButtonBean>>>(){
        },RxAdapter.<JsonResponse<List<HomeLabelButtonBean>>>create())
                .doOnNext(saveToCacheAction(HomeUrl.HOME_LABEL_BUTTON + JSON.toJSONString(params)))
                .onErrorResumeNext(getCacheByKey(HomeUrl.HOME_LABEL_BUTTON + JSON.toJSONString(params), true, HomeLabelButtonBean.class))
                .observeOn(AndroidSchedulers.mainThread());
    }

}
