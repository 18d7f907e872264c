/*
 * Holds the server addresses for the question, mock exam, catalog and misc APIs as string
 * constants. Each one joins the host string from UrlNet.getName() to a fixed path.
 */
package com.melnono.data.question.url;

import com.melnono.data.UrlNet;

/**
 * Every field is a static final String built from a method call, so it is not a compile-time
 * constant. Each value is computed once, when the class is initialized. If UrlNet.getName() would
 * return a different host later, these addresses keep the old one.
 */
public class QuestionUrl {

    /** 考试信息  */
    public static final String QUESTION_INFO = UrlNet.getName() + "/api/v3/question/3011";

    /** 收藏题目 */
    public static final String COLLECTE_QUESTION = UrlNet.getName() + "/api/v3/question/3003";

    /** 交卷 */
    public static final String HANDIN_ANSWER = UrlNet.getName() + "/api/v3/question/3002";

    /** 每日一练 */
    public static final String DAILY_EXERCISE = UrlNet.getName() + "/api/v3/question/3001";

    /** 快速刷题 */
    public static final String FLAW_SWEEPER = UrlNet.getName() + "/api/v3/question/3007";
    /** 模考大赛 */
    public static final String ONLINE_TEST_DETAIL = UrlNet.getName() + "/api/v3/question/3009";
    /** 收藏 */
    public static final String COLLECTE_QUESTION_DETAIL = UrlNet.getName() + "/api/v3/question/3013";
    /** 报告错题 */
    public static final String WRONG_QUESTION_ANALYSIS = UrlNet.getName() + "/api/v3/question/3010";
    /** 收藏列表 */
    public static final String COLLECTED_QUESTION_LIST = UrlNet.getName() + "/api/v3/question/3004";
    /** 专项练习 */
    public static final String SPECIAL_EXERCISE_NODE = UrlNet.getName() + "/api/v3/question/3005";
    /** 错题列表 */
    public static final String FLAW_SWEEPER_LIST = UrlNet.getName() + "/api/v3/question/3006";

    /** 题库 */
    public static final String BANK_QUESTION = UrlNet.getName() + "/api/v3/c/2001";

    /** 报名模考 */
    public static final String APPLY_MOKAO = UrlNet.getName() + "/api/v3/mokao/3015";


    /** 获取答案数据 */
    public static final String MOKAO_INFO = UrlNet.getName() + "/api/v3/mokao/3017";

    /** 模考大赛列表 */
    public static final String MOKAO_LIST = UrlNet.getName() + "/api/v3/mokao/3014";
    /** 模考大赛排名 */
    public static final String MOKAO_RANKING = UrlNet.getName() + "/api/v3/mokao/3016";


    /**
     * No label is given here. The path is in the same question group as most of its neighbours.
     */
    public static final String QUESTION_MAIN_PAGE = UrlNet.getName() + "/api/v3/question/3018";

    /**
     * This path is in the misc group, not the question group, though it is listed with the
     * question endpoints.
     */
    public static final String QUESTION_FREE_INFO = UrlNet.getName() + "/api/v3/misc/4018";

    /** 获取标签 */
    public static final String MOKAO_ONLINE_TEST_LABEL = UrlNet.getName() + "/api/v3/question/3020";

    /** 获取错题数量 */
    public static final String MOKAO_FLAW_SWEEPER_LIST = UrlNet.getName() + "/api/v3/question/3021";

}
