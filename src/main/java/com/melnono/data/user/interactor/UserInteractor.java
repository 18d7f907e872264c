/*
 * Declares the user-account operations the rest of the program calls: each one takes a HashMap of
 * request parameters and returns an RxJava Observable that delivers a JsonResponse wrapping a
 * model from the model package. Login-style calls share LoginInBean. Plain acknowledgements use
 * Void as the payload type. List endpoints wrap a java.util.List of beans. The parameters are
 * typed as HashMap rather than Map, so callers must build that concrete class, and the keys each
 * map needs are set by whichever class implements this interface.
 */
package com.melnono.data.user.interactor;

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

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Observable;

public interface UserInteractor {
    /**
     * userLogIn, thirdLogin and superVipUserLogIn all resolve to the same LoginInBean, so code
     * that consumes a login result reads token and user_info the same way whichever call produced
     * it.
     */
    Observable<JsonResponse<LoginInBean>> userLogIn(HashMap<String, String> params);

    Observable<JsonResponse<LoginInBean>> thirdLogin(HashMap<String, String> params);

    Observable<JsonResponse<UserAuthorBean>> getUserAuthor(HashMap<String,String> params);

    Observable<JsonResponse<LoginInBean>> superVipUserLogIn(HashMap<String, String> params);

    /**
     * A Void payload type means the response carries no typed data, and callers can only inspect
     * the JsonResponse wrapper itself.
     */
    Observable<JsonResponse<Void>> userLogOut(HashMap<String, String> params);

    Observable<JsonResponse<Void>> userRegister(HashMap<String, String> params);

    Observable<JsonResponse<BaseInfoBean>> getBaseInfo(HashMap<String, String> params);

    Observable<JsonResponse<AppShareBean>> appShare(HashMap<String, String> params);

    Observable<JsonResponse<Void>> forgetPassword(HashMap<String, String> params);

    Observable<JsonResponse<Void>> sendEmail(HashMap<String, String> params);

    Observable<JsonResponse<UserResumesListBean>> getUserResumes(HashMap<String, String> params);

    Observable<JsonResponse<Void>> vipCardAvailability(HashMap<String, String> params);

    Observable<JsonResponse<Void>> bindStudyCard(HashMap<String, String> params);

    Observable<JsonResponse<ResumesUrlBean>> getResumePDFUrl(HashMap<String, String> params);

    Observable<JsonResponse<SpellDetailBean>> getSpellDetail(HashMap<String, String> params);

    Observable<JsonResponse<List<TospellListBean>>> getTospellList(HashMap<String, String> params);

    /**
     * Unlike the other calls, the map values here are File objects rather than strings, so text
     * fields and files cannot share one map.
     */
    Observable<JsonResponse<AvatarBean>> uploadAvatar(HashMap<String, File> params);

    Observable<JsonResponse<Void>> changeNickname(HashMap<String, String> params);

    Observable<JsonResponse<MyCoinBean>> getCoinList(HashMap<String, String> params);

    Observable<JsonResponse<MakeCoinBean>> getMakeCoin(HashMap<String, String> params);

    Observable<JsonResponse<InviteFriendTaskBean>> getInviteFriendTask(HashMap<String, String> params);

    /**
     * The extra melnonoApi argument is passed beside the map rather than inside it, so callers must
     * supply both.
     */
    Observable<JsonResponse<BaseInfoBean>> bindUserPhone(HashMap<String, String> params,String melnonoApi);

    /**
     * Returns CheckBandPhoneNumBean, which carries a token and user_info alongside is_bind, so one
     * response answers the check and also supplies the same data a login returns.
     */
    Observable<JsonResponse<CheckBandPhoneNumBean>> checkBandPhoneNum(HashMap<String, String> params);

    /**
     * The is_new flag travels beside the map instead of inside it, so the same parameter map can
     * be reused for both values of the flag.
     */
    Observable<JsonResponse<List<CouponBean>>> getCouponList(HashMap<String, String> params,boolean is_new);

    Observable<JsonResponse<List<HasGotCouponBean>>> getCoupons(HashMap<String, String> params);

    Observable<JsonResponse<LogisticsInfoBean>> getLogisticsInfo(HashMap<String, String> params);

    Observable<JsonResponse<List<ContactOrderListBean>>> getContactOrderList(HashMap<String, String> params);

    Observable<JsonResponse<List<AddressListBean>>> getAddressList(HashMap<String, String> params);

    Observable<JsonResponse<Void>> addressDefalut(HashMap<String, String> params);

    Observable<JsonResponse<Void>> addressEdit(HashMap<String, String> params);

    Observable<JsonResponse<List<NewComerTaskBean>>> getNewComerTaskList(HashMap<String, String> params);
}
