/*
 * Wraps each user-related backend endpoint as an RxJava Observable. Every method posts its
 * arguments to a fixed UserUrl address with the OkGo client, parses the JSON body into a
 * JsonResponse of the expected model, and moves delivery to the Android main thread. Several
 * read-style methods also store each parsed response in the shared ObjectCache through
 * saveToCacheAction. The cache key is the endpoint address followed by the JSON text of the
 * request parameters. The coupon list adds a mapping step before caching and delivery; it marks
 * which entries should show a date.
 */
package com.melnono.data.user;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.http.okgo.OkGo;
import com.http.okgo.request.PostRequest;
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

import okhttp.rx.JsonConvert;
import okhttp.rx.JsonResponse;
import okhttp.rx.RxAdapter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class UserSource implements UserInteractor{

    /**
     * Cache shared by every method that stores responses. It is supplied once through the
     * constructor and never reassigned.
     */
    private final ObjectCache objectCache;

    public UserSource(ObjectCache objectCache){
        this.objectCache = objectCache;
    }

    //缓存数据
    private Action1<Object> saveToCacheAction(final String key) {
        // Builds a side-effect step for doOnNext that stores each emitted value under the given
        // key. It only runs when a response was parsed and emitted. An error emission never
        // reaches it, so this call leaves the cache untouched on failure.
        return new Action1<Object>() {
            @Override
            public void call(Object o) {
                // A null emission is not written, so an existing entry for the key is not replaced
                // by null.
                if(o != null) {
                    objectCache.put(o , key);
                }
            }
        };
    }

    //获取缓存
    private <T> Func1<Throwable, ? extends Observable<? extends T>> getCacheByKey(final String key, final boolean isList, final Class<?> bClass) {
        return new Func1<Throwable, Observable<? extends T>>() {
            @Override
            public Observable<? extends T> call(Throwable throwable) {
                if(objectCache.isCached(key)) {
                    if (isList) {
                        return objectCache.getList(key , JsonResponse.class, bClass);
                    } else {
                        return objectCache.get(key , JsonResponse.class, bClass);
                    }
                }

                return Observable.error(throwable);
            }
        };
    }

    /**
     * 用户登录
     */
    @Override
    public Observable<JsonResponse<LoginInBean>> userLogIn(HashMap<String, String> params) {
        // Pattern shared by every method below: add the params map to the POST request, convert
        // the body with a JsonConvert for the exact JsonResponse type, adapt the call into an
        // Observable, then observe on the main thread so subscribers can update views directly.
        // The empty braces create an anonymous subclass, which keeps the full generic type in its
        // superclass signature where erasure would otherwise drop it.
        return OkGo.<JsonResponse<LoginInBean>>post(UserUrl.USER_LOGIN)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<LoginInBean>>() {}, RxAdapter.create())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 用户登出
     */
    @Override
    public Observable<JsonResponse<Void>> userLogOut(HashMap<String, String> params) {
        // Not cached, like login. With data typed as Void, the caller can only read the
        // JsonResponse envelope to learn the outcome.
        return OkGo.<JsonResponse<Void>>post(UserUrl.USER_LOGOUT)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<Void>>() {}, RxAdapter.create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 绑定手机号
     */
    @Override
    public Observable<JsonResponse<BaseInfoBean>> bindUserPhone(HashMap<String, String> params , String token) {
        // The only method here that sets a header. The token is sent unchanged as the
        // Authorization value, and no prefix is added here, so the caller must pass it in its
        // final form.
        return OkGo.<JsonResponse<BaseInfoBean>>post(UserUrl.BIND_USER_PHONE)
                .params(params)
                .headers("Authorization" , token)
                .getCall(new JsonConvert<JsonResponse<BaseInfoBean>>() {}, RxAdapter.create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 修改昵称
     */
    @Override
    public Observable<JsonResponse<Void>> changeNickname(HashMap<String, String> params) {
        // Returns Void, so success or failure is read from the JsonResponse envelope alone.
        // Nothing is cached.
        return OkGo.<JsonResponse<Void>>post(UserUrl.CHANGE_NICKNAME)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<Void>>() {}, RxAdapter.create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 好友拼课记录列表
     */
    @Override
    public Observable<JsonResponse<List<TospellListBean>>> getTospellList(HashMap<String, String> params) {
        // The list type is part of the JsonConvert type, so the whole array is parsed at once. An
        // empty or missing list reaches subscribers as parsed, with no filtering.
        return OkGo.<JsonResponse<List<TospellListBean>>>post(UserUrl.TOSPELL_LIST)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<List<TospellListBean>>>() {}, RxAdapter.create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 好友拼课详情
     */
    @Override
    public Observable<JsonResponse<SpellDetailBean>> getSpellDetail(HashMap<String, String> params) {
        // Single-record fetch. The params map decides which record is asked for. The response is
        // not cached.
        return OkGo.<JsonResponse<SpellDetailBean>>post(UserUrl.SPELL_DETAIL)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<SpellDetailBean>>() {}, RxAdapter.create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 基本信息
     */
    @Override
    public Observable<JsonResponse<BaseInfoBean>> getBaseInfo(HashMap<String, String> params) {
        // Fetched fresh on every call. Unlike the coin and task methods below, the result is not
        // written to ObjectCache.
        return OkGo.<JsonResponse<BaseInfoBean>>post(UserUrl.BASE_INFO)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<BaseInfoBean>>() {}, RxAdapter.create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 收货地址列表
     */
    @Override
    public Observable<JsonResponse<List<AddressListBean>>> getAddressList(HashMap<String, String> params) {
        // Address list is not cached, so an edit or default change made through the methods below
        // shows up on the next call.
        return OkGo.<JsonResponse<List<AddressListBean>>>post(UserUrl.ADDRESS_LIST)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<List<AddressListBean>>>() {}, RxAdapter.create())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 编辑地址
     */
    @Override
    public Observable<JsonResponse<Void>> addressEdit(HashMap<String, String> params) {
        // Returns Void. The edited address is not echoed back, so callers refetch the list to see
        // the change.
        return OkGo.<JsonResponse<Void>> post(UserUrl.ADDRESS_EDIT)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<Void>>() {}, RxAdapter.create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 设置默认地址
     */
    @Override
    public Observable<JsonResponse<Void>> addressDefalut(HashMap<String, String> params) {
        // Returns Void like addressEdit. Which address becomes default is decided only by the
        // params the caller supplies.
        return OkGo.<JsonResponse<Void>> post(UserUrl.DEFAULT_ADDRESS)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<Void>>() {}, RxAdapter.create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 上传头像
     */
    @Override
    public Observable<JsonResponse<AvatarBean>> uploadAvatar(HashMap<String, File> params) {
        // Only the File stored under "file" is sent, under the same field name. Other entries in
        // the map are ignored. A map without "file" passes null to params.
        return OkGo.<JsonResponse<AvatarBean>> post(UserUrl.UPLOAD_AVATAR)
                .params("file", params.get("file"))
                .getCall(new JsonConvert<JsonResponse<AvatarBean>>() {}, RxAdapter.create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     分享APP
     */
    @Override
    public Observable<JsonResponse<AppShareBean>> appShare(HashMap<String, String> params) {
        // Plain fetch of share data. It is not cached.
        return OkGo.<JsonResponse<AppShareBean>> post(UserUrl.APP_SHARE)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<AppShareBean>>() {}, RxAdapter.create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 物流信息
     */
    @Override
    public Observable<JsonResponse<LogisticsInfoBean>> getLogisticsInfo(HashMap<String, String> params) {
        // First caching method. doOnNext sits before observeOn, so the cache write runs upstream
        // of the main-thread switch and finishes before the value is handed on for delivery.
        // Example key: LOGISTICE_INFO followed by text such as {"id":"7"}, so different params
        // produce different cache entries.
        return OkGo.<JsonResponse<LogisticsInfoBean>> post(UserUrl.LOGISTICE_INFO)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<LogisticsInfoBean>>() {}, RxAdapter.create())
                .doOnNext(saveToCacheAction(UserUrl.LOGISTICE_INFO+ JSON.toJSONString(params)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 我的都力券列表
     */
    @Override
    public Observable<JsonResponse<List<CouponBean>>> getCouponList(final HashMap<String, String> params,final boolean isDealDate) {
        // isDealDate is final because the anonymous map function reads it. params is final for the
        // same reason style, and it is used again to build the cache key.
        return OkGo.<JsonResponse<List<CouponBean>>> post(UserUrl.COUPON_LIST)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<List<CouponBean>>>() {}, RxAdapter.create())
                //对数据进行处理，处理时间显示
                .map(new Func1<JsonResponse<List<CouponBean>>, JsonResponse<List<CouponBean>>>() {
                    @Override
                    public JsonResponse<List<CouponBean>> call(JsonResponse<List<CouponBean>> listJsonResponse) {
                        // With isDealDate false, the response is passed through and every showDate
                        // keeps its parsed value.
                        if (isDealDate){
                            // A null data list counts as length 0, so neither branch runs and
                            // nothing is dereferenced.
                            int len = listJsonResponse.getData() == null ? 0 : listJsonResponse.getData().size();
                            if (len >1) {
                                // Starting at index 1, each entry compares its receive_time with
                                // the entry before it. Equal non-empty times hide the date.
                                // Different times, or an empty time on either side, show it.
                                // Example with times "a","a","b": index 1 gets false and index 2
                                // gets true.
                                for (int i = 1; i < len; i++) {
                                    CouponBean couponBean = listJsonResponse.getData().get(i);
                                    CouponBean tmpCouponBean = listJsonResponse.getData().get(i - 1);
                                    // The emptiness check comes first so equals is never called on
                                    // a null receive_time.
                                    if (TextUtils.isEmpty(couponBean.getReceive_time()) || TextUtils.isEmpty(tmpCouponBean.getReceive_time()))
                                        couponBean.showDate=true;
                                    else if (couponBean.getReceive_time().equals(tmpCouponBean.getReceive_time())) {
                                        couponBean.showDate = false;
                                    } else {
                                        couponBean.showDate=true;
                                    }
                                }
                                // The first entry has no predecessor, so it always shows its date.
                                // Together with the loop, times "a","a","b" give true, false,
                                // true.
                                listJsonResponse.getData().get(0).showDate=true;
                            }else if (len ==1){
                                // Single-entry list: the loop is skipped and only this flag is
                                // set.
                                listJsonResponse.getData().get(0).showDate=true;
                            }
                        }
                        // The same response object is returned, with its elements changed in
                        // place. This map runs before doOnNext, so the value handed to the cache
                        // already carries the showDate flags.
                        return listJsonResponse;
                    }
                })
                .doOnNext(saveToCacheAction(UserUrl.COUPON_LIST+ JSON.toJSONString(params)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 我的U币
     */
    @Override
    public Observable<JsonResponse<MyCoinBean>> getCoinList(HashMap<String, String> params) {
        // Cached under MY_COIN plus the params JSON, using the same key scheme and ordering as
        // getLogisticsInfo.
        return OkGo.<JsonResponse<MyCoinBean>> post(UserUrl.MY_COIN)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<MyCoinBean>>() {}, RxAdapter.create())
                .doOnNext(saveToCacheAction(UserUrl.MY_COIN + JSON.toJSONString(params)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 如何赚U币
     */
    @Override
    public Observable<JsonResponse<MakeCoinBean>> getMakeCoin(HashMap<String, String> params) {
        // Cached under MAKE_COIN plus the params JSON. A later successful call with equal params
        // writes to the same key.
        return OkGo.<JsonResponse<MakeCoinBean>> post(UserUrl.MAKE_COIN)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<MakeCoinBean>>() {}, RxAdapter.create())
                .doOnNext(saveToCacheAction(UserUrl.MAKE_COIN + JSON.toJSONString(params)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 新人任务列表
     */
    @Override
    public Observable<JsonResponse<List<NewComerTaskBean>>> getNewComerTaskList(HashMap<String, String> params) {
        // List result is cached as the whole JsonResponse under NEWCOMER_TASK plus the params
        // JSON.
        return OkGo.<JsonResponse<List<NewComerTaskBean>>> post(UserUrl.NEWCOMER_TASK)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<List<NewComerTaskBean>>>() {}, RxAdapter.create())
                .doOnNext(saveToCacheAction(UserUrl.NEWCOMER_TASK + JSON.toJSONString(params)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 邀请好友任务列表
     */
    @Override
    public Observable<JsonResponse<InviteFriendTaskBean>> getInviteFriendTask(HashMap<String, String> params) {
        // Cached under INVITE_FRIEND_TASK plus the params JSON. Unlike the task list above, the
        // data is a single object rather than a list.
        return OkGo.<JsonResponse<InviteFriendTaskBean>> post(UserUrl.INVITE_FRIEND_TASK)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<InviteFriendTaskBean>>() {}, RxAdapter.create())
                .doOnNext(saveToCacheAction(UserUrl.INVITE_FRIEND_TASK + JSON.toJSONString(params)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 已领取优惠券列表
     */
    @Override
    public Observable<JsonResponse<List<HasGotCouponBean>>> getCoupons(HashMap<String, String> params) {
        // Cached under GET_COUPONS plus the params JSON. No date marking is applied here, unlike
        // getCouponList.
        return OkGo.<JsonResponse<List<HasGotCouponBean>>> post(UserUrl.GET_COUPONS)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<List<HasGotCouponBean>>>() {}, RxAdapter.create())
                .doOnNext(saveToCacheAction(UserUrl.GET_COUPONS + JSON.toJSONString(params)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 是否是认证作者
     */
    @Override
    public Observable<JsonResponse<UserAuthorBean>> getUserAuthor(HashMap<String, String> params) {
        // Cached under USER_AUTHOR plus the params JSON, so each distinct params map keeps its own
        // entry.
        return OkGo.<JsonResponse<UserAuthorBean>> post(UserUrl.USER_AUTHOR)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<UserAuthorBean>>() {}, RxAdapter.create())
                .doOnNext(saveToCacheAction(UserUrl.USER_AUTHOR + JSON.toJSONString(params)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 用户注册
     */
    @Override
    public Observable<JsonResponse<Void>> userRegister(HashMap<String, String> params) {
        // Returns Void and is not cached. Any follow-up such as logging in is a separate call made
        // by the caller.
        return OkGo.<JsonResponse<Void>>post(UserUrl.USER_REGISTER)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<Void>>() {}, RxAdapter.create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 忘记密码
     */
    @Override
    public Observable<JsonResponse<Void>> forgetPassword(HashMap<String, String> params) {
        // Not cached. The outcome comes only from the JsonResponse envelope.
        return OkGo.<JsonResponse<Void>>post(UserUrl.FORGET_PASSWORD)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<Void>>() {}, RxAdapter.create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 检查第三方登陆是否绑定手机号
     */
    @Override
    public Observable<JsonResponse<CheckBandPhoneNumBean>> checkBandPhoneNum(HashMap<String, String> params) {
        // Not cached, so each check reflects the server state at the time of the call.
        return OkGo.<JsonResponse<CheckBandPhoneNumBean>>post(UserUrl.CHECK_BAND_PHONENUM)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<CheckBandPhoneNumBean>>() {}, RxAdapter.create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<JsonResponse<LoginInBean>> thirdLogin(HashMap<String, String> params) {
        // Emits the same LoginInBean type as userLogIn, so callers can handle both login paths
        // with one handler. Not cached.
        return OkGo.<JsonResponse<LoginInBean>>post(UserUrl.THIRD_LOGIN)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<LoginInBean>>() {}, RxAdapter.create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<JsonResponse<LoginInBean>> superVipUserLogIn(HashMap<String, String> params) {
        // Posts to SUPER_USER_LOGIN and emits LoginInBean, just like the two login methods above.
        return OkGo.<JsonResponse<LoginInBean>>post(UserUrl.SUPER_USER_LOGIN)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<LoginInBean>>() {}, RxAdapter.create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<JsonResponse<Void>> bindStudyCard(HashMap<String, String> params) {
        // Returns Void. Whether binding succeeded is read from the JsonResponse envelope.
        return OkGo.<JsonResponse<Void>>post(UserUrl.BIND_STUDY_CARD)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<Void>>() {}, RxAdapter.create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<JsonResponse<Void>> vipCardAvailability(HashMap<String, String> params) {
        // Returns Void, so the only answer the caller gets is in the JsonResponse envelope. Not
        // cached.
        return OkGo.<JsonResponse<Void>>post(UserUrl.VIP_CARD_AVAILABILITY)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<Void>>() {}, RxAdapter.create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 申请联系客服电话后的订单列表
     */
    @Override
    public Observable<JsonResponse<List<ContactOrderListBean>>> getContactOrderList(HashMap<String, String> params) {
        // Cached under CONTACT_ORDER_LIST plus the params JSON. The write runs before the
        // main-thread switch.
        return OkGo.<JsonResponse<List<ContactOrderListBean>>> post(UserUrl.CONTACT_ORDER_LIST)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<List<ContactOrderListBean>>>() {}, RxAdapter.create())
                .doOnNext(saveToCacheAction(UserUrl.CONTACT_ORDER_LIST + JSON.toJSONString(params)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 简历页信息
     */
    @Override
    public Observable<JsonResponse<UserResumesListBean>> getUserResumes(HashMap<String, String> params) {
        // Cached under USER_RESUMES plus the params JSON.
        return OkGo.<JsonResponse<UserResumesListBean>> post(UserUrl.USER_RESUMES)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<UserResumesListBean>>() {}, RxAdapter.create())
                .doOnNext(saveToCacheAction(UserUrl.USER_RESUMES + JSON.toJSONString(params)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 简历页获取简历PDF文件
     */
    @Override
    public Observable<JsonResponse<ResumesUrlBean>> getResumePDFUrl(HashMap<String, String> params) {
        // The returned address is cached under RESUMES_PDF_URL plus the params JSON, so a repeat
        // request with equal params writes to the same entry.
        return OkGo.<JsonResponse<ResumesUrlBean>> post(UserUrl.RESUMES_PDF_URL)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<ResumesUrlBean>>() {}, RxAdapter.create())
                .doOnNext(saveToCacheAction(UserUrl.RESUMES_PDF_URL + JSON.toJSONString(params)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 简历页生成简历PDF发送到邮箱
     */
    @Override
    public Observable<JsonResponse<Void>> sendEmail(HashMap<String, String> params) {
        // Action-style call: returns Void and is not cached, so each subscription sends a new
        // request.
        return OkGo.<JsonResponse<Void>> post(UserUrl.SEND_EMAIL)
                .params(params)
                .getCall(new JsonConvert<JsonResponse<Void>>() {}, RxAdapter.create())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
