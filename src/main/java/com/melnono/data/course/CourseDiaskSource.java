/*
 * Answers course calls from the ObjectCache rather than the network. Each call builds its key as
 * the endpoint URL followed by the JSON of the params map, so a different params map gives a
 * different key. Calls whose payload is a list go through getList with the element class; single
 * objects go through get with the payload class. The payment, cancel, comment, top-or-delete and
 * order-amount calls have no cached form. Because ObjectCache is used as a raw type, every
 * returned Observable is an unchecked conversion to the declared type.
 */
package com.melnono.data.course;

import com.alibaba.fastjson.JSON;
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

import okhttp.rx.JsonResponse;

import rx.Observable;

/**
 * 从缓存读取课程数据，不支持缓存的接口返回null
 */

public class CourseDiaskSource implements CourseInteractor {


    /**
     * Nothing in this class writes to the cache; it only reads from it.
     */
    private final ObjectCache objectCache;

    public CourseDiaskSource(ObjectCache objectCache) {
        this.objectCache = objectCache;
    }

    @Override
    public Observable<JsonResponse<List<MyBuyCourseListBean>>> getMyBuyCourseList(HashMap<String, String> params) {
        // getList receives JsonResponse as the wrapper and MyBuyCourseListBean as the element
        // class, matching the List payload in the return type. For example, params {page=1} give
        // the key MY_BUY_COURSE followed by {"page":"1"}.
        return objectCache.getList(CourseUrl.MY_BUY_COURSE + JSON.toJSONString(params),JsonResponse.class, MyBuyCourseListBean.class);
    }

    @Override
    public Observable<JsonResponse<List<DiscoveryCourseListBean>>> getMyCollectionCourseList(HashMap<String, String> params) {
        // The element class, DiscoveryCourseListBean, is the same one getCurrencyCourseList uses,
        // but the key prefixes differ, so the two lists never share an entry.
        return objectCache.getList(CourseUrl.MY_COLLECTION_COURSE + JSON.toJSONString(params),JsonResponse.class, DiscoveryCourseListBean.class);
    }

    @Override
    public Observable<JsonResponse<CourseDetailsBean>> getCourseDetails(HashMap<String, String> params) {
        // Single-object read: get receives the payload class CourseDetailsBean as its third
        // argument.
        return objectCache.get(CourseUrl.COURSE_DETAILS + JSON.toJSONString(params),JsonResponse.class, CourseDetailsBean.class);
    }

    @Override
    public Observable<JsonResponse<PaymentOrderBean>> goToPaymentCourseOrder(HashMap<String, String> params) {
        // Returns null instead of an Observable, so a caller must check before subscribing. The
        // same holds for the other null-returning calls below.
        return null;
    }

    @Override
    public Observable<JsonResponse<Boolean>> goToCancelCourseOrder(HashMap<String, String> params) {
        return null;
    }

    @Override
    public Observable<JsonResponse<Void>> goToCourseComment(HashMap<String, String> params) {
        return null;
    }

    @Override
    public Observable<JsonResponse<CourseTopOrDeleteBean>> goToCourseTopOrDelete(HashMap<String, String> params) {
        return null;
    }

    @Override
    public Observable<JsonResponse<CourseCollectBean>> goToCourseCollect(HashMap<String, String> params) {
        // Reads from the cache like the detail calls, keyed on COURSE_COLLECT plus the params.
        return objectCache.get(CourseUrl.COURSE_COLLECT + JSON.toJSONString(params),JsonResponse.class, CourseCollectBean.class);
    }

    @Override
    public Observable<JsonResponse<ClassDetailsBean>> goToClassDetails(HashMap<String, String> params) {
        return objectCache.get(CourseUrl.CLASS_DETAILS + JSON.toJSONString(params),JsonResponse.class, ClassDetailsBean.class);
    }

    @Override
    public Observable<JsonResponse<ClassMessageBean>> goToClassOnLines(HashMap<String, String> params) {
        // Keyed on ONLINE_CLASS with the payload class ClassMessageBean, which must match the
        // declared return type.
        return objectCache.get(CourseUrl.ONLINE_CLASS + JSON.toJSONString(params),JsonResponse.class, ClassMessageBean.class);
    }

    @Override
    public Observable<JsonResponse<List<VideoCommentBean>>> goToCommentList(HashMap<String, String> params) {
        return objectCache.getList(CourseUrl.VIDEO_COMMENT_LIST + JSON.toJSONString(params),JsonResponse.class, VideoCommentBean.class);
    }

