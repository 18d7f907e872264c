/*
 * Shows the details of one instruct course. The launching intent's course_id, exam_type and oid
 * feed a GetInstructCourseDetailsViewModel request, and this activity, acting as its presenter,
 * receives the InstructCourseDetailsBean in getInstructCourseDetails. setData builds one radio
 * button per goods entry in mWrapRadioGroup and clicks the first one. The shared changeListener
 * maps the checked button's id back to an index in goodsBeanList, and setCourseDetails fills in
 * price, class number, schedule, place, lesson count and the yes/no flags for that entry.
 * goodsBeanList is the state that the rebuild and the listener share.
 */
package com.melnono.appjlr.course.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.utils.sobotutils.SobotApiUtils;
import com.melnono.appjlr.view.CustomLoadingDialog;
import com.melnono.appjlr.view.WrapRadioGroup;
import com.melnono.common.utils.DimensUtils;
import com.melnono.data.course.model.InstructCourseDetailsBean;
import com.melnono.viewmodel.course.GetInstructCourseDetailsViewModel;
import com.melnono.viewmodel.course.presenter.GetInstructCourseDetailsPresenter;

import java.util.List;

/*
 * 课程详情activity
 */

public class InstructCourseDetailsActivity extends BaseActivity implements GetInstructCourseDetailsPresenter {

    private TextView mTvKeFu, mTvPrice, mTvClassNum, mTvCourseContent, mTvExamType, mTvMaxPeopleNumber,
            mTvGoodsName, mTvSubjects, mTvClassBeginTime, mTvClassAddress, mTvLessons, mTvIsStay, mTvIsMeal,
            mTvIsProtocol, mTvProtocolContent;
    private ImageView mIvCourseIntroduce;

    private WrapRadioGroup mWrapRadioGroup;
    private LinearLayout mLlProtocolContent;
    /**
     * Defaults to 0 when the intent has no "course_id" extra, and is sent to the view model as a
     * string.
     */
    private int course_id;
    private String exam_type;
    /**
     * -1 is both the initial value and the default when the intent has no "oid" extra, so the
     * request gets -1 in that case.
     */
    private int oid = -1;
    private GetInstructCourseDetailsViewModel mGetInstructCourseDetailsViewModel;
    /**
     * Goods of the last response that had a non-empty list; entry i belongs to the radio button
     * whose id is i.
     */
    private List<InstructCourseDetailsBean.GoodsBean> goodsBeanList;


