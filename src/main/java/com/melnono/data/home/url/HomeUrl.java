/*
 * Holds the server addresses for home-page features such as course discovery, banners,
 * announcements, sign-in, campus recruitment talks and course search. Each constant joins
 * UrlNet.getName() with a fixed path. Because the constants are static finals computed when the
 * class is first initialized, whatever UrlNet.getName() returns at that moment is fixed into every
 * address for the rest of the run.
 */
package com.melnono.data.home.url;

import com.melnono.data.UrlNet;

/**
 * Every path has the form /api/v3/<area>/<code>, and within an area only the code tells endpoints
 * apart; for example, misc/4001 is the banner and misc/4002 is the free-info feed.
 */
public class HomeUrl {
    //课程发现 排行榜
    public static final String DISCOVERY_COURSE = UrlNet.getName() + "/api/v3/course/2001";
    //首页Banner
    public static final String HOME_PAGE_BANNER = UrlNet.getName() + "/api/v3/misc/4001";
    //首页免费信息
    public static final String FREE_INFO = UrlNet.getName() + "/api/v3/misc/4002";
    //在线测试题
    public static final String ONLINE_TEST = UrlNet.getName() + "/api/v3/question/3008";
    //公告列表
    public static final String INFORMATION_LIST = UrlNet.getName() + "/api/v3/misc/4007";
    //人事公告列表
    public static final String ACC_LIST = UrlNet.getName() + "/api/v3/misc/4008";
    //公告详情
    public static final String INFO_DETAIL = UrlNet.getName() + "/api/v3/misc/4009";
    //答题报告
    public static final String ANSWER_REPORT = UrlNet.getName() + "/api/v3/question/3012";

    //消息
    public static final String MESSAGE_LIST = UrlNet.getName() + "/api/v3/msg/4011";
    //签到首页
    public static final String SIGN_IN = UrlNet.getName() + "/api/v3/user/1004";
    //签到完成答题详情
    public static final String SIGN_IN_DETAIL = UrlNet.getName() + "/api/v3/question/3019";
    //签到完成答题详情_题库
    public static final String SIGN_IN_DETAIL_LIBRARY_LIST = UrlNet.getName() + "/api/v3/user/1024";
    //签到日历
    public static final String SIGN_IN_CALENDAR = UrlNet.getName() + "/api/v3/user/1005";
    //签到排行榜
    public static final String SIGN_IN_LIST = UrlNet.getName() + "/api/v3/user/1009";
    //下载统计
    public static final String DOWNLOAD_STATISTICS = UrlNet.getName() + "/api/v3/misc/4012";
    //院校和行业
    public static final String COLLEGES_AND_INDUSTRY = UrlNet.getName() + "/api/v3/careertalk/4015";
    //获取面校招列表
    public static final String CAREERTALK_LIST = UrlNet.getName() + "/api/v3/careertalk/4014";
    //获取面校招详情
    public static final String CAREERTALK_DETAILS = UrlNet.getName() + "/api/v3/careertalk/4016";
    //面校招收藏
    public static final String CAREERTALK_COLLECT = UrlNet.getName() + "/api/v3/careertalk/4017";
    //获取首页课程筛选列表
    public static final String HOME_COURSE_FILTER_LIST = UrlNet.getName() + "/api/v3/course/2032";
    //证书种类
    public static final String CERTIFICATE_TYPE = UrlNet.getName() + "/api/v3/course/2037";
    //搜索课程
    public static final String COURSE_SEARCH_LIST = UrlNet.getName() + "/api/v3/course/2040";
    //搜索自动完成
    public static final String SEARCH_AUTO_COMPLETE = UrlNet.getName() + "/api/v3/course/2039";
    //热门搜索词
    public static final String SEARCH_KEY_HOT = UrlNet.getName() + "/api/v3/course/2041";
    //首页标签按钮
    public static final String HOME_LABEL_BUTTON = UrlNet.getName() + "/api/v3/nav/4019";
}
