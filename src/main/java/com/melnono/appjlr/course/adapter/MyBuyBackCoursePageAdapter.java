/*
 * Binds a three-level expandable course schedule: type 0 and type 1 rows are collapsible groups
 * that show how many children they hold, and type 2 rows are single lessons with teacher, time and
 * a comment-count button. The item's own type picks one of the layouts registered in the
 * constructor. Tapping a group calls the base adapter's expand or collapse, which inserts or
 * removes that group's children in the shared data list. Tapping a lesson's comment count opens
 * the course comment screen, and every click handled here is also reported to the analytics
 * tracker.
 */
package com.melnono.appjlr.course.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.appjlr.course.activity.CourseCommentActivity;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.common.utils.ToastUtils;
import com.melnono.data.course.model.ClassDetailsScheduleBean;
import com.melnono.data.home.model.TeachersBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import java.util.List;

/**
 * 我购买的+回放
 */
public class MyBuyBackCoursePageAdapter extends BaseMultiItemQuickAdapter<ClassDetailsScheduleBean, BaseViewHolder> {


    /**
     * Each bean's item type selects a layout here: 0 and 1 for the two group levels, 2 for a
     * single lesson row.
     */
    public MyBuyBackCoursePageAdapter(List<ClassDetailsScheduleBean> data) {
        super(data);
        // 绑定 view
        addItemType(0, R.layout.item_course_time_table_level_0);
        addItemType(1, R.layout.item_course_time_table_level_1);
        addItemType(2, R.layout.item_mubuylive_course);
    }

    /**
     * 对条目布局做屏幕适配
     */
    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // Screen scaling is applied once per newly inflated row, not on each bind, so recycled
        // rows keep the scaling they already got.
        ScreenAdapterTools.getInstance().loadView(view);
        return super.createBaseViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder holder, ClassDetailsScheduleBean item) {
        switch (holder.getItemViewType()) {
            case 0:

                holder.setText(R.id.tv_name, item.getName())
                        .setImageResource(R.id.iv_expand, item.isExpanded() ? R.mipmap.first_multi_tree_expand : R.mipmap.first_multi_tree_contract);
                // A null or empty child list shows zero; a chapter with four children shows 4课节.
                if (item.getChild() != null && item.getChild().size() > 0) {
                    holder.setText(R.id.tv_course_num, item.getChild().size() + "课节");
                } else {
                    holder.setText(R.id.tv_course_num, "0课节");
                }
                holder.itemView.setOnClickListener(v -> {
                    // The position is read at tap time rather than bind time, because expanding or
                    // collapsing other groups shifts rows and an index captured at bind would
                    // point at the wrong item.
                    int pos = holder.getAdapterPosition();
                    if (item.isExpanded()) {
                        collapse(pos);
                    } else {
                        expand(pos);

                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                break;

            case 1:

                holder.setText(R.id.tv_name, item.getName())
                        .setImageResource(R.id.iv_expand, item.isExpanded() ? R.mipmap.second_multi_tree_expand : R.mipmap.second_multi_tree_contract);
                // Same counting as level 0 but with the 课时 unit, so three children give 3课时.
                if (item.getChild() != null && item.getChild().size() > 0) {
                    holder.setText(R.id.tv_course_num, item.getChild().size() + "课时");
                } else {
                    holder.setText(R.id.tv_course_num, "0课时");
                }
                holder.itemView.setOnClickListener(v -> {
                    int pos = holder.getAdapterPosition();
                    if (item.isExpanded()) {
                        collapse(pos);
                    } else {
                        expand(pos);

                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                break;

            case 2:

                // The comment icon is attached to the left of the state text, which then receives
                // the count.
                Drawable drawableLeft0 = mContext.getResources().getDrawable(R.mipmap.icon_course_comment);
                changePicStatus(drawableLeft0, (TextView) holder.getView(R.id.tv_state));
                holder.setText(R.id.tv_title, item.getTitle());

                // The first teacher's nickname is preferred; without a teacher list the lesson's
                // own nickname field is shown.
                if (item.getTeachers() != null && item.getTeachers().size() > 0) {
                    holder.setText(R.id.tv_teacher_name, ((TeachersBean) item.getTeachers().get(0)).getNickname());
                } else {
                    holder.setText(R.id.tv_teacher_name, item.getNickname());
                }
                holder.setText(R.id.tv_date, item.getCourse_time());
                // Wraps the comment count in parentheses, so a count of 7 reads (7).
                holder.setText(R.id.tv_state, "(" + item.getCount_comments() + ")");

                holder.setOnClickListener(R.id.tv_state, v -> {
                    // The comment screen opens only when the teacher setting is 1 and at least one
                    // teacher exists; setting 1 with an empty list only records the click, and any
                    // other setting shows a toast instead.
                    if (item.getTask_teacher_setting() == 1) {
                        if (item.getTeachers() != null && item.getTeachers().size() > 0) {

                            Intent intent = new Intent();
                            intent.putExtra("title", item.getTitle());
                            // teacher_id comes from the first teacher, while teacher_name is the
                            // lesson's nickname field and class_id is the lesson id.
                            intent.putExtra("teacher_id", ((TeachersBean) item.getTeachers().get(0)).getId());
                            intent.putExtra("class_id", item.getId());
                            intent.putExtra("teacher_name", item.getNickname());

                            ActivityNavigator.navigator().navigateTo(CourseCommentActivity.class, intent);
                        }
                    } else {
                        ToastUtils.showShort(mContext, "该课时未设置老师");
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                break;
        }
    }


    /**
     * Right and bottom become the drawable's minimum width and height, so from a zero origin it is
     * drawn at its natural size as the left compound drawable.
     */
    private void changePicStatus(Drawable drawableLeft, TextView view) {
        // 这一步必须要做,否则不会显示.
        drawableLeft.setBounds(drawableLeft.getBounds().left, drawableLeft.getBounds().top, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        view.setCompoundDrawables(drawableLeft, null, null, null);
    }

}