    @Override
    public Observable<JsonResponse<Void>> goToComment(HashMap<String, String> params) {
        // Uses the two-argument get with no payload class, since the declared payload is Void.
        return objectCache.get(CourseUrl.VIDEO_COMMENT + JSON.toJSONString(params),JsonResponse.class);
    }

    @Override
    public Observable<JsonResponse<List<DiscoveryCourseListBean>>> getCurrencyCourseList(HashMap<String, String> params) {
        // List read keyed on CURRENCY_COURSE_LIST, with DiscoveryCourseListBean as the element
        // class.
        return objectCache.getList(CourseUrl.CURRENCY_COURSE_LIST + JSON.toJSONString(params), JsonResponse.class, DiscoveryCourseListBean.class);
    }

    @Override
    public Observable<JsonResponse<OrderAmountBean>> getOrderAmount(HashMap<String, String> params) {
        return null;
    }

    @Override
    public Observable<JsonResponse<List<CourseDataBean>>> getCourseDataList(HashMap<String, String> params) {
        return objectCache.getList(CourseUrl.COURSE_DATA_LIST + JSON.toJSONString(params),JsonResponse.class, CourseDataBean.class);
    }

    @Override
    public Observable<JsonResponse<CreatedCourseOrderBean>> goToCreatedCourseOrder(HashMap<String, String> params) {
        // Looks up the created-order result stored under CREATED_COURSE_ORDER plus the params.
        return objectCache.get(CourseUrl.CREATED_COURSE_ORDER + JSON.toJSONString(params),JsonResponse.class, CreatedCourseOrderBean.class);
    }

    @Override
    public Observable<JsonResponse<CourseCommentBean>> getCourseCommentList(HashMap<String, String> params) {
        // Despite the name, this is a single-object read: CourseCommentBean is passed to get, not
        // getList.
        return objectCache.get(CourseUrl.GET_COURSE_COMMENT + JSON.toJSONString(params),JsonResponse.class, CourseCommentBean.class);
    }

    @Override
    public Observable<JsonResponse<TeacherDetailsBean>> getTeacherDetails(HashMap<String, String> params) {
        // Single-object read for teacher details, with payload class TeacherDetailsBean.
        return objectCache.get(CourseUrl.GET_TEACHER_DETAILS + JSON.toJSONString(params),JsonResponse.class, TeacherDetailsBean.class);
    }

    @Override
    public Observable<JsonResponse<CourseInfoBean>> getCourseInfoData(HashMap<String, String> params) {
        return objectCache.get(CourseUrl.COURSE_INFO + JSON.toJSONString(params),JsonResponse.class, CourseInfoBean.class);
    }

    @Override
    public Observable<JsonResponse<CourseJiZanBean>> courseJiZan(HashMap<String, String> params) {
        // Single-object read keyed on COURSE_JIZAN, with payload class CourseJiZanBean.
        return objectCache.get(CourseUrl.COURSE_JIZAN + JSON.toJSONString(params),JsonResponse.class, CourseJiZanBean.class);
    }

    @Override
    public Observable<JsonResponse<InstructCourseDetailsBean>> getInstructCourseDetails(HashMap<String, String> params) {
        return objectCache.get(CourseUrl.INSTRUCT_COURSE_DETAILS + JSON.toJSONString(params),JsonResponse.class, InstructCourseDetailsBean.class);
    }

    @Override
    public Observable<JsonResponse<List<BranchSchoolBean>>> getBranchSchoolList(HashMap<String, String> params) {
        // List read with BranchSchoolBean as the element class.
        return objectCache.getList(CourseUrl.BRANCH_SCHOOL_LIST + JSON.toJSONString(params), JsonResponse.class, BranchSchoolBean.class);
    }

    @Override
    public Observable<JsonResponse<List<ContactCourseBean>>> getContactCourseList(HashMap<String, String> params) {
        return objectCache.getList(CourseUrl.CONTACT_COURSE_LIST + JSON.toJSONString(params), JsonResponse.class, ContactCourseBean.class);
    }

    @Override
    public Observable<JsonResponse<List<BuyCourseCalendarBean>>> getBuyCourseCalendar(HashMap<String, String> params) {
        // As with every key in this class, BUY_COURSE_CALENDAR and the params JSON are joined with
        // no separator, so the prefix and the params simply run together.
        return objectCache.getList(CourseUrl.BUY_COURSE_CALENDAR+ JSON.toJSONString(params), JsonResponse.class, BuyCourseCalendarBean.class);
    }
}
