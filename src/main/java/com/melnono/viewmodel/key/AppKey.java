/*
 * Groups String constants into nested static classes: cache keys, page-result event keys, and
 * small sets for the answer card, messages and mock-exam applications. There are no methods and no
 * mutable state. Each constant is a compile-time String, so Java inlines its value into every
 * class that references it, and a changed value only takes effect in classes that are recompiled.
 */
package com.melnono.viewmodel.key;

/**
 * 应用内 key 集合
 */

public class AppKey {
    /**
     * The text of each value is the key, not the field name. Two fields that hold equal text would
     * therefore address the same entry.
     */
    public static class CacheKey {

        /**
         * token
         */
        public final static String ACCESS_TOKEN = "access_token";

        public final static String QUESTION_INFO = "question_info";

        /**
         * 测试地址
         */
        public final static String BASE_TEST_URL = "base_test_url";

        public final static String ACTIVITY_REST = "activity_rest";

        /**
         * This value ends with an underscore, unlike every other key in this class.
         */
        public final static String FIRST_ADVANCE_TIPS = "first_advance_tips_";
        /**
         * 手机号
         */
        public final static String USER_PHONE = "user_phone";
        /**
         * 用户昵称
         */
        public final static String NICK_NAME = "nick_name";
        /**
         * 头像
         */
        public final static String USER_AVATAR = "user_avatar";


        public final static String MY_USER_ID = "my_user_id";

        public final static String STUDENT_NUM = "student_num";

        /**
         * This value is written in camel case, while most keys here are lower case with
         * underscores or repeat the upper-case field name.
         */
        public static final String NO_FIRST_ENTER ="noFirstEnter";

        /**
         * These two values repeat their field names exactly in upper case, so they differ from the
         * lower-case style of the keys above.
         */
        public final static String CERTIFICATE_HISTORY_SEARCH = "CERTIFICATE_HISTORY_SEARCH";

        public final static String HOME_PAGE_HISTORY_SEARCH = "HOME_PAGE_HISTORY_SEARCH";

        /**
         * 倒计时
         */
        public static final String COUNT_DOWN_SEC = "count_down_sec";

        /**
         * 春节活动
         */
        public static final String SPRING_FESTIVAL_ACTIVITY = "SPRING_FESTIVAL_ACTIVITY";

    }
    /**
     * Activity页面回传用
     */
    public static class PageRequestCodeKey{

        /**
         * 开启登录页
         */
        public final static String LOGIN_RXBUS = "LOGIN_RXBUS";

        public final static String LOGIN_SUCCESS = "LOGIN_SUCCESS";

        public final static String LOGOUT_SUCCESS = "LOGOUT_SUCCESS";

        /**
         * The value mixes upper and lower case, so its text does not match the field name the way
         * the neighbouring constants do.
         */
        public final static String LOGIN_ERROR="logIn_Error";

        public final static String COURSE_COLLECTION="COURSE_COLLECTION";

        public final static String COURSE_BUY_SUCCESS="COURSE_BUY_SUCCESS";

        public final static String REFRESH_HOME_PAGE="REFRESH_HOME_PAGE";

        public final static String REFRESH_JIZAN_COURSE="REFRESH_JIZAN_COURSE";

        public final static String REFRESH_CONTACT_COURSE="REFRESH_CONTACT_COURSE";

        /**
         * 开启开发者选项
         */
        public final static String SHOW_DEV_OPTION = "SHOW_DEV_OPTION";

        /**
         * 删除资料
         */
        public final static String DELETE_FREE_INFO = "DELETE_FREE_INFO";

        public final static String SELECT_DATE = "SELECT_DATE";


    }

    /**
     * 答题卡相关key
     */
    public static class AnswerCardKey{
        /**
         * Only key in this class.
         */
        public static final String JUMP_POSITION = "jump_position";
    }

    /**
     * 消息key
     */
    public static class MessageKey{
        /**
         * The two message keys differ only in their literal text, so each must stay distinct for
         * the two to be told apart.
         */
        public static final String GET_MESSAGE = "get_message";

        public static final String CLICK_NOTICE="click_notice";
    }
    /**
     * 模考申请key
     */
    public static class MokaoKey{
        /**
         * Only key in this class.
         */
        public static final String APPLY_MOKAO = "apply_mokao";
    }

}
