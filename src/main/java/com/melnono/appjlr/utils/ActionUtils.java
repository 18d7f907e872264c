/*
 * Routes a query string such as "c=course&a=detail&id=1" to an app screen. Both generalJump
 * overloads end in the Uri version. It reads c as a category and a as an action, picks a target
 * Activity through nested switches, and copies further query parameters into Intent extras. Most
 * branches hand off to goToActivity, which either navigates inside the running app or starts a new
 * task with HomeActivity under the target; the my-course branch makes the same foreground check
 * itself. A missing required parameter, the "noaction" action or a parse failure ends the call
 * with no navigation, while an unmatched category opens HomeActivity.
 */
package com.melnono.appjlr.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.melnono.appjlr.course.activity.CourseDetailsActivity;
import com.melnono.appjlr.course.activity.MyBuyCourseVideoActivity;
import com.melnono.appjlr.course.activity.MyLiveCourseListActivity;
import com.melnono.appjlr.home.activity.BankCourseActivity;
import com.melnono.appjlr.home.activity.HomeActivity;
import com.melnono.appjlr.home.activity.PbcBankCourseActivity;
import com.melnono.appjlr.home.activity.RccCourseActivity;
import com.melnono.appjlr.home.activity.RecommendBookActivity;
import com.melnono.appjlr.home.careertalk.activity.CareerTalkDetailsActivity;
import com.melnono.appjlr.home.certificate.activity.CertificateActivity;
import com.melnono.appjlr.home.freeinfo.activity.FreeInfoActivity;
import com.melnono.appjlr.home.information.activity.InformationAndCareerTalkActivity;
import com.melnono.appjlr.home.information.activity.InformationDetailActivity;
import com.melnono.appjlr.home.message.activity.MessageListActivity;
import com.melnono.appjlr.home.mokao.activity.OnlineTestActivity;
import com.melnono.appjlr.home.mokao.activity.OnlineTestMainActivity;
import com.melnono.appjlr.home.publicclass.activity.PublicClassActivity;
import com.melnono.appjlr.question.activity.ApplyMokaoActivity;
import com.melnono.appjlr.question.activity.MokaoCompetitionListActivity;
import com.melnono.appjlr.question.activity.QuestionDetailActivity;
import com.melnono.appjlr.user.activity.MyCoinActivity;
import com.melnono.appjlr.user.activity.UserInfoActivity;
import com.melnono.appjlr.view.popwindow.UmengSharePop;
import com.melnono.appjlr.web.DefaultWebActivity;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.common.utils.UUtils;

/**
 * Only static members; the string constants are the exact values compared against c, a and type.
 * Matching is exact and case-sensitive, so "Course" matches nothing.
 */
public class ActionUtils {
    //首页H5    c=web&a=url&url=地址

    //活动分享   c=web&a=share&title=&content=&url=&logo=

    //课程详情  c=course&a=detail&id=1&invite_code=邀请码

    //课程消息    c=msg&a=course
    //系统消息    c=msg&a=system

    //面授  c=mycourse&a=detail&type=live&id=3（课程的id）&live_tab_status=1&playback_tab_status=0

    //录播  c=mycourse&a=detail&type=playback&id=1

    //视频/讲义  c=mycourse&a=detail&type=video&id=1

    //课程列表 c=course&a=list&type=

    //全部
    public static final String ALL = "all";
    //首页H5链接
    public static final String WEB = "web";
    //课程相关行为
    public static final String COURSE = "course";
    //我的课程相关行为
    public static final String MY_COURSE = "mycourse";
    //消息
    public static final String MSG = "msg";
    //认准学而思
    public static final String CAREER_TALK = "career_talk";
    //资讯
    public static final String ARTICLE = "article";
    //考试
    public static final String EXAM = "exam";
    //行测测评列表
    public static final String NORMAL = "normal";
    //获取免费专业资料
    public static final String FREE_RESOURCES = "free_resources";
    //用户信息
    public static final String USER = "user";
    //虚拟币
    public static final String VIRTUAL = "virtual";

