/*
 * Wraps each user-center request in the same RxJava pipeline. It asks the shared factory for a
 * data object, passing an endpoint constant joined to the request parameters serialized by
 * fastjson. It then calls the matching request method on that object, runs the work on the IO
 * scheduler and delivers results to the caller's Subscriber on the Android main thread. No state
 * is kept between calls except the factory, which every method uses. The Subscription returned by
 * subscribe is dropped, so cancelling a request goes through the Subscriber the caller passed in.
 */
package com.melnono.viewmodel.server;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.melnono.data.user.factory.UserFactory;
import com.melnono.data.user.url.UserUrl;

import java.io.File;
import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用户中心接口层
 */
public class UserServer {
    /**
     * Every request method uses this factory; it is set once in a constructor and not reassigned
     * by this class.
     */
    UserFactory userFactory;

    /**
     * Used by the view models: builds a fresh UserFactory from the context, so each UserServer
     * gets its own factory.
     */
    public UserServer(Context mContext) {
        this(new UserFactory(mContext));
    }

    /**
     * Takes an already built factory, so a caller can share one factory or supply another; a null
     * factory is stored as is and fails only when a request method runs.
     */
    public UserServer(UserFactory userFactory) {
        this.userFactory = userFactory;
    }

    /**
     * 用户登录
     *
     * @param subscriber
     * @param data
     */
    public void userLogIn(Subscriber subscriber, HashMap<String, String> data) {
        // The first argument joins the endpoint constant to the JSON form of the parameters, so a
        // map holding page "1" appends {"page":"1"}. Every method here passes true as the second
        // argument. subscribeOn moves the request onto the IO scheduler, and observeOn hands
        // onNext, onError and onCompleted to the main thread so the Subscriber may update views.
        // Without observeOn they would arrive on an IO thread.
        userFactory.createUserData(UserUrl.USER_LOGIN + JSON.toJSONString(data), true)
                .userLogIn(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 用户退出登录
     *
     * @param subscriber
     * @param data
     */
    public void userLogOut(Subscriber subscriber, HashMap<String, String> data) {
        // Same pipeline as login, with the logout endpoint and the logout request on the data
        // object.
        userFactory.createUserData(UserUrl.USER_LOGOUT + JSON.toJSONString(data), true)
                .userLogOut(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 绑定用户手机号码
     *
     * @param subscriber
     * @param data
     * @param token
     */
    public void goToBindUserPhone(Subscriber subscriber, HashMap<String, String> data, String token) {
        // The token goes to the request as its own argument and is not in the JSON string, so two
        // calls with equal maps but different tokens build the same first argument.
        userFactory.createUserData(UserUrl.BIND_USER_PHONE + JSON.toJSONString(data), true)
                .bindUserPhone(data, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 修改用户昵称
     *
     * @param subscriber
     * @param data
     */
    public void changeNickname(Subscriber subscriber, HashMap<String, String> data) {
        // The map is serialized into the first argument and also passed to changeNickname.
        userFactory.createUserData(UserUrl.CHANGE_NICKNAME + JSON.toJSONString(data), true)
                .changeNickname(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 用户的拼单列表
     *
     * @param subscriber
     * @param data
     */
    public void getTospellList(Subscriber subscriber, HashMap<String, String> data) {
        // Each distinct parameter map gives a distinct first argument, because the whole map is
        // serialized into it.
        userFactory.createUserData(UserUrl.TOSPELL_LIST + JSON.toJSONString(data), true)
                .getTospellList(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 用户拼单详情
     *
     * @param subscriber
     * @param data
     */
    public void spellDetail(Subscriber subscriber, HashMap<String, String> data) {
        // The public name spellDetail maps to getSpellDetail on the data object.
        userFactory.createUserData(UserUrl.SPELL_DETAIL + JSON.toJSONString(data), true)
                .getSpellDetail(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取基础信息
     *
     * @param subscriber
     * @param data
     */
    public void baseInfo(Subscriber subscriber, HashMap<String, String> data) {
        // Like the other methods, this returns nothing and reports its result only through the
        // Subscriber.
        userFactory.createUserData(UserUrl.BASE_INFO + JSON.toJSONString(data), true)
                .getBaseInfo(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 收货地址
     *
     * @param subscriber
     * @param data
     */
    public void addressList(Subscriber subscriber, HashMap<String, String> data) {
        // AddressListViewModel calls this with a single "page" entry, giving ADDRESS_LIST followed
        // by {"page":"1"} when page is "1".
        userFactory.createUserData(UserUrl.ADDRESS_LIST + JSON.toJSONString(data), true)
                .getAddressList(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 编辑收货地址
     *
     * @param subscriber
     * @param data
     */
    public void addreddEdit(Subscriber subscriber, HashMap<String, String> data) {
        // Both edits and deletes from AddressEditViewModel arrive here; only the "type" entry in
        // the map tells them apart, for example "del" for a delete.
        userFactory.createUserData(UserUrl.ADDRESS_EDIT + JSON.toJSONString(data), true)
                .addressEdit(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 设置默认地址接口
     *
     * @param subscriber
     * @param data
     */
    public void setDefaultAddress(Subscriber subscriber, HashMap<String, String> data) {
        // Uses the DEFAULT_ADDRESS constant with addressDefalut on the data object.
        userFactory.createUserData(UserUrl.DEFAULT_ADDRESS + JSON.toJSONString(data), true)
                .addressDefalut(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * 上传头像
     *
     * @param subscriber
     * @param file
     */
    public void uploadAvatar(Subscriber subscriber, HashMap<String, File> file) {
        // Unlike every other method, the parameter map is not serialized here: the first argument
        // is the endpoint constant alone, so every upload builds the same string whatever files
        // are sent.
        userFactory.createUserData(UserUrl.UPLOAD_AVATAR, true)
                .uploadAvatar(file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * app分享
     *
     * @param subscriber
     * @param data
     */
    public void shareApp(Subscriber subscriber, HashMap<String, String> data) {
        // AppShareViewModel sends an empty map here, so the first argument is APP_SHARE followed
        // by {}.
        userFactory.createUserData(UserUrl.APP_SHARE + JSON.toJSONString(data), true)
                .appShare(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Same IO-to-main-thread pipeline as the documented methods, through the LOGISTICE_INFO
     * constant.
     */
    public void getLogisticsInfo(Subscriber subscriber, HashMap<String, String> data) {
        userFactory.createUserData(UserUrl.LOGISTICE_INFO + JSON.toJSONString(data), true)
                .getLogisticsInfo(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取优惠券列表
     *
     * @param subscriber
     * @param data       参数
     * @param isAll
     */
    public void getCouponList(Subscriber subscriber, HashMap<String, String> data, boolean isAll) {
        // isAll goes only to getCouponList and not into the JSON string, so requests that differ
        // only in isAll build the same first argument.
        userFactory.createUserData(UserUrl.COUPON_LIST + JSON.toJSONString(data), true)
                .getCouponList(data, isAll)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取我的金币列表
     *
     * @param subscriber
     * @param data
     */
    public void getMyCoinList(Subscriber subscriber, HashMap<String, String> data) {
        // Uses the MY_COIN constant with getCoinList on the data object.
        userFactory.createUserData(UserUrl.MY_COIN + JSON.toJSONString(data), true)
                .getCoinList(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取赚金币列表
     *
     * @param subscriber
     * @param data
     */
    public void getMakeCoinBean(Subscriber subscriber, HashMap<String, String> data) {
        // Uses the MAKE_COIN constant with getMakeCoin on the data object.
        userFactory.createUserData(UserUrl.MAKE_COIN + JSON.toJSONString(data), true)
                .getMakeCoin(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取新用户任务列表
     *
     * @param subscriber
     * @param data
     */
    public void getNewComerTaskList(Subscriber subscriber, HashMap<String, String> data) {
        userFactory.createUserData(UserUrl.NEWCOMER_TASK + JSON.toJSONString(data), true)
                .getNewComerTaskList(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取邀请好友任务列表
     *
     * @param subscriber
     * @param data
     */
    public void getInviteFriendTask(Subscriber subscriber, HashMap<String, String> data) {
        userFactory.createUserData(UserUrl.INVITE_FRIEND_TASK + JSON.toJSONString(data), true)
                .getInviteFriendTask(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 领取优惠券
     *
     * @param subscriber
     * @param data       参数
     */
    public void getCoupons(Subscriber subscriber, HashMap<String, String> data) {
        // Unlike getCouponList, this one takes no isAll flag, and the map alone feeds both the
        // string and the request.
        userFactory.createUserData(UserUrl.GET_COUPONS + JSON.toJSONString(data), true)
                .getCoupons(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取用户信息
     *
     * @param subscriber
     * @param data
     */
    public void getUserAuthorInfo(Subscriber subscriber, HashMap<String, String> data) {
        // Uses the USER_AUTHOR constant with getUserAuthor on the data object.
        userFactory.createUserData(UserUrl.USER_AUTHOR + JSON.toJSONString(data), true)
                .getUserAuthor(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 用户注册
     *
     * @param subscriber
     * @param data
     */
    public void goToUserRegister(Subscriber subscriber, HashMap<String, String> data) {
        userFactory.createUserData(UserUrl.USER_REGISTER + JSON.toJSONString(data), true)
                .userRegister(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 用户忘记密码
     *
     * @param subscriber
     * @param data
     */
    public void forgetPassword(Subscriber subscriber, HashMap<String, String> data) {
        userFactory.createUserData(UserUrl.FORGET_PASSWORD + JSON.toJSONString(data), true)
                .forgetPassword(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 判断第三方登录是否绑定手机号码
     *
     * @param subscriber
     * @param data
     */
    public void checkBandPhoneNum(Subscriber subscriber, HashMap<String, String> data) {
        // CheckBandPhoneNumViewModel calls this with "type" and "openid" entries.
        userFactory.createUserData(UserUrl.CHECK_BAND_PHONENUM + JSON.toJSONString(data), true)
                .checkBandPhoneNum(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 第三方登录
     *
     * @param subscriber
     * @param data
     */
    public void thirdLogin(Subscriber subscriber, HashMap<String, String> data) {
        userFactory.createUserData(UserUrl.THIRD_LOGIN + JSON.toJSONString(data), true)
                .thirdLogin(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 超级用户登录
     *
     * @param subscriber
     * @param data
     */
    public void superUserLogin(Subscriber subscriber, HashMap<String, String> data) {
        // Uses the SUPER_USER_LOGIN constant with superVipUserLogIn on the data object.
        userFactory.createUserData(UserUrl.SUPER_USER_LOGIN + JSON.toJSONString(data), true)
                .superVipUserLogIn(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 绑定学习卡
     *
     * @param subscriber
     * @param data
     */
    public void bindStudyCard(Subscriber subscriber, HashMap<String, String> data) {
        // BindStudyCardViewModel calls this with a single "card_number" entry.
        userFactory.createUserData(UserUrl.BIND_STUDY_CARD + JSON.toJSONString(data), true)
                .bindStudyCard(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 判断VIP卡是否可用
     *
     * @param subscriber
     * @param data
     */
    public void vipCardAvailability(Subscriber subscriber, HashMap<String, String> data) {
        userFactory.createUserData(UserUrl.VIP_CARD_AVAILABILITY + JSON.toJSONString(data), true)
                .vipCardAvailability(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Same pipeline as the documented methods, through the CONTACT_ORDER_LIST constant.
     */
    public void getContactOrderList(Subscriber subscriber, HashMap<String, String> data) {
        userFactory.createUserData(UserUrl.CONTACT_ORDER_LIST + JSON.toJSONString(data), true)
                .getContactOrderList(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getUserResumes(Subscriber subscriber, HashMap<String, String> data) {
        userFactory.createUserData(UserUrl.USER_RESUMES + JSON.toJSONString(data), true)
                .getUserResumes(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Uses the RESUMES_PDF_URL constant with getResumePDFUrl on the data object.
     */
    public void getResumesPDFUrl(Subscriber subscriber, HashMap<String, String> data) {
        userFactory.createUserData(UserUrl.RESUMES_PDF_URL + JSON.toJSONString(data), true)
                .getResumePDFUrl(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Same pipeline, through SEND_EMAIL; the map is both serialized into the string and passed to
     * sendEmail.
     */
    public void sendEmail(Subscriber subscriber, HashMap<String, String> data) {
        userFactory.createUserData(UserUrl.SEND_EMAIL + JSON.toJSONString(data), true)
                .sendEmail(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
