package com.melnono.stubserver;

import com.melnono.data.common.url.CommonUrl;
import com.melnono.data.course.url.CourseUrl;
import com.melnono.data.home.url.HomeUrl;
import com.melnono.data.question.url.QuestionUrl;
import com.melnono.data.user.url.UserUrl;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * The route table: the path of each app endpoint (taken from the app's *Url constants, so no
 * path is written twice) to its handler.
 */
final class Routes {

    private final Map<String, Handler> table = new HashMap<>();

    Routes(ApiServer server) {
        CommonApi common = new CommonApi(server);
        AccountApi account = new AccountApi(server);
        CouponApi coupons = new CouponApi(server);
        HomeApi home = new HomeApi(server);
        CourseApi courses = new CourseApi(server);
        QuestionApi questions = new QuestionApi(server);

        add(CommonUrl.CHECK_VERSION, common::checkVersion);
        add(CommonUrl.SEND_CODE, account::sendCode);

        add(UserUrl.USER_LOGIN, account::login);
        add(UserUrl.USER_LOGOUT, account::logout);
        add(UserUrl.USER_REGISTER, account::register);
        add(UserUrl.FORGET_PASSWORD, account::forgetPassword);
        add(UserUrl.THIRD_LOGIN, account::thirdLogin);
        add(UserUrl.CHECK_BAND_PHONENUM, account::checkBandPhoneNum);
        add(UserUrl.SUPER_USER_LOGIN, account::superUserLogin);
        add(UserUrl.VIP_CARD_AVAILABILITY, account::vipCardAvailability);
        add(UserUrl.BASE_INFO, account::baseInfo);
        add(UserUrl.COUPON_LIST, coupons::couponList);
        add(UserUrl.GET_COUPONS, coupons::getCoupons);

        add(HomeUrl.HOME_LABEL_BUTTON, home::labelButtons);
        add(HomeUrl.HOME_PAGE_BANNER, home::banners);
        add(HomeUrl.DISCOVERY_COURSE, home::discoveryCourses);

        add(CourseUrl.MY_BUY_COURSE, courses::myBuyCourse);
        add(CourseUrl.BUY_COURSE_CALENDAR, courses::buyCourseCalendar);
        add(CourseUrl.COURSE_INFO, courses::courseInfo);

        add(QuestionUrl.QUESTION_MAIN_PAGE, questions::mainPage);
        add(QuestionUrl.QUESTION_INFO, questions::questionInfo);
        add(QuestionUrl.MOKAO_ONLINE_TEST_LABEL, questions::mokaoLabels);
    }

    private void add(String url, Handler handler) {
        table.put(pathOf(url), handler);
    }

    Handler get(String path) {
        return table.get(path);
    }

    /** The path of an endpoint URL, whatever host it was built with. */
    static String pathOf(String url) {
        return URI.create(url).getPath();
    }
}