    //行测测评
    public static final String ASSESS = "assess";

    //模考
    public static final String MOCK = "mock";
    //答案解析
    public static final String ANSWER = "answer";
    //收费班-银行班
    public static final String BANK = "bank";

    //收费班-金融银行班
    public static final String PBC_BANK = "pbc_bank";
    //收费班-军转安置
    public static final String RCC = "rcc";
    //双证直达
    public static final String QUALIFICATION = "qualification";

    //公开课
    public static final String PUBLIC_CLASS = "public_class";
    //经典图书推荐   列表 c=course&a=list&type=recommend_book
    public static final String RECOMMEND_BOOK = "recommend_book";

    //用户信息个人信息主页
    public static final String USER_INFO = "info";

    //分享
    public static final String SHARE = "share";

    //系统消息
    public static final String SYSTEM = "system";

    //专题内容
    public static final String UL = "ul";
    //无操作
    public static final String NOACTION = "noaction";
    //虚拟币明细
    public static final String COIN_FLOW = "coin_flow";
    /**
     * These four are action values or keys shared across categories. ID serves as both the query
     * key and the extra key for course details. Several constants above are used at more than one
     * level: COURSE is a category and also an action under msg, and MOCK is a category and also a
     * testpaper_type value.
     */
    public static final String LIST = "list";
    public static final String DETAIL = "detail";
    public static final String URL = "url";
    public static final String ID = "id";


    /**
     * Wraps a bare query string in a fixed scheme and host so Uri can parse it. Routing reads only
     * the query, never the scheme, host or path.
     */
    public static void generalJump(Context context, String url) {
        // For "c=course&a=detail&id=7", the parsed Uri yields c="course", a="detail" and id="7",
        // each decoded by getQueryParameter.
        Uri uri = Uri.parse("htjr://app.example/actionUrl?" + url);//url "c=user&a=info"
        generalJump(context, uri);
    }

