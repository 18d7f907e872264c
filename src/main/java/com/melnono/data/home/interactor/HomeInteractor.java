/*
 * Declares the home-screen data operations as RxJava Observables. Every method takes its request
 * parameters as a HashMap<String, String> and emits a JsonResponse wrapping a list, a single bean,
 * strings or Void. HomeFactory hands out either HomeSource or HomeDiaskSource behind this type, so
 * callers depend only on these signatures and not on where the data comes from.
 */
package com.melnono.data.home.interactor;

import com.melnono.data.home.model.AnswerReportBean;
import com.melnono.data.home.model.CareerTalkBean;
import com.melnono.data.home.model.CareerTalkDetailsBean;
import com.melnono.data.home.model.CertificateTypeBean;
import com.melnono.data.home.model.CollegesAndIndustryBean;
import com.melnono.data.home.model.DiscoveryCourseListBean;
import com.melnono.data.home.model.FreeInfoBean;
import com.melnono.data.home.model.HomeCourseFilterBean;
import com.melnono.data.home.model.HomeLabelButtonBean;
import com.melnono.data.home.model.HomePageBannerBean;
import com.melnono.data.home.model.InformationBean;
import com.melnono.data.home.model.InformationDetailBean;
import com.melnono.data.home.model.MessageBean;
import com.melnono.data.home.model.OnlineTestBean;
import com.melnono.data.home.model.SignInCalendarBean;
import com.melnono.data.home.model.SignInDetailBean;
import com.melnono.data.home.model.SignInDetailLibraryListBean;
import com.melnono.data.home.model.SignInListBean;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Observable;

/**
 * 首页
 */

public interface HomeInteractor {
    /**
     * 获取Banner列表
     */
    Observable<JsonResponse<List<HomePageBannerBean>>> getBannerList(HashMap<String, String> map);

    /**
     * Uses the same InformationBean item type as getAccList, so both results share one item shape.
     */
    Observable<JsonResponse<List<InformationBean>>> getInformationList(HashMap<String, String> map);

    /**
     * Returns one detail bean rather than a list; which item is fetched depends only on the keys
     * placed in map.
     */
    Observable<JsonResponse<InformationDetailBean>> getDetail(HashMap<String, String> map);

    Observable<JsonResponse<List<OnlineTestBean>>> getOnlineTestList(HashMap<String, String> map);

    /**
     * Emits a single AnswerReportBean, unlike getOnlineTestList, which emits a list.
     */
    Observable<JsonResponse<AnswerReportBean>> getReport(HashMap<String, String> map);

    Observable<JsonResponse<List<InformationBean>>> getAccList(HashMap<String, String> map);

    Observable<JsonResponse<List<MessageBean>>> getMessageList(HashMap<String, String> map);

    Observable<JsonResponse<List<CertificateTypeBean>>> getCertificateType(HashMap<String, String> map);

    Observable<JsonResponse<CollegesAndIndustryBean>> getCollegesAndIndustry(HashMap<String, String> map);

    Observable<JsonResponse<List<CareerTalkBean>>> getCareerTalkList(HashMap<String, String> map);

    Observable<JsonResponse<CareerTalkDetailsBean>> getCareerTalkDetails(HashMap<String, String> map);

    Observable<JsonResponse<List<FreeInfoBean>>> getFreeInfoList(HashMap<String, String> map);

    /**
     * The emitted SignInCalendarBean carries the total day count, a share link and the per-month
     * day lists in one response.
     */
    Observable<JsonResponse<SignInCalendarBean>> getSignInCalendar(HashMap<String, String> map);

    /**
     * Like the calendar and detail responses, this bean carries its own all_days count next to its
     * list.
     */
    Observable<JsonResponse<SignInDetailLibraryListBean>> getSignInDetailLibraryList(HashMap<String, String> map);

    Observable<JsonResponse<SignInDetailBean>> signInDetail(HashMap<String, String> map);

    /**
     * Has a Void payload, so only the JsonResponse envelope carries the outcome; callers read
     * success from it, not from a body.
     */
    Observable<JsonResponse<Void>> signIn(HashMap<String, String> map);

    /**
     * Each SignInListBean pairs a date string with an all_days count.
     */
    Observable<JsonResponse<List<SignInListBean>>> getAllSignInList(HashMap<String, String> map);

    /**
     * Has a Void payload like signIn, so the result is read from the response envelope only.
     */
    Observable<JsonResponse<Void>> goToCareerTalkCollect(HashMap<String, String> map);

    /**
     * Also has a Void payload; nothing but the envelope comes back.
     */
    Observable<JsonResponse<Void>> downloadStatistics(HashMap<String, String> map);

    Observable<JsonResponse<List<HomeCourseFilterBean>>> getHomeCourseFilterList(HashMap<String, String> map);

    /**
     * Uses the same DiscoveryCourseListBean item type as getCourseSearchList, so filtered and
     * unfiltered course lists share one shape.
     */
    Observable<JsonResponse<List<DiscoveryCourseListBean>>> getDiscoveryCourseList(HashMap<String, String> map);

    /**
     * 根据条件筛选的课程列表
     */
    Observable<JsonResponse<List<DiscoveryCourseListBean>>> getCourseSearchList(HashMap<String, String> map);

    /**
     * 搜索框热词列表
     */
    Observable<JsonResponse<List<String>>> getSearchKeyHotList(HashMap<String, String> map);

    /**
     * 搜索联想词
     */
    Observable<JsonResponse<List<String>>> getSearchAutoCompleteList(HashMap<String, String> map);

    /**
     * 获取模块样式列表
     */
    Observable<JsonResponse<List<HomeLabelButtonBean>>> getHomeLabelButton(HashMap<String, String> map);
}
