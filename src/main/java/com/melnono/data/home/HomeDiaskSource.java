/*
 * Serves home-screen reads from a local ObjectCache instead of the network, as one implementation
 * of HomeInteractor. Each cache-backed method builds a key by appending the fastjson text of its
 * request parameters to the matching HomeUrl endpoint constant. It then asks the cache for a
 * JsonResponse that wraps either a list, through getList with the element class, or a single
 * object, through get with the payload class. The parameter map is only serialized, never changed,
 * and the returned Observable comes straight from the cache. Methods without a cache lookup return
 * null.
 */
package com.melnono.data.home;

import com.alibaba.fastjson.JSON;
import com.melnono.data.cache.ObjectCache;
import com.melnono.data.home.interactor.HomeInteractor;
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
import com.melnono.data.home.url.HomeUrl;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Observable;

public class HomeDiaskSource implements HomeInteractor {

    /**
     * The only state; every cache-backed read goes through it. It is set once in the constructor
     * and never replaced, so one instance always reads the same cache.
     */
    private final ObjectCache objectCache;

    /**
     * The cache is taken as given with no null check, so a null here fails only when the first
     * cache-backed method runs.
     */
    public HomeDiaskSource(ObjectCache objectCache) {
        this.objectCache = objectCache;
    }

    @Override
    public Observable<JsonResponse<List<InformationBean>>> getAccList(HashMap<String, String> hashMap) {
        // Returns null rather than an Observable, so a caller must test for null before
        // subscribing.
        return null;
    }

    @Override
    public Observable<JsonResponse<List<DiscoveryCourseListBean>>> getDiscoveryCourseList(HashMap<String, String> hashMap) {
        // Key example: with parameters {"page":"1"} the key is DISCOVERY_COURSE followed by
        // {"page":"1"}, and an empty map adds {}. The last two arguments give the wrapper type and
        // the list element type used to decode the stored entry.
        return objectCache.getList(HomeUrl.DISCOVERY_COURSE + JSON.toJSONString(hashMap), JsonResponse.class, DiscoveryCourseListBean.class);
    }

    @Override
    public Observable<JsonResponse<List<HomePageBannerBean>>> getBannerList(HashMap<String, String> hashMap) {
        return objectCache.getList(HomeUrl.HOME_PAGE_BANNER + JSON.toJSONString(hashMap), JsonResponse.class, HomePageBannerBean.class);
    }

    @Override
    public Observable<JsonResponse<List<MessageBean>>> getMessageList(HashMap<String, String> hashMap) {
        return objectCache.getList(HomeUrl.MESSAGE_LIST + JSON.toJSONString(hashMap), JsonResponse.class, MessageBean.class);
    }

    @Override
    public Observable<JsonResponse<SignInDetailBean>> signInDetail(HashMap<String, String> hashMap) {
        // Uses get rather than getList because the payload is one SignInDetailBean, not a list.
        return objectCache.get(HomeUrl.SIGN_IN_DETAIL + JSON.toJSONString(hashMap), JsonResponse.class, SignInDetailBean.class);
    }

    @Override
    public Observable<JsonResponse<CollegesAndIndustryBean>> getCollegesAndIndustry(HashMap<String, String> hashMap) {
        return objectCache.get(HomeUrl.COLLEGES_AND_INDUSTRY + JSON.toJSONString(hashMap), JsonResponse.class, CollegesAndIndustryBean.class);
    }

    @Override
    public Observable<JsonResponse<List<CareerTalkBean>>> getCareerTalkList(HashMap<String, String> hashMap) {
        // Same key scheme under CAREERTALK_LIST; changing any parameter value, such as a page
        // number, gives a different key and so a different cache entry.
        return objectCache.getList(HomeUrl.CAREERTALK_LIST + JSON.toJSONString(hashMap), JsonResponse.class, CareerTalkBean.class);
    }

    @Override
    public Observable<JsonResponse<CareerTalkDetailsBean>> getCareerTalkDetails(HashMap<String, String> hashMap) {
        return objectCache.get(HomeUrl.CAREERTALK_DETAILS + JSON.toJSONString(hashMap), JsonResponse.class, CareerTalkDetailsBean.class);
    }

