/*
 * Shows the checkout page for one course order that already exists, lets the user pick a shipping
 * address, coupon and payment channel, and then starts an Alipay or WeChat payment. Launch extras
 * (order id, amount, course JSON, coin and coupon counts) are read once in initView, then rendered
 * by initData, while the address list is reloaded on every onResume. View models call back into
 * this activity through its presenter methods, and those callbacks rewrite the shared fields
 * amount, addressId, couponCode and course_coupons_amount. Both payment channels, and an order
 * that is already paid, end in showBuySuccessDialog, which logs an analytics event and routes the
 * user onward.
 */
package com.melnono.appjlr.course.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.user.activity.AddressEditActivity;
import com.melnono.appjlr.user.activity.AddressListActivity;
import com.melnono.appjlr.user.activity.OrderCenterActivity;
import com.melnono.appjlr.view.AlertDialog;
import com.melnono.appjlr.view.CenterAlignImageSpan;
import com.melnono.appjlr.view.CustomLoadingDialog;
import com.melnono.appjlr.view.dialog.BuyCourseSelectCouponDialog;
import com.melnono.common.alipayUtils.AlipayUtils;
import com.melnono.common.alipayUtils2_0.PayResult;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.common.utils.DimensUtils;
import com.melnono.common.utils.RxBus;
import com.melnono.common.utils.ToastUtils;
import com.melnono.data.course.model.CourseDetailsBean;
import com.melnono.data.course.model.OrderAmountBean;
import com.melnono.data.course.model.PaymentOrderBean;
import com.melnono.data.user.model.AddressListBean;
import com.melnono.data.user.model.CouponBean;
import com.melnono.viewmodel.course.CancelCourseOrderViewModel;
import com.melnono.viewmodel.course.GetOrderAmountViewModel;
import com.melnono.viewmodel.course.PaymentCourseOrderViewModel;
import com.melnono.viewmodel.course.presenter.CancelCourseOrderPresenter;
import com.melnono.viewmodel.course.presenter.GetOrderAmountPresenter;
import com.melnono.viewmodel.course.presenter.PaymentCourseOrderPresenter;
import com.melnono.viewmodel.user.AddressListViewModel;
import com.melnono.viewmodel.user.presenter.AddressListPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the callback target for four view models: address list, order cancel, order payment
 * and order amount. Each view model is built lazily with this as its presenter, and each result
 * arrives in the interface method with the matching name.
 */
public class CourseBuyActivity extends BaseActivity implements AddressListPresenter, View.OnClickListener, CancelCourseOrderPresenter, PaymentCourseOrderPresenter, GetOrderAmountPresenter {
    private TextView mTvCourseNum; //已购几单
    private TextView mTvTitle; //课程名
    private TextView mTvDuration; //课程时长
    private TextView mTvPrice; //原价
    private LinearLayout mLlTeachers; //老师数量动态显示
    private TextView mTvPaymentPrice; //支付金额

    /* 收货地址 */
    private TextView mTvAddAddress;
    private ImageView mIvAddAddress;
    private LinearLayout mLlAddressDetails;
    private TextView mTvCollectGoodsName;
    private TextView mTvCollectGoodsPhoneNum;
    private TextView mTvCollectGoodsAddress;

    /* 支付选项 */
    private RadioGroup mRgZhiFu;
    private TextView mTvPayment;

    /* 优惠券 */
    private RelativeLayout mRlSelectCoupon;
    private TextView mTvSelectCoupon;
    private BuyCourseSelectCouponDialog mBuyCourseSelectCouponDialog;
    private TextView mTvCoinAmount; //可抵扣金币金额
    private TextView mTvCoin; //可抵扣金币

