/*
 * Renders a course schedule as a three-level expandable tree. Type 0 and type 1 rows are headers
 * that show a child count and toggle their children when tapped. Type 2 rows are lessons showing a
 * title, teacher, time and a tag whose visibility follows is_free. Each CourseScheduleBean reports
 * its own type to the multi-item base class. Expansion state lives on the beans, and the base
 * class's expand and collapse insert or remove the child rows below the tapped header.
 */
package com.melnono.appjlr.course.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.data.course.model.CourseScheduleBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import java.util.List;

public class CourseDetailsTimeTableAdapter extends BaseMultiItemQuickAdapter<CourseScheduleBean, BaseViewHolder> {

    public CourseDetailsTimeTableAdapter(List<CourseScheduleBean> data) {
        super(data);
        // These type numbers must match the values the beans report, since the base class picks
        // the layout by that value.
        addItemType(0, R.layout.item_course_time_table_level_0);
        addItemType(1, R.layout.item_course_time_table_level_1);
        addItemType(2, R.layout.item_course_details_time_table);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        ScreenAdapterTools.getInstance().loadView(view);
        return super.createBaseViewHolder(view);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CourseScheduleBean item) {
        switch (helper.getItemViewType()) {
            case 0:
                // The icon comes from the bean's own expanded flag, so it stays correct when the
                // row is rebound after scrolling.
                helper.setText(R.id.tv_name, item.getName())
                        .setImageResource(R.id.iv_expand, item.isExpanded() ? R.mipmap.first_multi_tree_expand : R.mipmap.first_multi_tree_contract);

                // A null or empty child list shows "0课节" rather than calling size on null.
                if (item.getChild() != null && item.getChild().size() > 0) {
                    helper.setText(R.id.tv_course_num, item.getChild().size() + "课节");
                } else {
                    helper.setText(R.id.tv_course_num, "0课节");
                }

                // A new listener is set on each bind. It reads the position at click time with
                // getAdapterPosition, because expanding or collapsing headers above shifts the
                // rows below; a position captured at bind time could be stale.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        int position = helper.getAdapterPosition();
                        // The bean's current state picks the direction, so repeated taps alternate
                        // between expand and collapse.
                        if (item.isExpanded()) {
                            collapse(position);
                        } else {
                            expand(position);
                        }
                        // The click is reported to the Sensors Analytics SDK after the toggle.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                break;
            case 1:
                // Second level: same toggle as level 0, but with the second-level icons and a
                // count in "课时" units.
                helper.setText(R.id.tv_name, item.getName())
                        .setImageResource(R.id.iv_expand, item.isExpanded() ? R.mipmap.second_multi_tree_expand : R.mipmap.second_multi_tree_contract);

                if (item.getChild() != null && item.getChild().size() > 0) {
                    helper.setText(R.id.tv_course_num, item.getChild().size() + "课时");
                } else {
                    helper.setText(R.id.tv_course_num, "0课时");
                }

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        int position = helper.getAdapterPosition();
                        if (item.isExpanded()) {
                            collapse(position);
                        } else {
                            expand(position);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                break;
            case 2:
                helper.setText(R.id.tv_title, item.getTitle());
                helper.setText(R.id.tv_teacher_name, item.getNickname());
                if (item.getIs_free() == 0) {//付费显示
                    // An is_free value of 0 removes the tag from layout; any other value shows it.
                    helper.setGone(R.id.tv_audition, false);
                } else {
                    helper.setGone(R.id.tv_audition, true);
                }
                helper.setText(R.id.tv_course_time, item.getCourse_time());
                break;
            default:
                break;
        }
    }


}