    // 全局监听 监听radiobutton的点击
    private RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int radio_id) {
            // radio_id works as a list index only because setData gives button i the id i; any
            // other id scheme would select the wrong goods or go out of range.
            if (goodsBeanList != null && goodsBeanList.size() > 0) {
                setCourseDetails(goodsBeanList.get(radio_id));
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_instruct_course_details;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before the request, because it reads the intent extras the request
        // uses and binds the views the response callback writes into.
        initView();
        initGetInstructCourseDetailsViewModel();

    }

    private void initView() {

        course_id = getIntent().getIntExtra("course_id", 0);
        exam_type = getIntent().getStringExtra("exam_type");
        oid = getIntent().getIntExtra("oid", -1);

        // The loading dialog is shown before the request starts and is kept in the dialog field
        // inherited from BaseActivity.
        dialog = new CustomLoadingDialog(mContext);
        dialog.setNotifyMessage("加载中...");
        dialog.show();

        getToolBarHelper().setToolbarTitle("课程详情");

        mTvKeFu = (TextView) findViewById(R.id.tv_kefu);
        mWrapRadioGroup = (WrapRadioGroup) findViewById(R.id.rg_select_meal);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvClassNum = (TextView) findViewById(R.id.tv_class_num);
        mTvClassNum.getPaint().setFakeBoldText(true);  // 加粗
        mTvCourseContent = (TextView) findViewById(R.id.tv_course_content);
        mIvCourseIntroduce = (ImageView) findViewById(R.id.iv_course_introduce);
        mTvExamType = (TextView) findViewById(R.id.tv_exam_type);
        mTvMaxPeopleNumber = (TextView) findViewById(R.id.tv_max_people_number);
        mTvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        mTvSubjects = (TextView) findViewById(R.id.tv_subjects);
        mTvClassBeginTime = (TextView) findViewById(R.id.tv_class_begin_time);
        mTvClassAddress = (TextView) findViewById(R.id.tv_class_address);
        mTvLessons = (TextView) findViewById(R.id.tv_lessons);

        mTvIsStay = (TextView) findViewById(R.id.tv_is_stay);
        mTvIsMeal = (TextView) findViewById(R.id.tv_is_meal);
        mTvIsProtocol = (TextView) findViewById(R.id.tv_is_protocol);

        mLlProtocolContent = (LinearLayout) findViewById(R.id.ll_protocol_content);
        mTvProtocolContent = (TextView) findViewById(R.id.tv_protocol_content);

    }

    private void initGetInstructCourseDetailsViewModel() {
        // The view model is created only once and passed to the base class's unSubscribeViewModel;
        // later calls reuse it and only send a new request.
        if (mGetInstructCourseDetailsViewModel == null) {
            mGetInstructCourseDetailsViewModel = new GetInstructCourseDetailsViewModel(mContext, this, this);
            unSubscribeViewModel(mGetInstructCourseDetailsViewModel);
        }
        // course_id is sent as text, so 25 becomes "25"; exam_type may be null if the intent
        // lacked that extra.
        mGetInstructCourseDetailsViewModel.getInstructCourseDetails(course_id + "", exam_type, oid);
    }

    @Override
    public void getInstructCourseDetails(InstructCourseDetailsBean mInstructCourseDetailsBean) {
        // Callback from the view model with the loaded course; all UI building happens in setData.
        setData(mInstructCourseDetailsBean);
    }


    /**
     * 动态加载RadioGroup
     *
     * @param mInstructCourseDetailsBean
     */
    private void setData(InstructCourseDetailsBean mInstructCourseDetailsBean) {

        // Old buttons are removed first, so a repeated response rebuilds the group instead of
        // appending to it.
        mWrapRadioGroup.removeAllViews();


        mTvCourseContent.setText(mInstructCourseDetailsBean.getCourse_content());

        // The listener stays detached while buttons are added and is reattached afterwards, so
        // building the group does not itself select any goods.
        mWrapRadioGroup.setOnCheckedChangeListener(null); // 清空注册事件

        if (mInstructCourseDetailsBean.getGoods() != null && mInstructCourseDetailsBean.getGoods().size() > 0) {

            goodsBeanList = mInstructCourseDetailsBean.getGoods();
            mWrapRadioGroup.setVisibility(View.VISIBLE);


            int size = mInstructCourseDetailsBean.getGoods().size();
            for (int i = 0; i < size; ++i) {
                RadioButton rb = new RadioButton(mContext);
                // The id equals the button's position in the goods list; changeListener relies on
                // this to look up goods by id.
                rb.setId(i);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);


                params.setMargins(0, DimensUtils.dip2px(mContext, 8), DimensUtils.dip2px(mContext, 5), 0);
                params.width = RadioGroup.LayoutParams.WRAP_CONTENT;
                params.height = DimensUtils.dip2px(mContext, 20);
                rb.setLayoutParams(params);
                rb.setPadding(DimensUtils.dip2px(mContext, 8), 0, DimensUtils.dip2px(mContext, 8), 0);


                // 字体颜色选择器
                rb.setTextColor(ContextCompat.getColorStateList(mContext, R.color.rg_course_meal_text_color));

                rb.setTextSize(12.0F);
                rb.setMaxLines(1);
                rb.setGravity(Gravity.CENTER);


                rb.setButtonDrawable(null);// 去掉默认的按钮图标，背景在这之后设置


                rb.setBackgroundResource(R.drawable.rg_course_meal);


                if (!TextUtils.isEmpty(mInstructCourseDetailsBean.getGoods().get(i).getGoods_name())) {


                    // Names longer than 10 characters are cut to their first 10 plus "...", so a
                    // 12-character name shows as 13 characters; an empty or null name leaves the
                    // button without text.
                    String goods_name = mInstructCourseDetailsBean.getGoods().get(i).getGoods_name();

                    if (mInstructCourseDetailsBean.getGoods().get(i).getGoods_name().length() > 10) {
                        goods_name = goods_name.substring(0, 10) + "...";
                    }
                    rb.setText(goods_name);

                }

                mWrapRadioGroup.addView(rb);
            }

            // 全局监听 监听radiobutton的点击 在设置选项后面调用
            mWrapRadioGroup.setOnCheckedChangeListener(changeListener);


        } else {
            // With no goods the group is hidden and no button is clicked, so the detail fields
            // keep whatever they held before.
            mWrapRadioGroup.setVisibility(View.GONE);
        }

        /**
         * 如果mWrapRadioGroup有数据的话 就自动触发选中第一个radiobutton
         */
        if (mWrapRadioGroup.getChildCount() > 0) {
            // Clicking the first button checks it, which fires changeListener with id 0 and fills
            // the details from the first goods entry.
            mWrapRadioGroup.getChildAt(0).performClick();
        }

    }

    /**
     * 把点击的radioButton对应的数据显示到界面上
     *
     * @param goodsBean
     */
    private void setCourseDetails(InstructCourseDetailsBean.GoodsBean goodsBean) {

        // Set again on every selection; each tap on mTvKeFu starts a chat through SobotApiUtils
        // with this activity's context.
        mTvKeFu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SobotApiUtils.getInstance().startSobotChat(mContext);
            }
        });

        // The price follows a smaller orange currency sign, so a price of 3980 shows as ¥3980 with
        // only the sign styled.
        mTvPrice.setText(Html.fromHtml("<font color='#FF7400'><small>¥</small></font>" + goodsBean.getGoods_price()));
        mTvClassNum.setText("班号：" + goodsBean.getGoods_code());
        mTvExamType.setText(goodsBean.getExam_type());
        // Numbers are joined with "" so setText gets a String; an int would be read as a string
        // resource id.
        mTvMaxPeopleNumber.setText(goodsBean.getMax_people_number() + "");
        mTvGoodsName.setText(goodsBean.getGoods_name());
        mTvSubjects.setText(goodsBean.getSubjects());
        mTvClassBeginTime.setText(goodsBean.getClass_time());
        mTvClassAddress.setText(goodsBean.getClass_place());
        mTvLessons.setText(goodsBean.getLessons() + "");


        // Each flag shows both options, with the chosen one in dark #333333 and the other greyed
        // in #cccccc, separated by four non-breaking spaces.
        if (goodsBean.isIs_stay()) {
            mTvIsStay.setText(Html.fromHtml("<font color='#333333'>是</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#cccccc'>否</font>"));
        } else {
            mTvIsStay.setText(Html.fromHtml("<font color='#cccccc'>是</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#333333'>否</font>"));

        }

        if (goodsBean.isIs_meal()) {
            mTvIsMeal.setText(Html.fromHtml("<font color='#333333'>有</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#cccccc'>无</font>"));
        } else {
            mTvIsMeal.setText(Html.fromHtml("<font color='#cccccc'>有</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#333333'>无</font>"));

        }

        // The protocol text block appears only when the goods entry requires a protocol; otherwise
        // the whole block is removed from the layout.
        if (goodsBean.isIs_protocol()) {
            mLlProtocolContent.setVisibility(View.VISIBLE);
            mTvProtocolContent.setText(goodsBean.getProtocol_content());

            mTvIsProtocol.setText(Html.fromHtml("<font color='#333333'>是</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#cccccc'>否</font>"));

        } else {
            mLlProtocolContent.setVisibility(View.GONE);
            mTvIsProtocol.setText(Html.fromHtml("<font color='#cccccc'>是</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#333333'>否</font>"));

        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