    private boolean isSingleBuy; //是否为单独购买
    private String orderId; //订单编号
    private CancelCourseOrderViewModel mCancelCourseOrderViewModel;
    private AddressListViewModel mAddressListViewModel;
    private LayoutInflater inflater;
    /**
     * Set only by getAddressList; it decides whether the address icon opens the address list
     * (true) or the add-address form (false).
     */
    private boolean isHaveDefaultAddress;
    /**
     * Empty when the user has no default address; onClick on the pay button stops early while it
     * is empty, so a payment request always carries an address id.
     */
    private String addressId;
    private String payType = "alipay"; //支付方式（alipay--支付宝   wxpay--微信  none--无实际支付）
    private PaymentCourseOrderViewModel mPaymentCourseOrderViewModel;
    private CourseDetailsBean courseDetailsBean;
    /**
     * Starts as the "amount" extra and is replaced by each getOrderAmount result; a value of
     * exactly 0.0 makes the payment request use pay type "none".
     */
    private double amount; //支付的订单金额
    private GetOrderAmountViewModel mGetOrderAmountViewModel;
    /**
     * Null until a coupon is chosen in the dialog and "" after "no coupon" is picked; it is sent
     * both to the amount request and to the payment request.
     */
    private String couponCode; //优惠券code

    private WeichatReceiver weichatReceiver;
    private IWXAPI iwxapi;

