/*
 * Sends course-module requests. Each request method turns a parameter map into an RxJava
 * Observable through a CourseFactory data object and subscribes the caller's Subscriber to it. All
 * methods follow the same steps. They concatenate a CourseUrl constant with the fastjson text of
 * the map and pass that string with true to createData. They call the matching request method with
 * the same map, run the subscription on the IO scheduler and deliver results on the Android main
 * thread. Nothing is returned, so results and errors reach the caller only through its Subscriber.
 */
package com.melnono.viewmodel.server;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.melnono.data.course.factory.CourseFactory;
import com.melnono.data.course.url.CourseUrl;

import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 课程模块的接口
 */

public class CourseServer {

    /**
     * The only state; assigned once in a constructor and used by every request method.
     */
    CourseFactory courseFactory;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public CourseServer(Context context) {
        // Creates a fresh CourseFactory from the context, so each server built this way has its
        // own factory.
        this(new CourseFactory(context));
    }

    public CourseServer(CourseFactory courseFactory) {
        // Stored as given and shared by all requests made through this instance.
        this.courseFactory = courseFactory;
    }


    /**
     * 获取我的购买课程的列表
     */
    public void getMyBuyCourseList(Subscriber subscriber, HashMap<String, String> paramsMap) {
        // The Subscription returned by subscribe is dropped, so a caller that needs to cancel
        // unsubscribes the Subscriber it passed in. Results arrive on the main thread, so onNext
        // may update views directly.
        courseFactory.createData(CourseUrl.MY_BUY_COURSE + JSON.toJSONString(paramsMap), true).getMyBuyCourseList(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取我的收藏课程的列表
     */
    public void getMyCollectionCourseList(Subscriber subscriber, HashMap<String, String> paramsMap) {
        // Same flow as getMyBuyCourseList, keyed by MY_COLLECTION_COURSE and calling
        // getMyCollectionCourseList.
        courseFactory.createData(CourseUrl.MY_COLLECTION_COURSE + JSON.toJSONString(paramsMap), true).getMyCollectionCourseList(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取课程详情的信息接口
     */
    public void getCourseDetailsInfo(Subscriber subscriber, HashMap<String, String> paramsMap) {
        // The data method is getCourseDetails, not getCourseDetailsInfo; the key uses
        // COURSE_DETAILS.
        courseFactory.createData(CourseUrl.COURSE_DETAILS + JSON.toJSONString(paramsMap), true).getCourseDetails(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 课程收藏
     */
    public void goToCourseCollect(Subscriber subscriber, HashMap<String, String> paramsMap) {
        // Uses COURSE_COLLECT in the key and calls goToCourseCollect; the same params map feeds
        // both.
        courseFactory.createData(CourseUrl.COURSE_COLLECT + JSON.toJSONString(paramsMap), true).goToCourseCollect(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Follows the shared flow with CURRENCY_COURSE_LIST as the key constant and
     * getCurrencyCourseList as the data call.
     */
    public void getCurrencyCourseList(Subscriber subscriber, HashMap<String, String> paramsMap) {
        courseFactory.createData(CourseUrl.CURRENCY_COURSE_LIST + JSON.toJSONString(paramsMap), true).getCurrencyCourseList(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * Key uses CLASS_DETAILS; the factory's data object performs the request in goToClassDetails.
     */
    public void goToClassDetails(Subscriber subscriber, HashMap<String, String> paramsMap) {
        courseFactory.createData(CourseUrl.CLASS_DETAILS + JSON.toJSONString(paramsMap), true).goToClassDetails(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void goToClassOnline(Subscriber subscriber, HashMap<String, String> paramsMap) {
        // The data method name differs from this one, goToClassOnLines, and the key constant is
        // ONLINE_CLASS.
        courseFactory.createData(CourseUrl.ONLINE_CLASS + JSON.toJSONString(paramsMap), true).goToClassOnLines(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Key VIDEO_COMMENT_LIST plus the map's JSON; the Subscriber gets the result on the main
     * thread.
     */
    public void goToCommentList(Subscriber subscriber, HashMap<String, String> paramsMap) {
        courseFactory.createData(CourseUrl.VIDEO_COMMENT_LIST + JSON.toJSONString(paramsMap), true).goToCommentList(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Pairs VIDEO_COMMENT with goToComment; apart from those two names it matches goToCommentList.
     */
    public void goToComment(Subscriber subscriber, HashMap<String, String> paramsMap) {
        courseFactory.createData(CourseUrl.VIDEO_COMMENT + JSON.toJSONString(paramsMap), true).goToComment(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Key COURSE_DATA_LIST, data call getCourseDataList.
     */
    public void getCourseDataList(Subscriber subscriber, HashMap<String, String> paramsMap) {
        courseFactory.createData(CourseUrl.COURSE_DATA_LIST + JSON.toJSONString(paramsMap), true).getCourseDataList(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Key CREATED_COURSE_ORDER, data call goToCreatedCourseOrder; subscribed on the IO scheduler
     * like every other call here.
     */
    public void goToCreatedCourseOrder(Subscriber subscriber, HashMap<String, String> paramsMap) {
        courseFactory.createData(CourseUrl.CREATED_COURSE_ORDER + JSON.toJSONString(paramsMap), true).goToCreatedCourseOrder(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Key CANCEL_COURSE_ORDER, data call goToCancelCourseOrder; the same params map goes into the
     * key and the call.
     */
    public void goToCancelCourseOrder(Subscriber subscriber, HashMap<String, String> paramsMap) {
        courseFactory.createData(CourseUrl.CANCEL_COURSE_ORDER + JSON.toJSONString(paramsMap), true).goToCancelCourseOrder(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Key PAYMENT_COURSE_ORDER, data call goToPaymentCourseOrder.
     */
    public void goToPaymentCourseOrder(Subscriber subscriber, HashMap<String, String> paramsMap) {
        courseFactory.createData(CourseUrl.PAYMENT_COURSE_ORDER + JSON.toJSONString(paramsMap), true).goToPaymentCourseOrder(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Key COURSE_COMMENT, data call goToCourseComment; distinct from goToComment, which uses
     * VIDEO_COMMENT.
     */
    public void goToCourseComment(Subscriber subscriber, HashMap<String, String> paramsMap) {
        courseFactory.createData(CourseUrl.COURSE_COMMENT + JSON.toJSONString(paramsMap), true).goToCourseComment(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Key GET_COURSE_COMMENT, data call getCourseCommentList.
     */
    public void getCourseCommentList(Subscriber subscriber, HashMap<String, String> paramsMap) {
        courseFactory.createData(CourseUrl.GET_COURSE_COMMENT + JSON.toJSONString(paramsMap), true).getCourseCommentList(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Key GET_TEACHER_DETAILS, data call getTeacherDetails.
     */
    public void getTeacherDetails(Subscriber subscriber, HashMap<String, String> paramsMap) {
        courseFactory.createData(CourseUrl.GET_TEACHER_DETAILS + JSON.toJSONString(paramsMap), true).getTeacherDetails(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Key COURSE_TOP_OR_DELETE, data call goToCourseTopOrDelete. The method picks no action itself
     * and only forwards the map.
     */
    public void goToCourseTopOrDelete(Subscriber subscriber, HashMap<String, String> paramsMap) {
        courseFactory.createData(CourseUrl.COURSE_TOP_OR_DELETE + JSON.toJSONString(paramsMap), true).goToCourseTopOrDelete(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The data method is getCourseInfoData and the key constant is COURSE_INFO.
     */
    public void getCourseInfo(Subscriber subscriber, HashMap<String, String> paramsMap) {
        courseFactory.createData(CourseUrl.COURSE_INFO + JSON.toJSONString(paramsMap), true).getCourseInfoData(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 描述： 课程点赞
     */
    public void goToCourseJiZan(Subscriber subscriber, HashMap<String, String> paramsMap) {
        // The factory's method is courseJiZan, shorter than this method's name; the key uses
        // COURSE_JIZAN.
        courseFactory.createData(CourseUrl.COURSE_JIZAN + JSON.toJSONString(paramsMap), true).courseJiZan(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 描述: 获取订单金额
     */
    public void getOrderAmount(Subscriber subscriber, HashMap<String, String> paramsMap) {
        // Key ORDER_AMOUNT; any amount reaches the caller only through the Subscriber.
        courseFactory.createData(CourseUrl.ORDER_AMOUNT + JSON.toJSONString(paramsMap), true).getOrderAmount(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 描述: 送他人的课程
     */
    public void getInstructCourseDetails(Subscriber subscriber,HashMap<String,String> map){
        // The parameter is named map here but is used exactly like paramsMap: once for the key and
        // once for the call.
        courseFactory.createData(CourseUrl.INSTRUCT_COURSE_DETAILS + JSON.toJSONString(map),true).getInstructCourseDetails(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    /**
     * 描述: 分校列表
     */
    public void getBranchSchoolList(Subscriber subscriber,HashMap<String,String> map){
        // Key BRANCH_SCHOOL_LIST, data call getBranchSchoolList.
        courseFactory.createData(CourseUrl.BRANCH_SCHOOL_LIST + JSON.toJSONString(map),true).getBranchSchoolList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    /**
     * 描述: 联系客服接口
     */
    public void getContactCourseList(Subscriber subscriber,HashMap<String,String> map){
        // Key CONTACT_COURSE_LIST, data call getContactCourseList.
        courseFactory.createData(CourseUrl.CONTACT_COURSE_LIST + JSON.toJSONString(map),true).getContactCourseList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    /**
     * 描述: 我购买的课程日历
     */
    public void getBuyCourseCalendar(Subscriber subscriber,HashMap<String,String> map){
        // Key BUY_COURSE_CALENDAR, data call getBuyCourseCalendar. Like every method here it
        // returns nothing, and output goes only to the Subscriber.
        courseFactory.createData(CourseUrl.BUY_COURSE_CALENDAR + JSON.toJSONString(map),true).getBuyCourseCalendar(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

}
