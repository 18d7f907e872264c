/*
 * Shows how far a course's JiZan drive has got and lets the user share it to invite friends.
 * initNet fetches the data for the course id from the intent through CourseJiZanViewModel, and the
 * answer arrives in goToCourseJiZan. That callback stores the bean, writes the progress text and
 * only then attaches the share click listener. Until a response arrives, the invite button does
 * nothing.
 */
package com.melnono.appjlr.course.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.view.popwindow.UmengSharePop;
import com.melnono.data.course.model.CourseJiZanBean;
import com.melnono.viewmodel.course.CourseJiZanViewModel;
import com.melnono.viewmodel.course.presenter.CourseJiZanPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CourseJiZanActivity extends BaseActivity implements View.OnClickListener, CourseJiZanPresenter {
    private TextView mTvInvitationFriendAssistance;
    private TextView mTvJiZanSituation;
    private int courseId;
    private CourseJiZanViewModel mCourseJiZanViewModel;
    private CourseJiZanBean courseJiZanBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jizan;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initNet();
    }

    private void initListener() {
        mTvInvitationFriendAssistance.setOnClickListener(this);
    }

    private void initView() {
        getToolBarHelper().setToolbarTitle("集赞");
        // A missing id extra becomes 0 and is sent as "0".
        courseId = getIntent().getIntExtra("id", 0);
        mTvInvitationFriendAssistance = findViewById(R.id.tv_invitation_friend_assistance);
        mTvJiZanSituation = findViewById(R.id.tv_jizan_situation);

    }

    private void initNet() {
        if (mCourseJiZanViewModel == null) {
            mCourseJiZanViewModel = new CourseJiZanViewModel(mContext, this, this);
            unSubscribeViewModel(mCourseJiZanViewModel);
        }
        // The response comes back in goToCourseJiZan, not as a return value.
        mCourseJiZanViewModel.goToClassDetails("" + courseId);

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_invitation_friend_assistance:
                // The shared link comes from courseJiZanBean, which is set before this listener is
                // attached, so the bean is never null here.
                UmengSharePop.Builder(CourseJiZanActivity.this)
                        .setShareId("" + courseId)
                        .setShareType("jizan")
                        .setShareData("集赞有礼，助好友免费领取课程！",
                                "新用户领取金币大礼包，领到就是赚到，带来惊喜不断~",
                                courseJiZanBean.getH5_url(),
                                "").open();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void goToCourseJiZan(CourseJiZanBean courseJiZanBean) {
        // A null response is ignored; the text is not updated and the invite button stays without
        // a listener.
        if (courseJiZanBean != null) {
            this.courseJiZanBean = courseJiZanBean;
            mTvJiZanSituation.setText("已有" + courseJiZanBean.getCurrent_point() + "人为你助力成功，还差" + courseJiZanBean.getNeed_more_point() + "位");
            // Attached only after the bean is stored, because onClick reads its H5 URL; calling it
            // again on a later response just sets the same listener.
            initListener();
        }
    }
}
