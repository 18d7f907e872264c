/*
 * Builds the parameter map for adding, changing or deleting a delivery address and sends it
 * through UserServer's address-edit request. It then tells the page's presenter when the server
 * succeeds. Both public methods use the same endpoint and the same success callback, and each
 * stores its new subscriber in the inherited mSubscriber field.
 */
package com.melnono.viewmodel.user;

import android.content.Context;
import android.text.TextUtils;

import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.server.UserServer;
import com.melnono.viewmodel.user.presenter.AddressEditPresenter;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

/**
 * 收货地址编辑page
 */
public class AddressEditViewModel extends BaseViewModel<JsonResponse<Void>> {
    private UserServer mUserServer;
    private AddressEditPresenter presenter;
    private BasePresenter basePresenter;

    /**
     * basePresenter is handed to every RXSubscriber built here, while presenter only receives the
     * success signal; a null presenter just silences that callback.
     */
    public AddressEditViewModel(Context mContext, BasePresenter mBasePresenter, AddressEditPresenter presenter) {
        this.presenter = presenter;
        this.basePresenter = mBasePresenter;
        mUserServer = new UserServer(mContext);
        this.mContext = mContext;
    }

    /**
     * 编辑收货地址
     *
     * @param type
     * @param id
     * @param name
     * @param phone
     * @param province
     * @param city
     * @param area
     * @param provinceId
     * @param cityId
     * @param areaId
     * @param details
     */
    public void editAddress(final String type, final String id, final String name, final String phone, final String province, final String city,
                            final String area, final String provinceId, final String cityId, final String areaId, final String details) {
        // Only "type" is always sent, even when null or empty. Every other field is added only
        // when TextUtils.isEmpty is false, which leaves out both null and "". Several keys are
        // renamed for the server: provinceId becomes province_code, cityId city_code, areaId
        // area_code and details detail.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        if (!TextUtils.isEmpty(id)) {
            map.put("id", id);
        }
        if (!TextUtils.isEmpty(name)) {
            map.put("name", name);
        }
        if (!TextUtils.isEmpty(phone)) {
            map.put("phone", phone);
        }
        if (!TextUtils.isEmpty(province)) {
            map.put("province", province);
        }
        if (!TextUtils.isEmpty(city)) {
            map.put("city", city);
        }
        if (!TextUtils.isEmpty(area)) {
            map.put("area", area);
        }
        if (!TextUtils.isEmpty(provinceId)) {
            map.put("province_code", provinceId);
        }
        if (!TextUtils.isEmpty(cityId)) {
            map.put("city_code", cityId);
        }
        if (!TextUtils.isEmpty(areaId)) {
            map.put("area_code", areaId);
        }
        if (!TextUtils.isEmpty(details)) {
            map.put("detail", details);
        }

        // Each call makes a fresh subscriber, replacing whatever an earlier call stored in
        // mSubscriber.
        mSubscriber = getEdit();
        mUserServer.addreddEdit(mSubscriber, map);
    }

    /**
     * 删除收货地址
     *
     * @param id
     */
    public void deletaAddress(String id) {
        HashMap<String, String> map = new HashMap<>();
        // A delete reuses the edit endpoint with type "del"; id is put even when null or empty.
        map.put("type", "del");
        map.put("id", id);

        mSubscriber = getEdit();
        mUserServer.addreddEdit(mSubscriber, map);
    }

    private Subscriber<JsonResponse<Void>> getEdit() {
        // The payload is Void, so success carries no data, and presenter.addressEdit() fires for
        // both edits and deletes without telling them apart.
        return new RXSubscriber<JsonResponse<Void>, Void>(basePresenter) {
            @Override
            public void requestNext(Void nothing) {
                if (presenter != null) {
                    presenter.addressEdit();
                }
            }
        };
    }
}
