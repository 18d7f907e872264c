package com.melnono.data.course.interactor;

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
import com.melnono.data.home.model.DiscoveryCourseListBean;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Observable;

/**
 * Data operations for courses, orders, comments and schools. Each one takes its request parameters
 * as a string map and emits the parsed JsonResponse through an rx Observable.
 */
public interface CourseInteractor {

    /**
     * 个人中心
     * 我的课程
     * @param map
     * @return
     */
    Observable<JsonResponse<List<MyBuyCourseListBean>>> getMyBuyCourseList(HashMap<String, String> map);

    /**
     * 课程评论
     * @param map
     * @return
     */
    Observable<JsonResponse<Void>> goToCourseComment(HashMap<String, String> map);

    /**
     * 课程收藏
     * @param map
     * @return
     */
    Observable<JsonResponse<CourseCollectBean>> goToCourseCollect(HashMap<String, String> map);


    /**
     * 评论列表
     *
     * @param map
     * @return
     */
    Observable<JsonResponse<List<VideoCommentBean>>> goToCommentList(HashMap<String, String> map);


    /**
     * 点赞
     * @param map
     * @return
     */
    Observable<JsonResponse<Void>> goToComment(HashMap<String, String> map);

    /**
     * 直播列表
     * @param map
     * @return
     */
    Observable<JsonResponse<ClassMessageBean>> goToClassOnLines(HashMap<String, String> map);

    /**
     * 班级详情
     * @param map
     * @return
     */
    Observable<JsonResponse<ClassDetailsBean>> goToClassDetails(HashMap<String, String> map);

    /**
     * 教师详情
     * @param map
     * @return
     */
    Observable<JsonResponse<TeacherDetailsBean>> getTeacherDetails(HashMap<String, String> map);


    /**
     * 课程详情
     * @param map
     * @return
     */
    Observable<JsonResponse<CourseDetailsBean>> getCourseDetails(HashMap<String, String> map);

    /**
     * 购课日历
     * @param map
     * @return
     */
    Observable<JsonResponse<List<BuyCourseCalendarBean>>> getBuyCourseCalendar(HashMap<String, String> map);


    /**
     * 我的联系人
     * @param map
     * @return
     */
    Observable<JsonResponse<List<ContactCourseBean>>> getContactCourseList(HashMap<String, String> map);

    /**
     * 获取个人中心那边我的收藏到我关注的课程集合
     * @param map
     * @return
     */
    Observable<JsonResponse<List<DiscoveryCourseListBean>>> getMyCollectionCourseList(HashMap<String, String> map);

    /**
     * 获取公共课程列表
     * @param map
     * @return
     */
    Observable<JsonResponse<List<DiscoveryCourseListBean>>> getCurrencyCourseList(HashMap<String, String> map);

    /**
     * 取消课程订单
     * @param map
     * @return
     */
    Observable<JsonResponse<Boolean>> goToCancelCourseOrder(HashMap<String, String> map);

    /**
     * 课程顶置删除
     * @param map
     * @return
     */
    Observable<JsonResponse<CourseTopOrDeleteBean>> goToCourseTopOrDelete(HashMap<String, String> map);

    /**
     * 课程集赞
     * @param map
     * @return
     */
    Observable<JsonResponse<CourseJiZanBean>> courseJiZan(HashMap<String, String> map);

    /**
     * 创建课程订单
     * @param map
     * @return
     */
    Observable<JsonResponse<CreatedCourseOrderBean>> goToCreatedCourseOrder(HashMap<String, String> map);

    /**
     * 课程集赞和去拼团跳转支付接口
     * @param map
     * @return
     */
    Observable<JsonResponse<PaymentOrderBean>> goToPaymentCourseOrder(HashMap<String, String> map);

    /**
     * 获取分校集合
     * @param map
     * @return
     */
    Observable<JsonResponse<List<BranchSchoolBean>>> getBranchSchoolList(HashMap<String, String> map);


    /**
     * 获取课程信息集合 如考试类型
     * @param map
     * @return
     */
    Observable<JsonResponse<CourseInfoBean>> getCourseInfoData(HashMap<String, String> map);

    /**
     * 获取所属教师下的课程集合（给选择课程里使用）详情
     * @param map
     * @return
     */
    Observable<JsonResponse<InstructCourseDetailsBean>> getInstructCourseDetails(HashMap<String, String> map);

    /**
     * 获取资料集合
     * @param map
     * @return
     */
    Observable<JsonResponse<List<CourseDataBean>>> getCourseDataList(HashMap<String, String> map);

    /**
     * 课程评论列表接口
     * @param map
     * @return
     */
    Observable<JsonResponse<CourseCommentBean>> getCourseCommentList(HashMap<String, String> map);

    /**
     * 课程创建订单时获取订单价格接口
     * @param map
     * @return
     */
    Observable<JsonResponse<OrderAmountBean>> getOrderAmount(HashMap<String, String> map);

}
