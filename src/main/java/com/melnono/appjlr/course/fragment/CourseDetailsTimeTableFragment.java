/*
 * Shows a course's schedule in a RecyclerView, parsed from the JSON string in the "schedule"
 * argument, with a "no timetable" hint when it is empty. Tapping an entry marked free, while the
 * fragment is hosted by CourseDetailsActivity, asks that activity to start its online-class view
 * model for the entry's id. Every other tap does nothing.
 */
package com.melnono.appjlr.course.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.course.activity.CourseDetailsActivity;
import com.melnono.appjlr.course.adapter.CourseDetailsTimeTableAdapter;
import com.melnono.data.course.model.CourseScheduleBean;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailsTimeTableFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private CourseDetailsTimeTableAdapter mCourseDetailsTimeTableAdapter;
    private List<CourseScheduleBean> scheduleBeanList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_details_time_table;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
    }

    /**
     * @bindsTo 动态初始化布局view
     */
    private void initView() {
        // The argument must be a JSON array of schedule entries. It is parsed once, when the view
        // is built.
        scheduleBeanList = JSON.parseArray(getArguments().getString("schedule"), CourseScheduleBean.class);

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        ((TextView) emptyView.findViewById(R.id.tv_hint)).setText("暂无课表");

        // The adapter starts with an empty list, which setNewData then replaces with the parsed
        // schedule.
        mCourseDetailsTimeTableAdapter =new CourseDetailsTimeTableAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(mCourseDetailsTimeTableAdapter);
        mCourseDetailsTimeTableAdapter.setNewData(scheduleBeanList);
        mCourseDetailsTimeTableAdapter.setEmptyView(emptyView);

        mCourseDetailsTimeTableAdapter.setOnItemClickListener((adapter, view, position) -> {
            CourseScheduleBean scheduleBean = (CourseScheduleBean) mCourseDetailsTimeTableAdapter.getItem(position);
            // Only entries with is_free equal to 1 react. The instanceof check keeps the cast from
            // failing when another activity hosts this fragment.
            if(scheduleBean.getIs_free() ==1 && getActivity() instanceof CourseDetailsActivity) {
                ((CourseDetailsActivity) getActivity()).initClassOnlineViewModel(scheduleBean.getId());
            }
        });
    }
}
