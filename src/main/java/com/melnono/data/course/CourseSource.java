/*
 * Wraps each course-related server endpoint as an RxJava Observable. Every method posts the
 * caller's params to a fixed URL, converts the body into a JsonResponse of that method's bean
 * type, and delivers it on the Android main thread. Several reads also write each successful
 * response into the shared ObjectCache, under a key made of the URL followed by the params
 * serialized as JSON. Five of them recover from a failed request by replaying the entry stored
 * under that same key, so a later call that fails can still return what an earlier call saved. The
 * remaining methods go straight to the network with no cache step.
 */
package com.melnono.data.course;

import com.alibaba.fastjson.JSON;
import com.http.okgo.OkGo;
import com.http.okgo.request.PostRequest;
import com.melnono.data.cache.ObjectCache;
import com.melnono.data.course.interactor.CourseInteractor;
import com.melnono.data.course.model.BranchSchoolBean;
import com.melnono.data.course.model.BuyCourseCalendarBean;
import com.melnono.data.course.model.ClassDetailsBean;
import com.melnono.data.course.model.ClassMessageBean;
import com.melnono.data.course.model.ContactCourseBean;
import com.melnono.data.course.model.CourseCollectBean;
import com.melnono.data.course.model.CourseCommentBean;
import com.melnono.data.course.model.CourseDataBean;
import com.melnono.data.course.model.CourseDetailsBean;
import com.melnono.data.course.model.CourseInfoBean;
import com.melnono.data.course.model.CourseJiZanBean;
import com.melnono.data.course.model.CourseTopOrDeleteBean;
import com.melnono.data.course.model.CreatedCourseOrderBean;
import com.melnono.data.course.model.InstructCourseDetailsBean;
import com.melnono.data.course.model.MyBuyCourseListBean;
import com.melnono.data.course.model.OrderAmountBean;
import com.melnono.data.course.model.PaymentOrderBean;
import com.melnono.data.course.model.TeacherDetailsBean;
import com.melnono.data.course.model.VideoCommentBean;
import com.melnono.data.course.url.CourseUrl;
import com.melnono.data.home.model.DiscoveryCourseListBean;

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
 * 课程数据源
 */
public class CourseSource implements CourseInteractor {
    /**
     * Shared store, written by saveToCacheAction and read by getCacheByKey; both must build the
     * same key text for a fallback to find what a save put there.
     */
    private final ObjectCache objectCache;

    /**
     * The cache comes from the caller rather than being created here, so whoever builds this
     * source decides which store it reads and writes.
     */
    public CourseSource(ObjectCache objectCache) {
        this.objectCache = objectCache;
    }

    /**
     * Builds the side effect placed in doOnNext: it receives each parsed JsonResponse and stores
     * the whole response, wrapper included, under key, so a later get or getList with
     * JsonResponse.class can rebuild it.
     */
    private Action1<Object> saveToCacheAction(final String key) {
        return new Action1<Object>() {
            @Override
            public void call(Object o) {
                // A null emission is skipped, so no empty entry is written and any earlier value
                // for the key stays in place.
                if (o != null) {
                    objectCache.put(o, key);
                }
            }
        };
    }

    /**
     * Builds the onErrorResumeNext handler that turns a failed request into a cache read. isList
     * picks getList for responses whose data is a List of bClass, and get for a single bClass
     * object. The wrapper type is always JsonResponse, so bClass names only the inner bean, for
     * example MyBuyCourseListBean for a List<MyBuyCourseListBean> response.
     */
    private <T> Func1<Throwable, ? extends Observable<? extends T>> getCacheByKey(final String key, final boolean isList, final Class<?> bClass) {
        return new Func1<Throwable, Observable<? extends T>>() {
            @Override
            public Observable<? extends T> call(Throwable e) {
                // Only an existing entry is used; a request that fails before anything was ever
                // saved under this key still reaches the subscriber as an error.
                if (objectCache.isCached(key)) {
                    if (isList) {
                        return objectCache.getList(key, JsonResponse.class, bClass);
                    }
                    return objectCache.get(key, JsonResponse.class, bClass);
                }
                // Re-emits the original Throwable unchanged, so the caller sees the real network
                // or parse failure rather than a cache miss.
                return Observable.error(e);
            }
        };
    }