    @Override
    public Observable<JsonResponse<List<HomeCourseFilterBean>>> getHomeCourseFilterList(HashMap<String, String> hashMap) {
        return objectCache.get(HomeUrl.HOME_COURSE_FILTER_LIST + JSON.toJSONString(hashMap), JsonResponse.class, HomeCourseFilterBean.class);
    }

    @Override
    public Observable<JsonResponse<List<CertificateTypeBean>>> getCertificateType(HashMap<String, String> hashMap) {
        return objectCache.getList(HomeUrl.CERTIFICATE_TYPE + JSON.toJSONString(hashMap), JsonResponse.class, CertificateTypeBean.class);
    }

    @Override
    public Observable<JsonResponse<List<DiscoveryCourseListBean>>> getCourseSearchList(HashMap<String, String> hashMap) {
        // Shares its element type with getDiscoveryCourseList but keys under COURSE_SEARCH_LIST,
        // so search results and discovery lists are stored under separate keys as long as the two
        // HomeUrl constants differ.
        return objectCache.getList(HomeUrl.COURSE_SEARCH_LIST + JSON.toJSONString(hashMap), JsonResponse.class, DiscoveryCourseListBean.class);
    }

    @Override
    public Observable<JsonResponse<List<String>>> getSearchAutoCompleteList(HashMap<String, String> hashMap) {
        // With String as the element class, the cached list is decoded as plain strings with no
        // bean mapping; getSearchKeyHotList below works the same way.
        return objectCache.getList(HomeUrl.SEARCH_AUTO_COMPLETE + JSON.toJSONString(hashMap), JsonResponse.class, String.class);
    }

    @Override
    public Observable<JsonResponse<List<String>>> getSearchKeyHotList(HashMap<String, String> hashMap) {
        return objectCache.getList(HomeUrl.SEARCH_KEY_HOT + JSON.toJSONString(hashMap), JsonResponse.class, String.class);
    }

    @Override
    public Observable<JsonResponse<SignInDetailLibraryListBean>> getSignInDetailLibraryList(HashMap<String, String> hashMap) {
        // A single-object lookup: the payload is one SignInDetailLibraryListBean, which holds the
        // list inside it.
        return objectCache.get(HomeUrl.SIGN_IN_DETAIL_LIBRARY_LIST + JSON.toJSONString(hashMap), JsonResponse.class, SignInDetailLibraryListBean.class);
    }

    @Override
    public Observable<JsonResponse<List<HomeLabelButtonBean>>> getHomeLabelButton(HashMap<String, String> hashMap) {
        // Keys differ only by endpoint constant and parameter text, so two methods called with the
        // same map still read separate entries.
        return objectCache.getList(HomeUrl.HOME_LABEL_BUTTON + JSON.toJSONString(hashMap), JsonResponse.class, HomeLabelButtonBean.class);
    }

    /**
     * From here to the end of the class, each method returns null without touching the cache, so
     * each caller must test for null before subscribing.
     */
    @Override
    public Observable<JsonResponse<AnswerReportBean>> getReport(HashMap<String, String> hashMap) {
        return null;
    }

    @Override
    public Observable<JsonResponse<List<OnlineTestBean>>> getOnlineTestList(HashMap<String, String> hashMap) {
        return null;
    }

    @Override
    public Observable<JsonResponse<SignInCalendarBean>> getSignInCalendar(HashMap<String, String> hashMap) {
        return null;
    }

    @Override
    public Observable<JsonResponse<Void>> goToCareerTalkCollect(HashMap<String, String> hashMap) {
        return null;
    }

    @Override
    public Observable<JsonResponse<Void>> signIn(HashMap<String, String> hashMap) {
        return null;
    }

    @Override
    public Observable<JsonResponse<List<InformationBean>>> getInformationList(HashMap<String, String> hashMap) {
        return null;
    }

    @Override
    public Observable<JsonResponse<Void>> downloadStatistics(HashMap<String, String> hashMap) {
        return null;
    }

    @Override
    public Observable<JsonResponse<List<SignInListBean>>> getAllSignInList(HashMap<String, String> hashMap) {
        return null;
    }

    @Override
    public Observable<JsonResponse<InformationDetailBean>> getDetail(HashMap<String, String> hashMap) {
        return null;
    }

    @Override
    public Observable<JsonResponse<List<FreeInfoBean>>> getFreeInfoList(HashMap<String, String> hashMap) {
        return null;
    }

}
