/*
 * Loads a course's details only to read its group key, and wires two rows: one opens the download
 * list for the course, the other tries to join a group using that key. afterCreate runs initView,
 * initListener and initNet in turn. The click handlers read qqGroupKey, which is filled only when
 * getClassDetailsList arrives, so a tap before then takes the fallback path. onDestroy passes
 * teardown on to the view model.
 */
package com.melnono.appjlr.course.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.course.activity.MyLiveCourseListDownloadActivity;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.common.utils.ToastUtils;
import com.melnono.common.utils.UUtils;
import com.melnono.data.course.model.ClassDetailsBean;
import com.melnono.viewmodel.course.ClassDetailsViewModel;
import com.melnono.viewmodel.course.presenter.ClassDetailsPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MyLiveCourseClassManagerFragment extends BaseFragment implements ClassDetailsPresenter {
    private ClassDetailsViewModel classDetailsViewModel;
    /**
     * Null until details with a non-null qq group arrive; a null or empty key switches the group
     * row to launching the app directly.
     */
    private String qqGroupKey;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment__my_live_course_class_manager;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
        initListener();
        initNet();
    }

    private void initListener() {
        mRootView.findViewById(R.id.rl_data).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent();
                // The course id is read from the fragment arguments at click time and forwarded as
                // the "id" extra.
                intent.putExtra("id", getArguments().getString("id"));
                ActivityNavigator.navigator().navigateTo(MyLiveCourseListDownloadActivity.class, intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mRootView.findViewById(R.id.rl_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (!TextUtils.isEmpty(qqGroupKey)) {
                    // Surrounding whitespace is trimmed before the key is used; a false result
                    // from joinQQGroup shows the same toast as a failed fallback.
                    boolean isJoin = UUtils.joinQQGroup(mContext, qqGroupKey.trim());
                    if (!isJoin) {
                        ToastUtils.showShort(mContext, "您的手机未安装QQ或QQ版本过低");
                    }
                } else {
                    // Any exception from looking up or starting the launch intent is caught and
                    // shown as a toast, so the click does not crash.
                    try {
                        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShort(mContext, "您的手机未安装QQ或QQ版本过低");
                    }
                }
                // Tracking is reported after either branch, including when joining or launching
                // failed.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initView() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (classDetailsViewModel != null) {
            classDetailsViewModel.onDestroy();
        }
    }

    private void initNet() {
        if (classDetailsViewModel == null) {
            classDetailsViewModel = new ClassDetailsViewModel(mContext, this, this);
        }
        classDetailsViewModel.goToClassDetails(getArguments().getString("id"));
    }

    @Override
    public void getClassDetailsList(ClassDetailsBean data) {
        // Leaves the earlier key in place when data or its qq group is null.
        if (data != null && data.getQq_group() != null) {
            qqGroupKey = data.getQq_group().getAndroid_key();
        }
    }
}
