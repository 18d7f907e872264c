/*
 * Shows the detail of one order, whose order type is "pintuan", "jizan" or something else, fetched
 * by the serial passed in the intent. onCreate binds the views, wires the cancel and share
 * buttons, then asks SpellDetailViewModel for the detail. The view model calls back
 * getSpellDetail, which fills the title, state text, address, prices, teacher and member avatars,
 * and starts a countdown. A share tap goes through CourseShareContentViewModel, whose
 * getCourseShareContent callback opens the share popup. The detail callback stores pindan_status
 * and invite_code, and the share click reads them, so what sharing does depends on the detail
 * having arrived.
 */
package com.melnono.appjlr.user.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.course.activity.TeacherDetailsActivity;
import com.melnono.appjlr.view.AlertDialog;
import com.melnono.appjlr.view.CenterAlignImageSpan;
import com.melnono.appjlr.view.CustomLoadingDialog;
import com.melnono.appjlr.view.popwindow.UmengSharePop;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.common.utils.DateUtils;
import com.melnono.common.utils.DimensUtils;
import com.melnono.common.utils.ToastUtils;
import com.melnono.data.common.model.CourseShareContentBean;
import com.melnono.data.home.model.TeachersBean;
import com.melnono.data.user.model.SpellDetailBean;
import com.melnono.viewmodel.common.CourseShareContentViewModel;
import com.melnono.viewmodel.common.presenter.CourseShareContentPresenter;
import com.melnono.viewmodel.user.SpellDetailViewModel;
import com.melnono.viewmodel.user.presenter.SpellDetailPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.zhl.cbdialog.CBDialogBuilder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class SpellDetailActivity extends BaseActivity implements SpellDetailPresenter,
        View.OnClickListener, CourseShareContentPresenter {

    private ImageView mIvBookPic;
    private TextView mTvBookTitle;
    private LinearLayout mLlCourse;
    private LinearLayout mLlBook;
    private LinearLayout mLlAddress;
    private LinearLayout mLlAmount;
    private HorizontalScrollView mHsvAvatar;
    private TextView mTvCancel;
    private TextView mTvAllPrice;
    private TextView mTvShare;
    private ImageView mIvOrderState;
    private TextView mTvName;
    private TextView mTvPhone;
    private TextView mTvAddress;
    private TextView mTvCount;
    private TextView mTvTime;
    private TextView mTvTitle;
    private TextView mTvDuration;
    private LinearLayout mTeachersAvatar;
    private TextView mTvPrice;
    private LinearLayout mLinAvatar;
    private SpellDetailViewModel mDetailViewModel;
    /**
     * Serial sent to the detail request. The "0" initial value is replaced in initView by the
     * tospell_id extra before initNet runs, so the request always uses the intent value.
     */
    private String sn = "0";
    /**
     * Set by getSpellDetail and read by onClick. It stays null until the detail arrives, and a
     * pintuan share tap then does nothing.
     */
    private String pindan_status;
    private TextView mTvPindanStatus;
    /**
     * Course id from the "id" extra, 0 when absent. It is used as the share content id and as the
     * popup share id.
     */
    private int mId;
    /**
     * Invite code from the detail. It is passed to the share request only while a pintuan order is
     * neither failed nor successful.
     */
    private String invite_code;
    private CourseShareContentViewModel mCourseShareContentViewModel;
    private TextView mTvDiscountPrice;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spell_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before listeners are set and before the detail callback writes into
        // them, which is why the network call comes last.
        initView();
        initListener();
        initNet();
    }

    private void initListener() {
        mTvCancel.setOnClickListener(this);
        mTvShare.setOnClickListener(this);

    }

    private void initNet() {
        // Created once and reused, so repeated calls share one view model that onDestroy releases.
        if (mDetailViewModel == null) {
            mDetailViewModel = new SpellDetailViewModel(mContext, this, this);
        }
        mDetailViewModel.getSpellDetail(sn);
    }

    private void initView() {
        // The loading dialog is shown as soon as the screen opens, before any view is bound.
        dialog = new CustomLoadingDialog(mContext);
        dialog.setNotifyMessage("加载中...");
        dialog.show();
        sn = getIntent().getStringExtra("tospell_id");
        mId = getIntent().getIntExtra("id",0);
        mIvBookPic = (ImageView) findViewById(R.id.iv_book_pic);
        mTvBookTitle = (TextView) findViewById(R.id.tv_book_title);
        mLlCourse = (LinearLayout) findViewById(R.id.ll_course);
        mLlBook = (LinearLayout) findViewById(R.id.ll_book);
        mLlAddress = (LinearLayout) findViewById(R.id.ll_address);
        mLlAmount = (LinearLayout) findViewById(R.id.ll_amount);
        mHsvAvatar = (HorizontalScrollView) findViewById(R.id.hsv_avatar);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvAllPrice = (TextView) findViewById(R.id.tv_all_price);
        mTvShare = (TextView) findViewById(R.id.tv_share);
        mIvOrderState = (ImageView) findViewById(R.id.iv_order_state);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvCount = (TextView) findViewById(R.id.tv_count);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvDuration = (TextView) findViewById(R.id.tv_duration);
        mTeachersAvatar = (LinearLayout) findViewById(R.id.ll_teachers_avatar);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mLinAvatar = (LinearLayout) findViewById(R.id.lin_avatar);
        mTvPindanStatus = (TextView) findViewById(R.id.tv_pindan_status);
        mTvDiscountPrice = (TextView) findViewById(R.id.tv_discount_price);
        // Title and state icon here come from the intent's order_type. getSpellDetail later resets
        // the icon from the order type in the detail itself.
        if ("pintuan".equals(getIntent().getStringExtra("order_type"))) {
            getToolBarHelper().setToolbarTitle("拼单详情");
            mIvOrderState.setImageResource(R.mipmap.user_spell_ok);
        }else if ("jizan".equals(getIntent().getStringExtra("order_type"))){
            getToolBarHelper().setToolbarTitle("集赞详情");
            mIvOrderState.setImageResource(R.mipmap.icon_buy_success);
        }else{
            getToolBarHelper().setToolbarTitle("单买详情");
            mIvOrderState.setImageResource(R.mipmap.icon_buy_success);
        }

    }

    @Override
    public void getSpellDetail(final SpellDetailBean detailBean) {
        pindan_status = detailBean.getPindan_status();
        invite_code = detailBean.getInvite_code();
        // The live label is the fallback. Books switch to the baoyou label, and a course whose
        // type is neither "live" nor "video" keeps the live label.
        int icon = R.mipmap.icon_label_live;
        if (detailBean.isIs_book()){
             mLlCourse.setVisibility(View.GONE);
             mLlBook.setVisibility(View.VISIBLE);
             icon = R.mipmap.icon_label_baoyou;
        }else{
            mLlCourse.setVisibility(View.VISIBLE);
            mLlBook.setVisibility(View.GONE);
            switch (detailBean.getType()) {
                case "live":
                    icon = R.mipmap.icon_label_live;
                    break;
                case "video":
                    icon = R.mipmap.icon_label_video;
                    break;
            }
        }
        mTvBookTitle.setText(detailBean.getTitle());
        CenterAlignImageSpan mImageSpan = new CenterAlignImageSpan(mContext, icon, 1);
        // The leading 0 is only a placeholder character. The span over index 0 to 1 draws the icon
        // in its place, and the two spaces separate icon and title, so "0  Title" renders as the
        // icon followed by Title.
        SpannableString spannableString = new SpannableString(0+"  " + detailBean.getTitle());
        spannableString.setSpan(mImageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTitle.setText(spannableString);
        mTvBookTitle.setText(spannableString);
        mTvTitle.getPaint().setFakeBoldText(true);
        mTvBookTitle.getPaint().setFakeBoldText(true);
        // For pintuan orders, "failure" and "success" hide the countdown and remaining count, and
        // only the pending case shows them. Cancel stays visible unless the status is success.
        // Every other order type shows the success layout without member avatars or cancel.
        if ("pintuan".equals(detailBean.getOrder_type())){
            if ("failure".equals(pindan_status)){
                mTvPindanStatus.setText("拼单失败\n请联系客服");
                mTvCount.setVisibility(View.GONE);
                mTvTime.setVisibility(View.GONE);
                mTvShare.setText("邀请好友");
                mTvCancel.setVisibility(View.VISIBLE);
                mHsvAvatar.setVisibility(View.VISIBLE);
                mIvOrderState.setImageResource(R.mipmap.user_spell_ok);
            }else if ("success".equals(pindan_status)){
                mTvPindanStatus.setText("购买成功\n欢迎您继续挑选别的课程！");
                mTvCount.setVisibility(View.GONE);
                mTvTime.setVisibility(View.GONE);
                mIvOrderState.setImageResource(R.mipmap.icon_buy_success);
                mTvShare.setText("分享好友");
                mHsvAvatar.setVisibility(View.VISIBLE);
                mTvCancel.setVisibility(View.GONE);
            }else{
                mTvPindanStatus.setText("拼单还未成功\n小伙伴们都快来拼单吧！");
                mTvCount.setVisibility(View.VISIBLE);
                mTvTime.setVisibility(View.VISIBLE);
                mHsvAvatar.setVisibility(View.VISIBLE);
                mIvOrderState.setImageResource(R.mipmap.user_spell_ok);
                mTvShare.setText("邀请好友");
                mTvCancel.setVisibility(View.VISIBLE);
            }
        }else{
            mIvOrderState.setImageResource(R.mipmap.icon_buy_success);
            mTvCount.setVisibility(View.GONE);
            mTvTime.setVisibility(View.GONE);
            mHsvAvatar.setVisibility(View.GONE);
            mTvShare.setText("分享好友");
            mTvCancel.setVisibility(View.GONE);
            if ("jizan".equals(detailBean.getOrder_type())){
                mTvPindanStatus.setText("集赞成功\n欢迎您继续挑选别的课程！");
            }else {
                mTvPindanStatus.setText("购买成功\n欢迎您继续挑选别的课程！");
            }
        }
        Glide.with(this).load(detailBean.getCourse_picture()).diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.mipmap.default_pic)
                .error(R.mipmap.default_pic)
                .dontAnimate()
                .into(mIvBookPic);
        // The address block is hidden when the receiver address is empty, but the three address
        // fields are filled either way.
        if (TextUtils.isEmpty(detailBean.getAddress().getReceiver_address())) {
            mLlAddress.setVisibility(View.GONE);
        } else {
            mLlAddress.setVisibility(View.VISIBLE);
        }
        mTvName.setText(detailBean.getAddress().getReceiver());
        mTvPhone.setText(detailBean.getAddress().getReceiver_phone());
        mTvAddress.setText(detailBean.getAddress().getReceiver_address());
        // Without a duration, the lesson count is shown with the lesson icon instead. For example,
        // task_num 12 gives "共12课时".
        if (TextUtils.isEmpty(detailBean.getDuration())) {
            changePicStatus(getResources().getDrawable(R.mipmap.icon_course_keshi), mTvDuration);
            mTvDuration.setText("共" + detailBean.getTask_num() + "课时");
        } else {
            changePicStatus(getResources().getDrawable(R.mipmap.icon_duration), mTvDuration);
            mTvDuration.setText(detailBean.getDuration());
        }
        mTvCount.setText("待分享，还差" + detailBean.getStill_need() + "人");
        // When the amount is the text "免费", the paid total reads ¥0.00. Otherwise the amount is
        // shown after the ¥ sign. The original price is shown in both cases.
        if ("免费".equals(detailBean.getAmount())) {
            mLlAmount.setVisibility(View.VISIBLE);
            mTvPrice.setText("¥" + detailBean.getTotal_price());
            mTvAllPrice.setText("¥0.00");
        } else {
            mLlAmount.setVisibility(View.VISIBLE);
            mTvPrice.setText("¥" + detailBean.getTotal_price());
            mTvAllPrice.setText("¥" + detailBean.getAmount());
        }
        // Shows coin_amount combined with coupin_discount after a ¥ sign as the discount line.
        mTvDiscountPrice.setText("¥" + (detailBean.getCoin_amount() + detailBean.getCoupin_discount()));

        // Clearing first keeps a repeated detail callback from stacking duplicate avatars.
        mTeachersAvatar.removeAllViews();
        if (detailBean.getTeachers() != null && detailBean.getTeachers().size() > 0) {
            // At most three teachers are shown. A list of 5 builds 3 views, and a list of 2 builds
            // 2.
            for (int i = 0; i < (detailBean.getTeachers().size() >= 3 ? 3 : detailBean.getTeachers().size()); i++) {
                View teacherView = LayoutInflater.from(mContext).inflate(R.layout.item_teachers_avatar, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                layoutParams.setMargins(0, 0, DimensUtils.dip2px(mContext, 13), 0);
                teacherView.setLayoutParams(layoutParams);
                TextView tvName = (TextView) teacherView.findViewById(R.id.tv_teacher_name);
                CircleImageView ivAvatar = (CircleImageView) teacherView.findViewById(R.id.iv_avatar);
                Glide.with(this).load(((TeachersBean) detailBean.getTeachers().get(i)).getAvatar()).diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.mipmap.default_head)
                        .error(R.mipmap.default_head)
                        .dontAnimate()
                        .into(ivAvatar);
                tvName.setText(((TeachersBean) detailBean.getTeachers().get(i)).getNickname());
                // The index is copied into a final local so the anonymous listener can read it. A
                // tap opens TeacherDetailsActivity with that teacher's id.
                final int finalI = i;
                teacherView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("teacher_id", ((TeachersBean) detailBean.getTeachers().get(finalI)).getId());
                        ActivityNavigator.navigator().navigateTo(TeacherDetailsActivity.class, intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                mTeachersAvatar.addView(teacherView);
            }
        }

        // Member avatars reuse the teacher item layout, capped at three, with no click handler.
        mLinAvatar.removeAllViews();
        if (detailBean.getPintun_staff() != null && detailBean.getPintun_staff().size() > 0) {
            for (int i = 0; i < (detailBean.getPintun_staff().size() >= 3 ? 3 : detailBean.getPintun_staff().size()); i++) {
                View teacherView = LayoutInflater.from(mContext).inflate(R.layout.item_teachers_avatar, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                layoutParams.setMargins(0, 0, DimensUtils.dip2px(mContext, 13), 0);
                teacherView.setLayoutParams(layoutParams);
                TextView tvName = (TextView) teacherView.findViewById(R.id.tv_teacher_name);
                CircleImageView ivAvatar = (CircleImageView) teacherView.findViewById(R.id.iv_avatar);
                Glide.with(this).load(((SpellDetailBean.PintunStaffBean) detailBean.getPintun_staff().get(i)).getAvatar()).diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.mipmap.default_head)
                        .error(R.mipmap.default_head)
                        .dontAnimate()
                        .into(ivAvatar);
                tvName.setText(((SpellDetailBean.PintunStaffBean) detailBean.getPintun_staff().get(i)).getNickname());
                mLinAvatar.addView(teacherView);
            }
        }
        // One gray "?" circle, 24dp square, is appended after the member avatars for each person
        // still needed. For example, 2 members and still_need 1 give two avatars and then one
        // circle.
        for (int i = 0; i < detailBean.getStill_need(); i++) {
            TextView tv = new TextView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    DimensUtils.dip2px(mContext, 24),
                    DimensUtils.dip2px(mContext, 24)
            );
            layoutParams.setMargins(0, 0, DimensUtils.dip2px(mContext, 13), 0);
            tv.setLayoutParams(layoutParams);
            tv.setText("?");
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(getResources().getColor(R.color.app_six_three));
            tv.setBackgroundResource(R.drawable.circle_gray_color);
            tv.setTextSize(12);
            mLinAvatar.addView(tv);
        }
        // A countdown runs only for a positive remaining time. Otherwise the label shows zero at
        // once.
        if (detailBean.getExpired_remian_seconds() > 0) {
            remianSecondsCountDown(detailBean.getExpired_remian_seconds(), mTvTime);
        } else {
            mTvTime.setText("剩余00:00:00");
        }

    }

    /**
     * 调整图片及文字位置
     */
    private void changePicStatus(Drawable drawable, TextView mTv) {
        // setCompoundDrawables draws using the drawable's bounds, so right and bottom are set from
        // the minimum size. Without bounds the icon would not be drawn.
        drawable.setBounds(drawable.getBounds().left, drawable.getBounds().top,
                drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTv.setCompoundDrawables(drawable, null, null, null);
    }

    private void remianSecondsCountDown(final long count, final TextView textView) {
        // interval ticks 0, 1, 2 and so on, once a second, and map turns each tick into the
        // seconds left. With count 3 the values 3, 2, 1 and 0 are emitted at 0 to 3 seconds. The
        // stream is bound to DESTROY so ticks stop with the activity, and it is observed on the
        // main thread because it writes to a TextView.
        Observable.interval(0, 1, TimeUnit.SECONDS).take(count + 1, TimeUnit.SECONDS)
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long o) {
                        return count - o;
                    }
                })
                .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        // After the time window closes, the label is pinned to zero regardless of
                        // the last tick shown.
                        textView.setText("剩余00:00:00");
                    }

                    @Override
                    public void onError(Throwable e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                    @Override
                    public void onNext(Long time) {
                        textView.setText("剩余" + DateUtils.getSecondToTime(time));
                    }
                });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            // No cancellation request is sent. The dialog only shows text, and its button handler
            // does nothing.
            AlertDialog.creatAlertDialog(mContext, "暂时无法取消订单", "发起拼单24小时后，若未拼单成功将自动取消订单并退款哦！", "我知道了", "",
                    false, new CBDialogBuilder.onDialogbtnClickListener() {
                        @Override
                        public void onDialogbtnClick(Context context, Dialog dialog, int which) {
                        }
                    }).show();
        } else if (id == R.id.tv_share) {
            // The branch follows the intent's order_type. For pintuan, an unknown status does
            // nothing and a failed order shows a toast. A successful order shares without an
            // invite code, and a pending one shares with invite_code.
            if ("pintuan".equals(getIntent().getStringExtra("order_type"))) {
                if (!TextUtils.isEmpty(pindan_status)) {
                    if ("failure".equals(pindan_status)) {
                        ToastUtils.showShort(mContext, "订单已过期");
                    } else if ("success".equals(pindan_status)){
                        initShareContent(mId+"","");
                    } else {
                        initShareContent(mId+"",invite_code);
                    }
                }
            }else{
                initShareContent(mId+"","");
            }
        }
        // Reached for every click, including ones that match neither button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The view model is created lazily and reused. The content type is always "course".
     */
    private void initShareContent(String course_id,String invite_code) {
        if (mCourseShareContentViewModel == null) {
            mCourseShareContentViewModel = new CourseShareContentViewModel(mContext, this,
                    this);
        }
        mCourseShareContentViewModel.getCourseShareContent(course_id,
                "course",invite_code);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both view models may still be null if no request was made, hence the checks.
        if (mDetailViewModel != null) {
            mDetailViewModel.onDestroy();
        }
        if (mCourseShareContentViewModel != null) {
            mCourseShareContentViewModel.onDestroy();
        }
    }

    @Override
    public void getCourseShareContent(CourseShareContentBean model) {
        // Opens the share popup with the fetched title, message, URL and cover under the course id
        // mId.
        UmengSharePop.Builder(this).setShareId(mId+"")
                .setShareType("course").setShareData(model.getTitle(),
                model.getMessage(), model.getUrl(), model.getCover())
                .open();
    }
}