    /**
     * Cached list read with fallback. doOnNext sits before onErrorResumeNext, so only fresh
     * network results are saved and a value replayed from the cache is not written back. The key
     * is the URL plus fastjson's text of params: with params {"page":"1"} the key is MY_BUY_COURSE
     * followed by {"page":"1"}, and changing any value, such as page 2, gives a separate entry.
     */
    @Override
    public Observable<JsonResponse<List<MyBuyCourseListBean>>> getMyBuyCourseList(HashMap<String, String> params) {
        return OkGo.<JsonResponse<List<MyBuyCourseListBean>>>post(CourseUrl.MY_BUY_COURSE)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<List<MyBuyCourseListBean>>>() {
                }, RxAdapter.<JsonResponse<List<MyBuyCourseListBean>>>create())
                .doOnNext(saveToCacheAction(CourseUrl.MY_BUY_COURSE+JSON.toJSONString(params)))
                .onErrorResumeNext(this.<JsonResponse<List<MyBuyCourseListBean>>>getCacheByKey(CourseUrl.MY_BUY_COURSE + JSON.toJSONString(params), true, MyBuyCourseListBean.class))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same cache-then-fallback chain as the purchased list, typed with DiscoveryCourseListBean and
     * with isList true because the data is a List. The save and fallback keys are built by the
     * same expression, which is what lets the fallback find the saved entry.
     */
    @Override
    public Observable<JsonResponse<List<DiscoveryCourseListBean>>> getMyCollectionCourseList(HashMap<String, String> params) {
        return OkGo.<JsonResponse<List<DiscoveryCourseListBean>>>post(CourseUrl.MY_COLLECTION_COURSE)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<List<DiscoveryCourseListBean>>>() {
                }, RxAdapter.<JsonResponse<List<DiscoveryCourseListBean>>>create())
                .doOnNext(saveToCacheAction(CourseUrl.MY_COLLECTION_COURSE+JSON.toJSONString(params)))
                .onErrorResumeNext(this.<JsonResponse<List<DiscoveryCourseListBean>>>getCacheByKey(CourseUrl.MY_COLLECTION_COURSE + JSON.toJSONString(params), true, DiscoveryCourseListBean.class))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Single-object read, so the fallback passes isList false and reads back with get using
     * CourseDetailsBean. observeOn comes last, so both the network result and a cached replacement
     * reach the subscriber on the main thread.
     */
    @Override
    public Observable<JsonResponse<CourseDetailsBean>> getCourseDetails(HashMap<String, String> params) {
        return OkGo.<JsonResponse<CourseDetailsBean>>post(CourseUrl.COURSE_DETAILS)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<CourseDetailsBean>>() {
                }, RxAdapter.<JsonResponse<CourseDetailsBean>>create())
                .doOnNext(saveToCacheAction(CourseUrl.COURSE_DETAILS + JSON.toJSONString(params)))
                .onErrorResumeNext(this.<JsonResponse<CourseDetailsBean>>getCacheByKey(CourseUrl.COURSE_DETAILS + JSON.toJSONString(params), false, CourseDetailsBean.class))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Plain request with no cache step: a failure goes straight to the subscriber, and repeating
     * the call posts again.
     */
    @Override
    public Observable<JsonResponse<CourseCollectBean>> goToCourseCollect(HashMap<String, String> params) {
        return OkGo.<JsonResponse<CourseCollectBean>>post(CourseUrl.COURSE_COLLECT)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<CourseCollectBean>>() {
                }, RxAdapter.<JsonResponse<CourseCollectBean>>create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No cache step; each call posts to CLASS_DETAILS and any error is passed through unchanged.
     */
    @Override
    public Observable<JsonResponse<ClassDetailsBean>> goToClassDetails(HashMap<String, String> params) {
        return OkGo.<JsonResponse<ClassDetailsBean>>post(CourseUrl.CLASS_DETAILS)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<ClassDetailsBean>>() {
                }, RxAdapter.<JsonResponse<ClassDetailsBean>>create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts to ONLINE_CLASS and parses a single ClassMessageBean; nothing is saved or replayed.
     */
    @Override
    public Observable<JsonResponse<ClassMessageBean>> goToClassOnLines(HashMap<String, String> params) {
        return OkGo.<JsonResponse<ClassMessageBean>>post(CourseUrl.ONLINE_CLASS)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<ClassMessageBean>>() {
                }, RxAdapter.<JsonResponse<ClassMessageBean>>create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The comment list is not cached, so unlike the cached list reads here it has no stored copy,
     * and a failed request ends in an error.
     */
    @Override
    public Observable<JsonResponse<List<VideoCommentBean>>> goToCommentList(HashMap<String, String> params) {
        return OkGo.<JsonResponse<List<VideoCommentBean>>>post(CourseUrl.VIDEO_COMMENT_LIST)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<List<VideoCommentBean>>>() {
                }, RxAdapter.<JsonResponse<List<VideoCommentBean>>>create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * With Void as the data type, only the JsonResponse wrapper itself carries anything to the
     * caller; there is no caching.
     */
    @Override
    public Observable<JsonResponse<Void>> goToComment(HashMap<String, String> params) {
        return OkGo.<JsonResponse<Void>>post(CourseUrl.VIDEO_COMMENT)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<Void>>() {
                }, RxAdapter.<JsonResponse<Void>>create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Cached list read with fallback, keyed on CURRENCY_COURSE_LIST plus params, with isList true
     * and DiscoveryCourseListBean as the element type.
     */
    @Override
    public Observable<JsonResponse<List<DiscoveryCourseListBean>>> getCurrencyCourseList(HashMap<String, String> params) {
        return OkGo.<JsonResponse<List<DiscoveryCourseListBean>>>post(CourseUrl.CURRENCY_COURSE_LIST)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<List<DiscoveryCourseListBean>>>() {
                }, RxAdapter.<JsonResponse<List<DiscoveryCourseListBean>>>create())
                .doOnNext(saveToCacheAction(CourseUrl.CURRENCY_COURSE_LIST + JSON.toJSONString(params)))
                .onErrorResumeNext(this.<JsonResponse<List<DiscoveryCourseListBean>>>getCacheByKey(CourseUrl.CURRENCY_COURSE_LIST + JSON.toJSONString(params), true, DiscoveryCourseListBean.class))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Saves each successful response under its key but has no onErrorResumeNext, so a failure
     * still reaches the subscriber as an error. The stored entry is only reachable by code that
     * reads ObjectCache with the same key.
     */
    @Override
    public Observable<JsonResponse<List<CourseDataBean>>> getCourseDataList(HashMap<String, String> params) {
        return OkGo.<JsonResponse<List<CourseDataBean>>>post(CourseUrl.COURSE_DATA_LIST)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<List<CourseDataBean>>>() {
                }, RxAdapter.<JsonResponse<List<CourseDataBean>>>create())
                .doOnNext(saveToCacheAction(CourseUrl.COURSE_DATA_LIST + JSON.toJSONString(params)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Order creation has no cache step, so each call sends a new request and its result comes only
     * from the live response.
     */
    @Override
    public Observable<JsonResponse<CreatedCourseOrderBean>> goToCreatedCourseOrder(HashMap<String, String> params) {
        return OkGo.<JsonResponse<CreatedCourseOrderBean>>post(CourseUrl.CREATED_COURSE_ORDER)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<CreatedCourseOrderBean>>() {
                }, RxAdapter.<JsonResponse<CreatedCourseOrderBean>>create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The data is a Boolean inside the JsonResponse; there is no caching.
     */
    @Override
    public Observable<JsonResponse<Boolean>> goToCancelCourseOrder(HashMap<String, String> params) {
        return OkGo.<JsonResponse<Boolean>>post(CourseUrl.CANCEL_COURSE_ORDER)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<Boolean>>() {
                }, RxAdapter.<JsonResponse<Boolean>>create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Not cached; the PaymentOrderBean comes only from a live response.
     */
    @Override
    public Observable<JsonResponse<PaymentOrderBean>> goToPaymentCourseOrder(HashMap<String, String> params) {
        return OkGo.<JsonResponse<PaymentOrderBean>>post(CourseUrl.PAYMENT_COURSE_ORDER)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<PaymentOrderBean>>() {
                }, RxAdapter.<JsonResponse<PaymentOrderBean>>create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts a course comment, with Void data and no cache step.
     */
    @Override
    public Observable<JsonResponse<Void>> goToCourseComment(HashMap<String, String> params) {
        return OkGo.<JsonResponse<Void>>post(CourseUrl.COURSE_COMMENT)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<Void>>() {
                }, RxAdapter.<JsonResponse<Void>>create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Save-only, like getCourseDataList: the response is written under GET_COURSE_COMMENT plus
     * params and is never read back in this class.
     */
    @Override
    public Observable<JsonResponse<CourseCommentBean>> getCourseCommentList(HashMap<String, String> params) {
        return OkGo.<JsonResponse<CourseCommentBean>>post(CourseUrl.GET_COURSE_COMMENT)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<CourseCommentBean>>() {
                }, RxAdapter.<JsonResponse<CourseCommentBean>>create())
                .doOnNext(saveToCacheAction(CourseUrl.GET_COURSE_COMMENT + JSON.toJSONString(params)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Save-only: teacher details are stored per params, but a failed request is not replaced by
     * the cached copy.
     */
    @Override
    public Observable<JsonResponse<TeacherDetailsBean>> getTeacherDetails(HashMap<String, String> params) {
        return OkGo.<JsonResponse<TeacherDetailsBean>>post(CourseUrl.GET_TEACHER_DETAILS)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<TeacherDetailsBean>>() {
                }, RxAdapter.<JsonResponse<TeacherDetailsBean>>create())
                .doOnNext(saveToCacheAction(CourseUrl.GET_TEACHER_DETAILS + JSON.toJSONString(params)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Not cached; returns a CourseTopOrDeleteBean from the live response only.
     */
    @Override
    public Observable<JsonResponse<CourseTopOrDeleteBean>> goToCourseTopOrDelete(HashMap<String, String> params) {
        return OkGo.<JsonResponse<CourseTopOrDeleteBean>>post(CourseUrl.COURSE_TOP_OR_DELETE)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<CourseTopOrDeleteBean>>() {
                }, RxAdapter.<JsonResponse<CourseTopOrDeleteBean>>create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Save-only under COURSE_INFO plus params; errors pass through to the subscriber.
     */
    @Override
    public Observable<JsonResponse<CourseInfoBean>> getCourseInfoData(HashMap<String, String> params) {
        return OkGo.<JsonResponse<CourseInfoBean>>post(CourseUrl.COURSE_INFO)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<CourseInfoBean>>() {
                }, RxAdapter.<JsonResponse<CourseInfoBean>>create())
                .doOnNext(saveToCacheAction(CourseUrl.COURSE_INFO + JSON.toJSONString(params)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Save-only: the CourseJiZanBean response is stored under COURSE_JIZAN plus params, and errors
     * pass through.
     */
    @Override
    public Observable<JsonResponse<CourseJiZanBean>> courseJiZan(HashMap<String, String> params) {
        return OkGo.<JsonResponse<CourseJiZanBean>>post(CourseUrl.COURSE_JIZAN)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<CourseJiZanBean>>() {
                }, RxAdapter.<JsonResponse<CourseJiZanBean>>create())
                .doOnNext(saveToCacheAction(CourseUrl.COURSE_JIZAN + JSON.toJSONString(params)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Not cached; the OrderAmountBean comes only from a live response.
     */
    @Override
    public Observable<JsonResponse<OrderAmountBean>> getOrderAmount(HashMap<String, String> params) {
        return OkGo.<JsonResponse<OrderAmountBean>>post(CourseUrl.ORDER_AMOUNT)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<OrderAmountBean>>() {
                }, RxAdapter.<JsonResponse<OrderAmountBean>>create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Save-only under INSTRUCT_COURSE_DETAILS plus params, with no fallback on error.
     */
    @Override
    public Observable<JsonResponse<InstructCourseDetailsBean>> getInstructCourseDetails(HashMap<String, String> params) {
        return OkGo.<JsonResponse<InstructCourseDetailsBean>>post(CourseUrl.INSTRUCT_COURSE_DETAILS)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<InstructCourseDetailsBean>>() {
                }, RxAdapter.<JsonResponse<InstructCourseDetailsBean>>create())
                .doOnNext(saveToCacheAction(CourseUrl.INSTRUCT_COURSE_DETAILS + JSON.toJSONString(params)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Save-only list under BRANCH_SCHOOL_LIST plus params; a failed request is not replaced by the
     * stored copy.
     */
    @Override
    public Observable<JsonResponse<List<BranchSchoolBean>>> getBranchSchoolList(HashMap<String, String> params) {
        return OkGo.<JsonResponse<List<BranchSchoolBean>>>post(CourseUrl.BRANCH_SCHOOL_LIST)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<List<BranchSchoolBean>>>() {
                }, RxAdapter.<JsonResponse<List<BranchSchoolBean>>>create())
                .doOnNext(saveToCacheAction(CourseUrl.BRANCH_SCHOOL_LIST + JSON.toJSONString(params)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * List read with no cache step at all, so each call goes to the network.
     */
    @Override
    public Observable<JsonResponse<List<ContactCourseBean>>> getContactCourseList(HashMap<String, String> params) {
        return OkGo.<JsonResponse<List<ContactCourseBean>>>post(CourseUrl.CONTACT_COURSE_LIST)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<List<ContactCourseBean>>>() {
                }, RxAdapter.<JsonResponse<List<ContactCourseBean>>>create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Cached list read with fallback, using isList true and BuyCourseCalendarBean. A calendar
     * fetched once for a given params map can still be returned when a later request with the same
     * map fails.
     */
    @Override
    public Observable<JsonResponse<List<BuyCourseCalendarBean>>> getBuyCourseCalendar(HashMap<String, String> params) {
        return OkGo.<JsonResponse<List<BuyCourseCalendarBean>>>post(CourseUrl.BUY_COURSE_CALENDAR)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<List<BuyCourseCalendarBean>>>() {
                }, RxAdapter.<JsonResponse<List<BuyCourseCalendarBean>>>create())
                .doOnNext(saveToCacheAction(CourseUrl.BUY_COURSE_CALENDAR + JSON.toJSONString(params)))
                .onErrorResumeNext(this.<JsonResponse<List<BuyCourseCalendarBean>>>getCacheByKey(CourseUrl.BUY_COURSE_CALENDAR + JSON.toJSONString(params), true, BuyCourseCalendarBean.class))
                .observeOn(AndroidSchedulers.mainThread());
    }
}
