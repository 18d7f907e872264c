/*
 * Collects a recipient name, phone number, region and street detail, then sends them through
 * AddressEditViewModel to add or change an address. The "address_type" and "id" extras choose the
 * mode. Any type other than "add" pre-fills the form from a serialized AddressListBean. Region
 * names and codes come either from that bean or from ChangeAddressPopwindow. Submitting validates
 * the fields in a fixed order and, on success, calls back into addressEdit, which closes the
 * screen.
 */
package com.melnono.appjlr.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.view.popwindow.ChangeAddressPopwindow;
import com.melnono.common.utils.KeyBoardUtils;
import com.melnono.common.utils.StringUtils;
import com.melnono.common.utils.ToastUtils;
import com.melnono.data.user.model.AddressListBean;
import com.melnono.viewmodel.user.AddressEditViewModel;
import com.melnono.viewmodel.user.presenter.AddressEditPresenter;

public class AddressEditActivity extends BaseActivity implements AddressEditPresenter, View.OnClickListener {

    private AddressEditViewModel mAddressEditViewModel;
    private EditText mEtName;
    private EditText mEtPhone;
    private EditText mEtAddressDetail;
    private TextView mTvCommit;
    private TextView mTvSelectAddress;
    private String mName;
    private String mPhone;
    private String mAddress;
    /**
     * Replaced in initView by the "address_type" extra, so the "add" default does not survive
     * creation.
     */
    private String type = "add";
    private String provice;
    private String provice_id;
    private String city;
    private String city_id;
    private String area;
    private String area_id;
    private String addressId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
    }

    private void initListener() {
        mTvSelectAddress.setOnClickListener(this);
        mTvCommit.setOnClickListener(this);
    }

    /**
     * Creates the view model lazily, on the first valid submit, and reuses it after that. The type
     * and addressId taken from the intent are sent with every request.
     */
    private void initNet() {
        if (mAddressEditViewModel == null) {
            mAddressEditViewModel = new AddressEditViewModel(mContext, this, this);
        }
        mAddressEditViewModel.editAddress(type, addressId, mName, mPhone, provice, city, area, provice_id, city_id, area_id, mAddress);

    }

    private void initView() {
        // The mode and the address id both come from the launching intent. The list screen sends
        // "add" with no id, or "edit" with the item's id.
        type = getIntent().getStringExtra("address_type");
        addressId = getIntent().getStringExtra("id");
        getToolBarHelper().setToolbarTitle("添加地址");

        mEtName = (EditText) findViewById(R.id.et_name);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtAddressDetail = (EditText) findViewById(R.id.et_address_detail);

        // These values are taken while the fields are still unedited. goToSaveAddress reads them
        // again just before sending, so the values sent are the ones on screen at submit time.
        mName = mEtName.getText().toString();
        mPhone = mEtPhone.getText().toString();
        mAddress = mEtAddressDetail.getText().toString();


        mTvCommit = (TextView) findViewById(R.id.btn_commit);
        mTvSelectAddress = (TextView) findViewById(R.id.tv_select_address);
        // Edit mode expects a "bean" extra and copies its names and codes into the form. The codes
        // are then sent unchanged unless the user picks a new region.
        if (!TextUtils.isEmpty(type) && !"add".equals(type)) {
            getToolBarHelper().setToolbarTitle("修改地址");
            AddressListBean addressBean = (AddressListBean) getIntent().getSerializableExtra("bean");
            mEtName.setText(addressBean.getName());
            mEtPhone.setText(addressBean.getPhone() + "");
            mTvSelectAddress.setText(addressBean.getProvince() + addressBean.getCity() + addressBean.getArea());
            mEtAddressDetail.setText(addressBean.getDetail());
            provice = addressBean.getProvince();
            provice_id = addressBean.getProvince_code();
            city = addressBean.getCity();
            city_id = addressBean.getCity_code();
            area = addressBean.getArea();
            area_id = addressBean.getArea_code();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_edit;
    }

    @Override
    public void addressEdit() {
        ToastUtils.showShort(this, "添加地址成功");
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_address:
                // Hides the keyboard opened by the phone field so the bottom popup is not covered.
                KeyBoardUtils.closeKeyBoard(mContext, mEtPhone);
                ChangeAddressPopwindow popwindow = new ChangeAddressPopwindow(mContext);
                popwindow.setAddress("北京市", "北京城区", "东城区");
                popwindow.showAtLocation(mTvSelectAddress, Gravity.BOTTOM, 0, 0);
                popwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {
                    @Override
                    public void onClick(String province, String city, String area, String province_id, String city_id, String area_id) {
                        mTvSelectAddress.setText(province + city + area);
                        AddressEditActivity.this.provice = province;
                        // Fills missing lower levels from the level above. An empty city becomes
                        // the province. An empty area becomes the city, or the province when the
                        // city is also empty, so every name field is set.
                        AddressEditActivity.this.city = TextUtils.isEmpty(city) ? province : city;
                        AddressEditActivity.this.area = TextUtils.isEmpty(area) ? TextUtils.isEmpty(city) ? province : city : area;
                        // Any empty region code is replaced by the fixed "000000" string, so no
                        // code sent to the view model is empty.
                        AddressEditActivity.this.provice_id = TextUtils.isEmpty(province_id) ? "000000" : province_id;
                        AddressEditActivity.this.city_id = TextUtils.isEmpty(city_id) ? "000000" : city_id;
                        AddressEditActivity.this.area_id = TextUtils.isEmpty(area_id) ? "000000" : area_id;
                    }
                });
                break;
            case R.id.btn_commit:
                goToSaveAddress();
                break;
        }
    }

    private void goToSaveAddress() {
        // Stops at the first failing check, so only one message appears per tap. The checks run in
        // order: name, then phone (empty or failing StringUtils.isPhoneNumber), then region text,
        // then detail.
        if (TextUtils.isEmpty(mEtName.getText().toString())) {
            ToastUtils.showShort(mContext, "请填写收货人姓名");
        } else if (TextUtils.isEmpty(mEtPhone.getText().toString()) || !StringUtils.isPhoneNumber(mEtPhone.getText().toString())) {
            ToastUtils.getCenterMessageToast(mContext, "请输入正确的手机号").show();
        } else if (TextUtils.isEmpty(mTvSelectAddress.getText().toString())) {
            ToastUtils.showShort(mContext, "请选择所在区域");
        } else if (TextUtils.isEmpty(mEtAddressDetail.getText().toString())) {
            ToastUtils.showShort(mContext, "请输入详细地址");
        } else {
            // Only after every check passes are the current field values copied into the fields
            // that initNet sends.
            mName = mEtName.getText().toString();
            mPhone = mEtPhone.getText().toString();
            mAddress = mEtAddressDetail.getText().toString();
            initNet();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view model exists only if a submit happened, hence the null check before releasing
        // it.
        if (mAddressEditViewModel != null) {
            mAddressEditViewModel.onDestroy();
        }
    }
}
