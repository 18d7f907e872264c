/*
 * Lists the teachers of a course in a RecyclerView. The list is parsed from the JSON string in the
 * "teachers" argument; no data is fetched over the network. The fragment reuses the timetable
 * fragment's layout and shows a "no teachers" hint when the list is empty. Tapping a teacher opens
 * TeacherDetailsActivity with that teacher's id through ActivityNavigator.
 */
package com.melnono.appjlr.course.fragment;

import android.content.Intent;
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
import com.melnono.appjlr.course.activity.TeacherDetailsActivity;
import com.melnono.appjlr.course.adapter.CourseDetailsTeacherAdapter;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.data.home.model.TeachersBean;

import java.util.List;

public class CourseDetailsTeacherFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private CourseDetailsTeacherAdapter mCourseDetailsTeacherAdapter;
    private List<TeachersBean> teachersBean;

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
        // The argument must be a JSON array of teacher objects. It is parsed once, when the view
        // is built.
        teachersBean = JSON.parseArray(getArguments().getString("teachers"), TeachersBean.class);

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // The hint view is inflated against the list's parent without being attached, so it gets
        // suitable layout params.
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        ((TextView) emptyView.findViewById(R.id.tv_hint)).setText("暂无讲师");

        mCourseDetailsTeacherAdapter = new CourseDetailsTeacherAdapter(R.layout.item_course_details_teacher,mContext);
        mRecyclerView.setAdapter(mCourseDetailsTeacherAdapter);
        // The parsed list is loaded first, and the empty view is then registered for the case
        // where that list has no items.
        mCourseDetailsTeacherAdapter.setNewData(teachersBean);
        mCourseDetailsTeacherAdapter.setEmptyView(emptyView);
        mCourseDetailsTeacherAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // The id is read from the adapter's own data, so position always refers to the row
                // that is shown.
                intent.putExtra("teacher_id",mCourseDetailsTeacherAdapter.getData().get(position).getId());
                ActivityNavigator.navigator().navigateTo(TeacherDetailsActivity.class,intent);
            }
        });
    }


}