    private LocalBroadcastManager manager;
    /**
     * Has no grouping and keeps up to eleven fraction digits with trailing zeros dropped, so 30.0
     * prints as "30" and 12.50 as "12.5".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###################.###########");
    /**
     * Filled only in getOrderAmount, so it stays 0.0 in analytics events until a coupon has been
     * chosen and the amount re-fetched.
     */
    private double course_coupons_amount; //优惠券抵扣价格
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            // The return value is discarded; only resultStatus drives the branch below.
            payResult.getResult();// 同步返回需要验证的信息
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                ToastUtils.getCenterMessageToast(mContext, "支付成功").show();
                // The same success path (toast, RxBus event, dialog) is repeated in
                // WeichatReceiver, so both channels end the same way.
                RxBus.get().post("COURSE_BUY_SUCCESS", "课程购买成功");
                showBuySuccessDialog();
            } else {
                ToastUtils.getCenterMessageToast(mContext, "支付失败").show();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters: initView reads the extras and binds the views, initListener needs
        // those views, and initData needs courseDetailsBean and amount. Any exception is only
        // printed, which leaves the page partly set up.
        super.onCreate(savedInstanceState);
        try {
            initView();
            initListener();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        // Reloading on every resume means the address block updates after the user comes back from
        // the address list or edit screens.
        super.onResume();
        initAddressList();
    }

    private void initListener() {
        mIvAddAddress.setOnClickListener(this);
        mTvPayment.setOnClickListener(this);
        mRlSelectCoupon.setOnClickListener(this);
        // Only rb_01 and rb_02 change payType; any other checked id keeps the previous value,
        // which starts as "alipay".
        mRgZhiFu.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_01) {
                payType = "alipay";
            } else if (checkedId == R.id.rb_02) {
                payType = "wxpay";
            }
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
        });
    }

    /**
     * 更换显示时长的icon
     *
     * @param drawable
     */
    private void changePicStatus(Drawable drawable, TextView textView) {

        /** 这一步必须要做,否则不会显示. */
        drawable.setBounds(drawable.getBounds().left, drawable.getBounds().top, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);//只放左边
    }

    private void initData() {
        // Nothing is rendered when the courseInfo extra was missing or failed to parse; the views
        // then keep their layout defaults.
        if (courseDetailsBean != null) {
            inflater = LayoutInflater.from(mContext);

            //设置课程类型标识
            int tag = R.mipmap.icon_label_live;
            switch (courseDetailsBean.getType()) {
                case "live":
                    tag = R.mipmap.icon_label_live;
                    break;
                case "video":
                    tag = R.mipmap.icon_label_video;
                    break;
            }
            CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(mContext, tag, DynamicDrawableSpan.ALIGN_BASELINE);
            // The leading "0" is only a one-character slot: the image span over [0,1) draws the
            // type icon in its place, and the two spaces keep a gap before the title.
            SpannableString spannableString = new SpannableString(0 + "  " + courseDetailsBean.getTitle());
            spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            mTvTitle.setText(spannableString);
            mTvTitle.getPaint().setFakeBoldText(true);

            // An empty duration falls back to a lesson count with a different icon, for example
            // task_num 12 gives "共12课时".
            if (TextUtils.isEmpty(courseDetailsBean.getDuration())) {
                changePicStatus(getResources().getDrawable(R.mipmap.icon_course_keshi), mTvDuration);
                mTvDuration.setText("共" + courseDetailsBean.getTask_num() + "课时");
            } else {
                changePicStatus(getResources().getDrawable(R.mipmap.icon_duration), mTvDuration);
                mTvDuration.setText(courseDetailsBean.getDuration());
            }

            // The sold count comes from the single-purchase or group-buy counter to match
            // isSingleBuy; a limit of 0 adds no suffix, while a limit of 2 appends "(限购2)".
            mTvCourseNum.setText("已购" + (isSingleBuy ? courseDetailsBean.getSingle_purchase_order_num() : courseDetailsBean.getPintuan_order_num()) + "单" + (courseDetailsBean.getLimit_num() == 0 ? "" : "(限购" + courseDetailsBean.getLimit_num() + ")"));
            // This first paint uses the launch amount; getOrderAmount repaints the same view after
            // a coupon is chosen.
            mTvPaymentPrice.setText(Html.fromHtml("<font color='#FF7400'><small>" + "¥" + "</small></font>" + decimalFormat.format(amount)));
            mTvCoinAmount.setText("您拥有" + getIntent().getIntExtra("coin", 0) + "金币可抵扣" + decimalFormat.format(getIntent().getDoubleExtra("coinAmount", 0.0)) + "元");
            mTvCoin.setText("-¥" + decimalFormat.format(getIntent().getDoubleExtra("coinAmount", 0.0)));
            // The coupon row is clickable only when the launch extras report at least one usable
            // coupon.
            if (getIntent().getIntExtra("coupon_num", 0) > 0) {
                mRlSelectCoupon.setEnabled(true);
                mTvSelectCoupon.setText("有" + getIntent().getIntExtra("coupon_num", 0) + "张券可用");
                mTvSelectCoupon.setTextColor(getResources().getColor(R.color.app_red_bg));
            } else {
                mRlSelectCoupon.setEnabled(false);
                mTvSelectCoupon.setText("暂无可用优惠券");
                mTvSelectCoupon.setTextColor(getResources().getColor(R.color.app_six_nine));
            }
            // The shown price uses the single price or the group-buy price to match the purchase
            // mode, and the "免费" marker is replaced by the label "公开课".
            if (isSingleBuy) {
                if ("免费".equals(courseDetailsBean.getPrice())) {
                    mTvPrice.setVisibility(View.VISIBLE);
                    mTvPrice.setText("公开课");
                } else {
                    mTvPrice.setVisibility(View.VISIBLE);
                    mTvPrice.setText(Html.fromHtml("<font color='#FF7400'><small>" + "¥" + "</small></font>" + courseDetailsBean.getPrice()));
                }
            } else {
                if ("免费".equals(courseDetailsBean.getPintuan_price())) {
                    mTvPrice.setVisibility(View.VISIBLE);
                    mTvPrice.setText("公开课");
                } else {
                    mTvPrice.setVisibility(View.VISIBLE);
                    mTvPrice.setText(Html.fromHtml("<font color='#FF7400'><small>" + "¥" + "</small></font>" + courseDetailsBean.getPintuan_price()));
                }
            }

            // Clearing the row first keeps the avatars from stacking up if initData runs again.
            mLlTeachers.removeAllViews();
            if (courseDetailsBean.getTeachers() != null && courseDetailsBean.getTeachers().size() > 0) {
                // At most three teachers are shown: with five teachers the loop runs for i = 0..2,
                // and with two it runs twice.
                for (int i = 0; i < (courseDetailsBean.getTeachers().size() < 3 ? courseDetailsBean.getTeachers().size() : 3); i++) {
                    View view = inflater.inflate(R.layout.item_teachers_avatar, null);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, DimensUtils.dip2px(mContext, 13), 0);
                    view.setLayoutParams(layoutParams);
                    // A final copy of i is needed because the click lambda below reads it after
                    // the loop has moved on.
                    final int j = i;
                    TextView tvName = view.findViewById(R.id.tv_teacher_name); //老师姓名
                    CircleImageView circleImageView = view.findViewById(R.id.iv_avatar);  //老师头像
                    // The application context is used so the image load is not tied to this
                    // activity's lifecycle.
                    Glide.with(mContext.getApplicationContext())
                            .load(courseDetailsBean.getTeachers().get(j).getAvatar()) //加载地址
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.mipmap.default_head)//默认图片
                            .error(R.mipmap.default_head)
                            .into(circleImageView);
                    tvName.setText(courseDetailsBean.getTeachers().get(j).getNickname());
                    view.setOnClickListener(v -> {
                        Intent intent = new Intent();
                        intent.putExtra("teacher_id", courseDetailsBean.getTeachers().get(j).getId());
                        ActivityNavigator.navigator().navigateTo(TeacherDetailsActivity.class, intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                    mLlTeachers.addView(view);
                }
            }
        }
    }


    private void initView() {
        setSwipeBackEnable(false);
        /* 加载中... */
        dialog = new CustomLoadingDialog(mContext);
        // The loading dialog is stored in the inherited dialog field and shown before anything
        // else is set up.
        dialog.setNotifyMessage("加载中...");
        dialog.show();

        //将应用注册到微信
        WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true).registerApp("YOUR_WECHAT_APP_ID");
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        //注册微信支付结果广播
        registerWeichatPayReceiver();

        getToolBarHelper().setToolbarTitle("立即购买");
        // The toolbar back button and the hardware back key both open the same give-up dialog
        // instead of leaving directly.
        getToolBarHelper().getToolbarBack().setOnClickListener((v) -> {
            showBackDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Defaults: a missing is_single_buy is taken as a single purchase, and a missing amount as
        // 0.0, which later means "none" pay type.
        isSingleBuy = getIntent().getBooleanExtra("is_single_buy", true);
        orderId = getIntent().getStringExtra("orderId");
        amount = getIntent().getDoubleExtra("amount", 0.0);
        // The course arrives as a JSON string and is parsed into a bean; the rest of the page
        // reads only this parsed copy.
        courseDetailsBean = JSON.parseObject(getIntent().getStringExtra("courseInfo"), CourseDetailsBean.class);

        mTvCourseNum = findViewById(R.id.tv_course_num);
        mTvTitle = findViewById(R.id.tv_title);
        mTvDuration = findViewById(R.id.tv_duration);
        mTvPrice = findViewById(R.id.tv_price);
        mLlTeachers = findViewById(R.id.ll_teachers_avatar);
        mTvPaymentPrice = findViewById(R.id.tv_payment_price);

        /* 收货地址 */
        mTvAddAddress = findViewById(R.id.tv_add_address);
        mIvAddAddress = findViewById(R.id.iv_add_address);
        mLlAddressDetails = findViewById(R.id.ll_address_details);
        mTvCollectGoodsName = findViewById(R.id.tv_collect_goods_name);
        mTvCollectGoodsPhoneNum = findViewById(R.id.tv_collect_goods_phone_num);
        mTvCollectGoodsAddress = findViewById(R.id.tv_collect_goods_address);

        /* 支付选项 */
        mRgZhiFu = findViewById(R.id.rg_zhifu);
        mTvPayment = findViewById(R.id.tv_payment);

        /* 优惠券 */
        mRlSelectCoupon = findViewById(R.id.rl_select_coupon);
        mTvSelectCoupon = findViewById(R.id.tv_select_coupon);
        mTvCoinAmount = findViewById(R.id.tv_coin_amount);
        mTvCoin = findViewById(R.id.tv_coin);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_buy;
    }

    private void showBackDialog() {
        // Button index 1 ("暂时放弃") asks the server to cancel the order; index 0 only closes the
        // dialog, and the user stays on the page.
        Dialog dialog = AlertDialog.creatAlertDialog(mContext, "订单已生成，确定放弃付款吗？", "", "再想想", "暂时放弃", true, (mContext, dialog1, position) -> {
            switch (position) {
                case 1:
                    goToCancelCourseOrder();
                    break;
            }
        });
        dialog.show();
    }


    @Override
    public void goToCancelCourseOrder(boolean isbl) {
        finish();
    }

    /**
     * Overloads the presenter method: this private version sends the request, and the overridden
     * one receives its result.
     */
    private void goToCancelCourseOrder() {
        if (mCancelCourseOrderViewModel == null) {
            mCancelCourseOrderViewModel = new CancelCourseOrderViewModel(mContext, this, this);
            // The view model is registered with the base class on first creation, so each view
            // model is registered only once.
            unSubscribeViewModel(mCancelCourseOrderViewModel);
        }
        mCancelCourseOrderViewModel.goToCancelCourseOrder(orderId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity is closed only through the
        // dialog's cancel path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showBackDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initAddressList() {
        if (mAddressListViewModel == null) {
            mAddressListViewModel = new AddressListViewModel(mContext, this, this);
            unSubscribeViewModel(mAddressListViewModel);
        }
        // Requests the address list with the argument "1"; the result arrives in getAddressList.
        mAddressListViewModel.getAddressList("1");
    }

    @Override
    public void getAddressList(List<AddressListBean> result) {
        // The page is first reset to the "add address" state, so a default address that was
        // removed elsewhere no longer shows after the reload.
        mIvAddAddress.setImageResource(R.mipmap.icon_add);
        mTvAddAddress.setText("添加地址");
        mLlAddressDetails.setVisibility(View.GONE);
        isHaveDefaultAddress = false;
        addressId = "";

        // Only the first entry whose is_default is "1" is used; a list with no default leaves
        // addressId empty and the pay button blocked.
        if (result != null && result.size() > 0) {
            for (AddressListBean addressListBean : result) {
                if ("1".equals(addressListBean.getIs_default())) {
                    addressId = addressListBean.getId() + "";
                    isHaveDefaultAddress = true;
                    mIvAddAddress.setImageResource(R.mipmap.user_edit_address);
                    mTvAddAddress.setText("修改地址");
                    mLlAddressDetails.setVisibility(View.VISIBLE);
                    mTvCollectGoodsName.setText(addressListBean.getName());
                    mTvCollectGoodsPhoneNum.setText(addressListBean.getPhone() + "");
                    mTvCollectGoodsAddress.setText(addressListBean.getProvince() + addressListBean.getCity() + addressListBean.getArea() + addressListBean.getDetail());
                    break;
                }
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_address: {
                // The comefrom extra names this screen as the caller when the address list opens.
                if (isHaveDefaultAddress) { //存在默认收货人，则进入收货人列表
                    Intent intent = new Intent();
                    intent.putExtra("comefrom", "coursebuy");
                    ActivityNavigator.navigator().navigateTo(AddressListActivity.class, intent);
                } else { //没有默认收货人，则进入添加收货地址
                    Bundle bundle = new Bundle();
                    bundle.putString("address_type", "add");
                    ActivityNavigator.navigator().navigateTo(AddressEditActivity.class, bundle);
                }

                break;
            }
            case R.id.tv_payment:
                // The check runs before the view model is created, so no payment request is ever
                // sent without an address id.
                if (TextUtils.isEmpty(addressId)) {
                    ToastUtils.showShort(mContext, "请填写收货地址");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (mPaymentCourseOrderViewModel == null) {
                    mPaymentCourseOrderViewModel = new PaymentCourseOrderViewModel(mContext, this, this);
                    unSubscribeViewModel(mPaymentCourseOrderViewModel);
                }
                // A zero amount always sends "none" whatever radio is checked, while payType
                // itself keeps the radio value for the later branches in goToPaymentCourseOrder.
                mPaymentCourseOrderViewModel.goToPaymentCourseOrder(orderId, amount == 0.0 ? "none" : payType, addressId, couponCode);
                break;
            case R.id.rl_select_coupon:
                Bundle bundle = new Bundle();
                // The dialog receives the order number under the key "sn" each time it opens, and
                // the single dialog instance is reused.
                bundle.putString("sn", orderId);
                if (mBuyCourseSelectCouponDialog == null) {
                    mBuyCourseSelectCouponDialog = (BuyCourseSelectCouponDialog) BuyCourseSelectCouponDialog.newInstance(BuyCourseSelectCouponDialog.class);
                }
                mBuyCourseSelectCouponDialog.setArguments(bundle);
                mBuyCourseSelectCouponDialog.show(getSupportFragmentManager(), "CouponDialog");
                // The confirm listener is set again on every open, so the newest lambda, which
                // writes this activity's fields, is the one that runs.
                mBuyCourseSelectCouponDialog.setOnConfirmClickLintener((adapter, pos) -> {
                    try {
                        //切换优惠券，用于重新请求订单金额
                        if (pos == -1) {
                            mTvSelectCoupon.setText("不使用优惠券");
                            this.couponCode = "";
                        } else {
                            CouponBean couponBean = (CouponBean) adapter.getItem(pos);
                            this.couponCode = couponBean.getCode();
                        }
                        /* 加载中... */
                        dialog = new CustomLoadingDialog(mContext);
                        dialog.setNotifyMessage("加载中...");
                        dialog.show();
                        initGetOrderAmountViewModel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                break;
        }
        // Each case that falls out of the switch is tracked here; the early return above tracks
        // its own click before it leaves.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void initGetOrderAmountViewModel() {
        if (mGetOrderAmountViewModel == null) {
            mGetOrderAmountViewModel = new GetOrderAmountViewModel(mContext, this, this);
            unSubscribeViewModel(mGetOrderAmountViewModel);
        }
        // The result arrives in getOrderAmount; the same orderId is sent with the current
        // couponCode, which may be null or "".
        mGetOrderAmountViewModel.getOrderAmount(orderId, couponCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with registerWeichatPayReceiver; it relies on initView having run far enough
        // to set manager.
        manager.unregisterReceiver(weichatReceiver);
    }

    /**
     * 注册微信支付结果广播接收者
     */
    private void registerWeichatPayReceiver() {
        // A local broadcast manager delivers only within this app's process, so the payment result
        // must be sent through it with the matching action string.
        manager = LocalBroadcastManager.getInstance(mContext);
        weichatReceiver = new WeichatReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melnono.goldcollar.weichatPay");
        manager.registerReceiver(weichatReceiver, filter);
    }

    /**
     * Receives the WeChat payment outcome as a local broadcast; an inner class so it can reach
     * mContext and showBuySuccessDialog.
     */
    public class WeichatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //这里处理receive过来的消息
            if ("com.melnono.goldcollar.weichatPay".equals(intent.getAction())) {
                // A missing errCode defaults to -1 and counts as failure; only 0 counts as
                // success.
                int errtCode = intent.getIntExtra("errCode", -1);
                if (errtCode == 0) {
                    ToastUtils.getCenterMessageToast(mContext, "支付成功").show();
                    RxBus.get().post("COURSE_BUY_SUCCESS", "课程购买成功");
                    showBuySuccessDialog();
                } else {
                    ToastUtils.getCenterMessageToast(mContext, "支付失败").show();
                }
            }
        }
    }

    /**
     * 点击立即购买课程成功返回
     *
     * @param paymentOrderBean
     */
    @Override
    public void goToPaymentCourseOrder(PaymentOrderBean paymentOrderBean) {
        /*created：已创建；paid：已支付；refunding：退款审核中；refunded：已退款；cancelled：已取消*/
        if ("created".equals(paymentOrderBean.getStatus())) {
            // The place-order event is logged before the payment is started, and only for orders
            // in the created state.
            setSensorsData("MelnoNoFinance_app_placeOrder", this.course_coupons_amount, this.amount, courseDetailsBean);
            if ("wxpay".equals(payType)) { //微信支付
                // When wx_params is null the WeChat branch shows nothing and starts no payment.
                if (paymentOrderBean.getWx_params() != null) {
                    if (iwxapi.isWXAppInstalled()) {
                        PayReq req = new PayReq();
                        req.appId = paymentOrderBean.getWx_params().getAppid();
                        req.partnerId = paymentOrderBean.getWx_params().getPartnerid();
                        req.prepayId = paymentOrderBean.getWx_params().getPrepayid();
                        req.nonceStr = paymentOrderBean.getWx_params().getNoncestr();
                        req.timeStamp = paymentOrderBean.getWx_params().getTimestamp();
                        req.packageValue = paymentOrderBean.getWx_params().getPackage();
                        req.sign = paymentOrderBean.getWx_params().getSign();
                        // Every field of the request comes from the server's wx_params except
                        // extData, which is fixed; sendReq only opens WeChat, and the result comes
                        // back through WeichatReceiver.
                        req.extData = "app Data";
                        iwxapi.sendReq(req);
                    } else {
                        ToastUtils.getCenterMessageToast(mContext, "您还没有安装微信,请安装后购买").show();
                    }
                }
            } else if ("alipay".equals(payType)) { //支付宝支付
                // The Alipay result is delivered later to mHandler, not returned here.
                AlipayUtils alipay = new AlipayUtils(mContext, mHandler);
                alipay.aliPay(paymentOrderBean.getAlipay_params());
            }
        } else if ("paid".equals(paymentOrderBean.getStatus())) {
            // An order the server already reports as paid skips payment and goes straight to the
            // success flow.
            RxBus.get().post("COURSE_BUY_SUCCESS", "课程购买成功");
            showBuySuccessDialog();
        } else if ("refunding".equals(paymentOrderBean.getStatus())) {
            ToastUtils.showShort(mContext, "退款审核中");
        } else if ("refunded".equals(paymentOrderBean.getStatus())) {
            ToastUtils.showShort(mContext, "订单已退款");
        } else if ("cancelled".equals(paymentOrderBean.getStatus())) {
            ToastUtils.showShort(mContext, "订单已取消");
        } else {
            // Any status outside the five known values, including null, is shown as an
            // order-creation failure.
            ToastUtils.showShort(mContext, "订单创建失败");
        }
    }

    @Override
    public void getOrderAmount(OrderAmountBean orderAmountBean) {
        // The server-computed amount replaces the local one, so the next pay click and analytics
        // event use the discounted total.
        amount = orderAmountBean.getAmount();
        mTvPaymentPrice.setText(Html.fromHtml("<font color='#FF7400'><small>" + "¥" + "</small></font>" + decimalFormat.format(amount)));
        mTvCoinAmount.setText("您拥有" + orderAmountBean.getCoin() + "金币可抵扣" + decimalFormat.format(orderAmountBean.getCoin_amount()) + "元");
        mTvCoin.setText("-¥" + decimalFormat.format(orderAmountBean.getCoin_amount()));
        // An empty coupon code resets the analytics discount to 0.0; otherwise the server's
        // coupon_discount is both shown and stored.
        if (TextUtils.isEmpty(couponCode)) {
            mTvSelectCoupon.setText("不使用优惠券");
            course_coupons_amount = 0.0;
        } else {
            mTvSelectCoupon.setText("-¥" + decimalFormat.format(orderAmountBean.getCoupon_discount()));
            course_coupons_amount = orderAmountBean.getCoupon_discount();
        }
        // The row is turned red in both branches, even after "no coupon" was chosen.
        mTvSelectCoupon.setTextColor(getResources().getColor(R.color.app_red_bg));
    }

    /**
     * 设置神策统计
     */
    private void setSensorsData(String name, double course_coupons_amount, double payment_amount, CourseDetailsBean courseDetailsBean) {
        if (courseDetailsBean != null) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("course_id", courseDetailsBean.getId());//课程ID
                properties.put("course_title", courseDetailsBean.getTitle());//课程title
                // Price strings become numbers: empty or "免费" gives 0, and "199.00" gives 199.0. A
                // string that cannot be parsed throws, and the catch below drops the whole event.
                properties.put("course_price", TextUtils.isEmpty(courseDetailsBean.getOrigin_price()) || "免费".equals(courseDetailsBean.getOrigin_price()) ? 0 : Double.parseDouble(courseDetailsBean.getOrigin_price()));//课程原价格（数值）免费课为0
                properties.put("discount_price", TextUtils.isEmpty(courseDetailsBean.getPrice()) || "免费".equals(courseDetailsBean.getPrice()) ? 0 : Double.parseDouble(courseDetailsBean.getPrice()));//优惠价
                JSONArray ids = new JSONArray();
                JSONArray names = new JSONArray();
                // The teacher arrays keep the bean's order; ids are sent as strings, for example
                // id 7 becomes "7".
                int teacherNum = courseDetailsBean.getTeachers().size();
                for (int i = 0; i < teacherNum; i++) {
                    ids.put(courseDetailsBean.getTeachers().get(i).getId() + "");//老师ID
                    names.put(courseDetailsBean.getTeachers().get(i).getNickname());//老师姓名
                }
                properties.put("teacher_id", ids);
                properties.put("teacher_name", names);
                properties.put("course_coupons_amount", course_coupons_amount);//优惠券抵扣价格
                properties.put("payment_amount", payment_amount);
                // payment_method is set only for the two real channels, so a payType outside them
                // leaves the property out.
                if ("alipay".equals(payType)) {
                    properties.put("payment_method", "支付宝");
                } else if ("wxpay".equals(payType)) {
                    properties.put("payment_method", "微信");
                }
                SensorsDataAPI.sharedInstance().track(name, properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 购买成功弹窗
     */
    private void showBuySuccessDialog() {
        // The buy-succeeded event uses the same fields as the place-order event, so amount and
        // discount match the last getOrderAmount result.
        setSensorsData("MelnoNoFinance_app_buySucceed", this.course_coupons_amount, this.amount, courseDetailsBean);
        // The title and first button depend on isSingleBuy: a single purchase offers "查看课程", and a
        // group buy offers "进入待拼单" and waits for the group to complete.
        Dialog dialog = AlertDialog.creatAlertDialog(mContext, isSingleBuy ? "购买成功" : "待拼单成功", "", isSingleBuy ? "查看课程" : "进入待拼单", "返回详情", true, (mContext, dialog1, position) -> {
            switch (position) {
                case 0:
                    if (isSingleBuy) { //单独购买 -- 查看课程
                        if (courseDetailsBean != null) {
                            String type = courseDetailsBean.getType();
                            // Live and playback courses open the live list with both tab statuses;
                            // video courses open the video page.
                            if ("live".equals(type) || "playback".equals(type)) {
                                Intent intent = new Intent(mContext, MyLiveCourseListActivity.class);
                                intent.putExtra("title", courseDetailsBean.getTitle());
                                intent.putExtra("id", courseDetailsBean.getId() + "");
                                intent.putExtra("type", courseDetailsBean.getType());
                                intent.putExtra("live_tab_status", courseDetailsBean.getLive_tab_status());
                                intent.putExtra("playback_tab_status", courseDetailsBean.getPlayback_tab_status());
                                startActivity(intent);
                                finish();
                            } else if ("video".equals(type)) {
                                Intent intent = new Intent(mContext, MyBuyCourseVideoActivity.class);
                                intent.putExtra("title", courseDetailsBean.getTitle());
                                intent.putExtra("id", courseDetailsBean.getId() + "");
                                startActivity(intent);
                                // A course type that is none of live, playback or video starts
                                // nothing and does not finish the page.
                                finish();
                            }
                        }
                    } else { //拼单购买 -- 进入拼单
                        Intent intent = new Intent();
                        // The isPinDan flag is passed to the order center when the group-buy
                        // button is used.
                        intent.putExtra("isPinDan", true);
                        ActivityNavigator.navigator().navigateTo(OrderCenterActivity.class, intent);
                        finish();
                    }
                    break;
                case 1: //返回详情
                    finish();
                    break;
            }
        });
        // The dialog can't be dismissed by touch or back, so the user must pick one of the two
        // buttons, and both of them can close this page.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

}
