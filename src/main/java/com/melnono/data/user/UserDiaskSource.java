/*
 * Answers the user operations from a local object cache instead of the network. For readable data,
 * each method builds a cache key by joining the matching UserUrl address to the JSON text of the
 * request map. It then asks ObjectCache for a JsonResponse, giving the element class when there is
 * a typed payload. The other operations return null and touch no cache.
 */
package com.melnono.data.user;

import com.alibaba.fastjson.JSON;
import com.melnono.data.cache.ObjectCache;
import com.melnono.data.user.interactor.UserInteractor;
import com.melnono.data.user.model.AddressListBean;
import com.melnono.data.user.model.AppShareBean;
import com.melnono.data.user.model.AvatarBean;
import com.melnono.data.user.model.BaseInfoBean;
import com.melnono.data.user.model.CheckBandPhoneNumBean;
import com.melnono.data.user.model.ContactOrderListBean;
import com.melnono.data.user.model.CouponBean;
import com.melnono.data.user.model.HasGotCouponBean;
import com.melnono.data.user.model.InviteFriendTaskBean;
import com.melnono.data.user.model.LoginInBean;
import com.melnono.data.user.model.LogisticsInfoBean;
import com.melnono.data.user.model.MakeCoinBean;
import com.melnono.data.user.model.MyCoinBean;
import com.melnono.data.user.model.NewComerTaskBean;
import com.melnono.data.user.model.ResumesUrlBean;
import com.melnono.data.user.model.SpellDetailBean;
import com.melnono.data.user.model.TospellListBean;
import com.melnono.data.user.model.UserAuthorBean;
import com.melnono.data.user.model.UserResumesListBean;
import com.melnono.data.user.url.UserUrl;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Observable;

/**
 * Fills the UserInteractor contract with cached reads. The same interface is likely served
 * elsewhere by a network source that produces the entries read here.
 */
public class UserDiaskSource implements UserInteractor{

    /**
     * Holds the one shared cache that every lookup in this class reads. It is set once in the
     * constructor and never replaced.
     */
    private final ObjectCache objectCache;

    /**
     * The cache is supplied from outside, so this class neither builds nor closes it. A null
     * argument is not checked here and would fail only on the first lookup.
     */
    public UserDiaskSource(final ObjectCache objectCache){
        this.objectCache = objectCache;
    }

    /**
     * No cached form is kept for this operation, so the method returns null instead of an
     * Observable. A caller must test for null before subscribing, and the same holds for every
     * method here that returns null.
     */
    @Override
    public Observable<JsonResponse<Void>> userLogOut(final HashMap<String, String> map) {
        return null;
    }

    @Override
    public Observable<JsonResponse<LoginInBean>> userLogIn(final HashMap<String, String> map) {
        return null;
    }

    @Override
    public Observable<JsonResponse<LoginInBean>> superVipUserLogIn(final HashMap<String, String> map) {
        return null;
    }

    @Override
    public Observable<JsonResponse<LoginInBean>> thirdLogin(final HashMap<String, String> map) {
        return null;
    }

    @Override
    public Observable<JsonResponse<Void>> userRegister(final HashMap<String, String> map) {
        return null;
    }

    @Override
    public Observable<JsonResponse<Void>> changeNickname(final HashMap<String, String> map) {
        // The key is the address followed by the serialized map. For example, a map holding
        // nickname "a" gives UserUrl.CHANGE_NICKNAME + {"nickname":"a"}. Only JsonResponse.class
        // is passed because the payload type is Void, so there is no element class to rebuild.
        return objectCache.get(UserUrl.CHANGE_NICKNAME + JSON.toJSONString(map), JsonResponse.class);
    }

    @Override
    public Observable<JsonResponse<AvatarBean>> uploadAvatar(final HashMap<String, File> map) {
        return null;
    }

    @Override
    public Observable<JsonResponse<Void>> sendEmail(final HashMap<String, String> map) {
        return null;
    }

    @Override
    public Observable<JsonResponse<Void>> forgetPassword(final HashMap<String, String> map) {
        return null;
    }

    @Override
    public Observable<JsonResponse<BaseInfoBean>> bindUserPhone(final HashMap<String, String> map, final String url) {
        // The key uses UserUrl.BIND_USER_PHONE no matter which url is passed in. The third
        // argument tells the cache to rebuild the payload as BaseInfoBean.
        return objectCache.get(UserUrl.BIND_USER_PHONE + JSON.toJSONString(map), JsonResponse.class, BaseInfoBean.class);
    }

    @Override
    public Observable<JsonResponse<List<TospellListBean>>> getTospellList(final HashMap<String, String> map) {
        // getList, not get, is used here because the payload is a List. The cache is asked to
        // rebuild each element as TospellListBean inside the JsonResponse.
        return objectCache.getList(UserUrl.TOSPELL_LIST + JSON.toJSONString(map), JsonResponse.class, TospellListBean.class);
    }

    @Override
    public Observable<JsonResponse<SpellDetailBean>> getSpellDetail(final HashMap<String, String> map) {
        return objectCache.get(UserUrl.SPELL_DETAIL + JSON.toJSONString(map), JsonResponse.class, SpellDetailBean.class);
    }