    /**
     * The target is chosen from c first, then a, and in some branches from a third parameter such
     * as type. No inner switch has a default, so an unknown action under a known category does
     * nothing; only an unknown category reaches the HomeActivity fallback.
     */
    public static void generalJump(Context context, Uri uri) {
        String className = uri.getQueryParameter("c");
        String action = uri.getQueryParameter("a");
        // An empty or absent c returns here, before the switch, so it never reaches the default
        // HomeActivity jump.
        if (TextUtils.isEmpty(className)) {
            return;
        }
        // An empty a, or the explicit "noaction" value, ends the call for every category.
        if (TextUtils.isEmpty(action) || ActionUtils.NOACTION.equals(action)) {
            return;
        }
        switch (className) {
            case ActionUtils.WEB:
                //首页H5/活动处理
                switch (action) {
                    // The page address goes to DefaultWebActivity under the extra key "H5_URL"; an
                    // empty url drops the jump.
                    case ActionUtils.URL: {
                        String url = uri.getQueryParameter("url");
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("H5_URL", url);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        goToActivity(context, DefaultWebActivity.class, intent);
                    }
                    break;
                    // Collects the four share fields; getQueryParameter returns null for any that
                    // are absent.
                    case ActionUtils.SHARE: {
                        String url = uri.getQueryParameter("url");
                        String title = uri.getQueryParameter("title");
                        String content = uri.getQueryParameter("content");
                        String logo = uri.getQueryParameter("logo");

                        // url, title and content are required, but logo is not, so it may reach
                        // setShareData as null.
                        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
                            return;
                        }
                        // The share popup is built from an Activity, so a Context that is not an
                        // Activity, such as an application context, skips sharing with no error.
                        if (context instanceof Activity) {
                            UmengSharePop.Builder((Activity) context)
                                    .setShareType("activity")
                                    .setShareData(title, content, url, logo)
                                    .open();
                        }
                    }
                    break;
                }
                break;
            case ActionUtils.COURSE:
                switch (action) {
                    case ActionUtils.LIST:
                    {
                        // The list screen depends on type; for example, c=course&a=list&type=bank
                        // opens BankCourseActivity. A type not listed below opens nothing.
                        String type = uri.getQueryParameter("type");
                        if (TextUtils.isEmpty(type)) {
                            return;
                        }
                        switch (type) {
                            case ActionUtils.RECOMMEND_BOOK: {
                                goToActivity(context, RecommendBookActivity.class, new Intent());
                                break;
                            }
                            case ActionUtils.BANK: {
                                goToActivity(context, BankCourseActivity.class, new Intent());
                                break;
                            }
                            case ActionUtils.PBC_BANK: {
                                goToActivity(context, PbcBankCourseActivity.class, new Intent());
                                break;
                            }
                            case ActionUtils.RCC: {
                                goToActivity(context, RccCourseActivity.class, new Intent());
                                break;
                            }

                            case ActionUtils.QUALIFICATION: {
                                //双证直达
                                goToActivity(context, CertificateActivity.class, new Intent());
                                break;
                            }
                            case ActionUtils.PUBLIC_CLASS: {
                                //公开课
                                goToActivity(context, PublicClassActivity.class, new Intent());
                                break;
                            }
                        }
                    }
                    break;
                    case ActionUtils.DETAIL: {
                        try {
                            //详情id课程id，邀请码 c=course&a=detail&id=1&invite_code=邀请码
                            String idString = uri.getQueryParameter(ActionUtils.ID);
                            // invite_code is optional and is passed on as null when absent.
                            String invite_code = uri.getQueryParameter("invite_code");
                            if (TextUtils.isEmpty(idString)) {
                                return;
                            }
                            Intent intent = new Intent();
                            // The id travels as an int extra, so "12" becomes 12. A non-numeric id
                            // such as "abc" makes parseInt throw, the empty catch swallows it, and
                            // no screen opens.
                            intent.putExtra(ActionUtils.ID, Integer.parseInt(idString));
                            intent.putExtra("invite_code", invite_code);
                            goToActivity(context, CourseDetailsActivity.class, intent);
                        } catch (Exception e) {
                        }
                    }
                    break;
                }
                break;
            case ActionUtils.MY_COURSE://我的课程所有点击事件都是一致的处理方式，唯一区别是type=live，playback，video会跳转到不同的详情中，具体看代码
                switch (action) {
                    case ActionUtils.DETAIL: {
                        try {
                            // This branch builds its own Intent with setClass and starts it
                            // directly instead of using goToActivity, so it does not ask
                            // ActivityNavigator whether HomeActivity exists.
                            String id = uri.getQueryParameter("id");
                            String type = uri.getQueryParameter("type");
                            String live_tab_status = uri.getQueryParameter("live_tab_status");
                            String playback_tab_status = uri.getQueryParameter("playback_tab_status");
                            String video_tab_status = uri.getQueryParameter("video_tab_status");
                            // Both id and type are required. Here id stays a String extra, unlike
                            // the int id sent for course details.
                            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
                                return;
                            }
                            Intent intent = new Intent();

                            switch (type) {
                                // live and playback share one list screen, told apart by the type
                                // extra. Each tab status extra is added only when present and
                                // parsed to int, so live_tab_status=1 becomes the int 1; a
                                // non-numeric value throws and is swallowed below.
                                case "live":
                                case "playback":
                                    intent.setClass(context, MyLiveCourseListActivity.class);
                                    intent.putExtra("title", uri.getQueryParameter("title"));
                                    intent.putExtra("id", id);
                                    intent.putExtra("type", type);
                                    if (!TextUtils.isEmpty(live_tab_status)) intent.putExtra("live_tab_status", Integer.parseInt(live_tab_status));
                                    if (!TextUtils.isEmpty(playback_tab_status)) intent.putExtra("playback_tab_status", Integer.parseInt(playback_tab_status));
                                    break;
                                // video opens the purchased-video screen with only title and id;
                                // title may be null.
                                case "video":
                                    intent.setClass(context, MyBuyCourseVideoActivity.class);
                                    intent.putExtra("title", uri.getQueryParameter("title"));
                                    intent.putExtra("id", id);
                                    break;
                            }
                            // This check receives the application context, while goToActivity
                            // passes the caller's context. If it returns false, HomeActivity is
                            // started in a new task with the target above it, so Back from the
                            // target lands on the home screen.
                            if (UUtils.isRunningForeground(context.getApplicationContext())) {
                                context.startActivity(intent);
                            } else {
                                context.startActivities(new Intent[]{
                                        new Intent(context, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                                        intent
                                });
                            }
                        } catch (Exception e) {
                        }
                    }

                    break;
                }
                break;
            case ActionUtils.MSG:
                switch (action) {
                    // Both message actions open MessageListActivity and differ only in the
                    // message_type extra: "course" or "system".
                    case ActionUtils.COURSE: {
                        Intent intent = new Intent();
                        intent.putExtra("message_type", "course");
                        goToActivity(context, MessageListActivity.class, intent);
                    }
                    break;
                    case ActionUtils.SYSTEM: {
                        Intent intent = new Intent();
                        intent.putExtra("message_type", "system");
                        goToActivity(context, MessageListActivity.class, intent);
                    }
                    break;
                }
                break;
            case ActionUtils.CAREER_TALK:
                switch (action) {
                    case ActionUtils.DETAIL: {
                        try {
                            //认准学而思
                            String id = uri.getQueryParameter("id");//c=career_talk&a=detail&id=2
                            if (TextUtils.isEmpty(id)) {
                                return;
                            }
                            Intent intent = new Intent();
                            // As with course details, the id is parsed to an int extra, and
                            // non-numeric input is swallowed by the catch.
                            intent.putExtra("id", Integer.parseInt(id));
                            goToActivity(context, CareerTalkDetailsActivity.class, intent);
                        } catch (Exception e) {
                        }
                    }
                    break;
                }
                break;
            case ActionUtils.ARTICLE: {
                //资讯列表  c=article&a=list
                switch (action) {
                    case ActionUtils.DETAIL: {
                        try {
                            String id = uri.getQueryParameter("id");
                            if (TextUtils.isEmpty(id)) {//c=article&a=detail&id=3
                                return;
                            }
                            Intent intent = new Intent();
                            // Unlike career talk, the article id is passed on as the raw String,
                            // so no parsing happens for it.
                            intent.putExtra("id", id);
                            goToActivity(context, InformationDetailActivity.class, intent);
                        } catch (Exception e) {
                        }
                    }
                    break;
                    // a=list ignores every other parameter and opens the combined information
                    // list.
                    case ActionUtils.LIST: {
                        goToActivity(context, InformationAndCareerTalkActivity.class, new Intent());
                    }
                    break;
                }
            }
            break;

            case ActionUtils.EXAM: {
                switch (action) {
                    case ActionUtils.ANSWER: {
                        try {
                            //答案解析 c=exam&a=answer&testpaper_type（normal / mock）& library_id & exam_mock_id
                            String testpaper_type = uri.getQueryParameter("testpaper_type");
                            if (TextUtils.isEmpty(testpaper_type)) {
                                return;
                            }
                            Intent intent = new Intent();
                            // library_id has no empty check. A missing or non-numeric value makes
                            // parseInt throw, the catch swallows it, and neither answer screen
                            // opens. exam_mock_id stays a String and may be null.
                            intent.putExtra("library_id", Integer.parseInt(uri.getQueryParameter("library_id")));
                            intent.putExtra("exam_mock_id", uri.getQueryParameter("exam_mock_id"));
                            // Only "mock" opens ApplyMokaoActivity. Any other non-empty type, not
                            // just "normal", goes to QuestionDetailActivity with question_type 3
                            // and test_paper_type "normal".
                            if (ActionUtils.MOCK.equals(testpaper_type)) {
                                goToActivity(context, ApplyMokaoActivity.class, intent);
                            } else {
                                intent.putExtra("question_type", 3);
                                intent.putExtra("test_paper_type", "normal");
                                goToActivity(context, QuestionDetailActivity.class, intent);
                            }
                        } catch (Exception e) {

                        }
                    }
                    break;
                }
            }
            break;

            // Here MOCK is used as a category, so only c=mock&a=list opens the competition list.
            case ActionUtils.MOCK: {
                switch (action) {
                    case ActionUtils.LIST:
                        goToActivity(context, MokaoCompetitionListActivity.class, new Intent());
                        break;
                }
            }
            break;
            case ActionUtils.NORMAL: {
                //行测测评 列表   c=normal&a=list
                switch (action) {
                    case ActionUtils.LIST: {
                        // c=normal&a=list opens the online test list and reads no other
                        // parameters.
                        goToActivity(context, OnlineTestActivity.class, new Intent());
                    }
                    break;
                }
            }
            break;

            case ActionUtils.FREE_RESOURCES: {
                //免费专业资料
                switch (action) {
                    case ActionUtils.LIST: {
                        goToActivity(context, FreeInfoActivity.class, new Intent());

                    }
                    break;
                    // Under free_resources, a=info opens the user info screen, the same target as
                    // c=user&a=info.
                    case ActionUtils.USER_INFO: {
                        //a=info 同样打开个人信息
                        goToActivity(context, UserInfoActivity.class, new Intent());
                    }
                    break;
                }
            }
            break;

            case ActionUtils.VIRTUAL: {
                //虚拟币流水 c = virtual & a = coin_flow
                switch (action) {
                    case ActionUtils.COIN_FLOW: {
                        goToActivity(context, MyCoinActivity.class, new Intent());
                    }
                    break;
                    // Under virtual, a=all opens the online test main screen, the same target as
                    // c=assess&a=all.
                    case ActionUtils.ALL: {
                        //a=all 同样打开测评主页
                        goToActivity(context, OnlineTestMainActivity.class, new Intent());
                    }
                    break;
                }
            }
            break;
            case ActionUtils.ASSESS: {
                //行测测评   c=assess&a=all
                switch (action) {
                    case ActionUtils.ALL: {
                        goToActivity(context, OnlineTestMainActivity.class, new Intent());
                    }
                    break;
                }
            }
            break;
            case ActionUtils.USER: {
                //完善信息 c=user&a=info
                switch (action) {
                    case ActionUtils.USER_INFO: {
                        // Opens the user info screen with an empty Intent; no parameters beyond c
                        // and a are read.
                        goToActivity(context, UserInfoActivity.class, new Intent());

                    }
                    break;
                }
            }
            break;
            // Any category not matched above, such as c=foo&a=list, opens HomeActivity. At this
            // point the action has only been checked to be non-empty and not "noaction".
            default:
                goToActivity(context, HomeActivity.class, new Intent());
        }
    }


    /**
     * 跳转界面
     */
    private static void goToActivity(Context context, @NonNull Class<? extends Activity> cls, @NonNull Intent intent) {
        // There are three outcomes. In the foreground with HomeActivity tracked by
        // ActivityNavigator, the target is shown through navigateTo. In the other two cases the
        // intent gets its class here and is started above a new HomeActivity task.
        if (UUtils.isRunningForeground(context)) {
            if (ActivityNavigator.navigator().isThereActivity(HomeActivity.class)) {
                // Callers pass an Intent with no class set, so the target class goes to navigateTo
                // as a separate argument; any extras ride in the intent.
                ActivityNavigator.navigator().navigateTo(cls, intent);
            } else {
                // Without a tracked HomeActivity, this builds the same two-screen stack as the
                // background case, so the home screen always sits beneath the target.
                intent.setClass(context, cls);
                context.startActivities(new Intent[]{
                        new Intent(context, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                        intent
                });
            }
        } else {
            // In the background, the target's class is set and it is started over a new-task
            // HomeActivity, the same as the branch above.
            intent.setClass(context, cls);
            context.startActivities(new Intent[]{
                    new Intent(context, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    intent
            });

        }
    }


}
