/*
 * Gathers the endpoint addresses for course, order, teacher and SNJ requests as string constants,
 * each made by appending a fixed path to the base returned by UrlNet.getName(). Because the fields
 * are static final, that base is read once, when the class is first initialized, and a later
 * change in what getName returns is not seen by these constants.
 */
package com.melnono.data.course.url;

import com.melnono.data.UrlNet;

public class CourseUrl {

    /**
     * Paths take the form /api/v3/<section>/<code>, and only the code tells endpoints apart within
     * a section; the codes are not listed in numeric order.
     */
    public static final String MY_BUY_COURSE = UrlNet.getName() + "/api/v3/course/2009";  // 我的购课
    public static final String MY_COLLECTION_COURSE = UrlNet.getName() + "/api/v3/course/2010";  // 我的收藏
    public static final String COURSE_DETAILS = UrlNet.getName() + "/api/v3/course/2003";  // 课程详情
    public static final String COURSE_COLLECT = UrlNet.getName() + "/api/v3/course/2004";  // 课程收藏
    public static final String CLASS_DETAILS = UrlNet.getName() + "/api/v3/course/2011";  // 已购课程名单
    public static final String ONLINE_CLASS = UrlNet.getName() + "/api/v3/course/2012";     // 视频课程列表
    public static final String VIDEO_COMMENT_LIST = UrlNet.getName() + "/api/v3/course/2013";    // 获取视频评论
    public static final String VIDEO_COMMENT = UrlNet.getName() + "/api/v3/course/2014";    // 对视频进行评论
    public static final String CURRENCY_COURSE_LIST = UrlNet.getName() + "/api/v3/course/2002";  // 形势与政策课程列表
    public static final String COURSE_DATA_LIST = UrlNet.getName() + "/api/v3/course/2015";  // 课程资料列表

    /**
     * These order operations use the order section rather than the course section, even though
     * they act on course orders.
     */
    public static final String CREATED_COURSE_ORDER = UrlNet.getName() + "/api/v3/order/2005";  // 创建课程订单
    public static final String CANCEL_COURSE_ORDER = UrlNet.getName() + "/api/v3/order/2020";    // 取消课程订单
    public static final String PAYMENT_COURSE_ORDER = UrlNet.getName() + "/api/v3/order/2019";     // 支付课程订单
    public static final String COURSE_COMMENT = UrlNet.getName() + "/api/v3/course/2022";
    public static final String GET_COURSE_COMMENT = UrlNet.getName() + "/api/v3/course/2023";
    /**
     * The only endpoint under the teacher section.
     */
    public static final String GET_TEACHER_DETAILS = UrlNet.getName() + "/api/v3/teacher/2024";    // 获取老师详情


    public static final String COURSE_TOP_OR_DELETE = UrlNet.getName() + "/api/v3/course/2026";    // 对课程评论置顶或删除的操作
    public static final String COURSE_INFO = UrlNet.getName() + "/api/v3/course/2031";    // 对课程详情
    public static final String COURSE_JIZAN = UrlNet.getName() + "/api/v3/course/2030";    // 对课程集赞

    public static final String ORDER_AMOUNT = UrlNet.getName() + "/api/v3/order/2035";    // 对获取订单的详情



    /**
     * SNJ endpoints share their own section and use codes in the 9000 range, apart from the
     * 2000-range codes of the course and order sections.
     */
    public static final String INSTRUCT_COURSE_DETAILS = UrlNet.getName() + "/api/v3/snj/9002";    // SNJ对课程详情



    public static final String BRANCH_SCHOOL_LIST = UrlNet.getName() + "/api/v3/snj/9003";    // SNJ 对分校列表的获取
    public static final String CONTACT_COURSE_LIST = UrlNet.getName() + "/api/v3/snj/9001";    // 对课程关联的分校列表
    public static final String BUY_COURSE_CALENDAR = UrlNet.getName() + "/api/v3/course/2042";    // 查看购买课程订单对应学习日历
}