    @Override
    public Observable<JsonResponse<BaseInfoBean>> getBaseInfo(final HashMap<String, String> map) {
        // Requests that differ in any map entry produce different keys. A response cached for one
        // user's parameters is therefore only found again with the same map contents.
        return objectCache.get(UserUrl.BASE_INFO + JSON.toJSONString(map), JsonResponse.class, BaseInfoBean.class);
    }

    @Override
    public Observable<JsonResponse<List<AddressListBean>>> getAddressList(final HashMap<String, String> map) {
        // As with the other list payloads, the cache gets the element class AddressListBean and
        // rebuilds the list.
        return objectCache.getList(UserUrl.ADDRESS_LIST + JSON.toJSONString(map), JsonResponse.class, AddressListBean.class);
    }

    @Override
    public Observable<JsonResponse<Void>> addressDefalut(final HashMap<String, String> map) {
        return null;
    }

    @Override
    public Observable<JsonResponse<Void>> addressEdit(final HashMap<String, String> map) {
        return null;
    }

    @Override
    public Observable<JsonResponse<LogisticsInfoBean>> getLogisticsInfo(final HashMap<String, String> map) {
        return objectCache.get(UserUrl.LOGISTICE_INFO + JSON.toJSONString(map), JsonResponse.class, LogisticsInfoBean.class);
    }

    @Override
    public Observable<JsonResponse<List<CouponBean>>> getCouponList(final HashMap<String, String> map, final boolean isForceRefresh) {
        // The key depends only on the URL and the map. Two calls with the same map but a different
        // isForceRefresh value read the same entry.
        return objectCache.get(UserUrl.COUPON_LIST + JSON.toJSONString(map), JsonResponse.class, CouponBean.class);
    }

    @Override
    public Observable<JsonResponse<AppShareBean>> appShare(final HashMap<String, String> map) {
        return null;
    }

    @Override
    public Observable<JsonResponse<CheckBandPhoneNumBean>> checkBandPhoneNum(final HashMap<String, String> map) {
        return null;
    }

    @Override
    public Observable<JsonResponse<Void>> bindStudyCard(final HashMap<String, String> map) {
        return null;
    }

    @Override
    public Observable<JsonResponse<MyCoinBean>> getCoinList(final HashMap<String, String> map) {
        // Same key scheme as the other reads: the MY_COIN address plus the JSON text of the map.
        // The payload is rebuilt as MyCoinBean.
        return objectCache.get(UserUrl.MY_COIN + JSON.toJSONString(map), JsonResponse.class, MyCoinBean.class);
    }

    @Override
    public Observable<JsonResponse<MakeCoinBean>> getMakeCoin(final HashMap<String, String> map) {
        return objectCache.get(UserUrl.MAKE_COIN + JSON.toJSONString(map), JsonResponse.class, MakeCoinBean.class);
    }

    @Override
    public Observable<JsonResponse<List<NewComerTaskBean>>> getNewComerTaskList(final HashMap<String, String> map) {
        return objectCache.get(UserUrl.NEWCOMER_TASK + JSON.toJSONString(map), JsonResponse.class, NewComerTaskBean.class);
    }

    @Override
    public Observable<JsonResponse<InviteFriendTaskBean>> getInviteFriendTask(final HashMap<String, String> map) {
        return objectCache.get(UserUrl.INVITE_FRIEND_TASK + JSON.toJSONString(map), JsonResponse.class, InviteFriendTaskBean.class);
    }

    @Override
    public Observable<JsonResponse<List<HasGotCouponBean>>> getCoupons(final HashMap<String, String> map) {
        return objectCache.get(UserUrl.GET_COUPONS + JSON.toJSONString(map), JsonResponse.class, HasGotCouponBean.class);
    }

    @Override
    public Observable<JsonResponse<Void>> vipCardAvailability(final HashMap<String, String> map) {
        return null;
    }

    @Override
    public Observable<JsonResponse<UserAuthorBean>> getUserAuthor(final HashMap<String, String> map) {
        return objectCache.get(UserUrl.USER_AUTHOR + JSON.toJSONString(map), JsonResponse.class, UserAuthorBean.class);
    }

    @Override
    public Observable<JsonResponse<List<ContactOrderListBean>>> getContactOrderList(final HashMap<String, String> map) {
        // Uses getList because the payload is a List, and each element is rebuilt as
        // ContactOrderListBean.
        return objectCache.getList(UserUrl.CONTACT_ORDER_LIST + JSON.toJSONString(map), JsonResponse.class, ContactOrderListBean.class);
    }

    @Override
    public Observable<JsonResponse<UserResumesListBean>> getUserResumes(final HashMap<String, String> map) {
        return objectCache.get(UserUrl.USER_RESUMES + JSON.toJSONString(map), JsonResponse.class, UserResumesListBean.class);
    }

    @Override
    public Observable<JsonResponse<ResumesUrlBean>> getResumePDFUrl(final HashMap<String, String> map) {
        // The last cached read follows the same pattern. The key is the RESUMES_PDF_URL address
        // plus the map JSON, and the payload class is ResumesUrlBean.
        return objectCache.get(UserUrl.RESUMES_PDF_URL + JSON.toJSONString(map), JsonResponse.class, ResumesUrlBean.class);
    }

}
