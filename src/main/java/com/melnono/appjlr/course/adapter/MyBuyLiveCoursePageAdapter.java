/*
 * Binds a purchased live-course schedule into a RecyclerView as a three-level tree: type 0 and
 * type 1 rows are collapsible group headers, and type 2 rows are single lessons. The item type of
 * each bean picks the layout, and convert fills the row to match. Tapping a header calls the
 * library's expand or collapse at the holder's current position, which inserts the bean's children
 * after that row or removes them. Header rows show how many direct children they have, and lesson
 * rows show the title, teacher, time and a coloured status.
 */
package com.melnono.appjlr.course.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.data.course.model.ClassDetailsScheduleBean;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import java.util.List;

//已购直播课列表
public class MyBuyLiveCoursePageAdapter extends BaseMultiItemQuickAdapter<ClassDetailsScheduleBean, BaseViewHolder> {

    /**
     * The type numbers 0, 1 and 2 registered here are the same values the switch in convert
     * branches on, so adding a level means adding both a layout here and a case there.
     */
    public MyBuyLiveCoursePageAdapter(List<ClassDetailsScheduleBean> data) {
        super(data);
        addItemType(0, R.layout.item_course_time_table_level_0);//大tb
        addItemType(1, R.layout.item_course_time_table_level_1);//二级标题
        addItemType(2, R.layout.item_mubuylive_course);//课节标题
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // Scales each newly inflated row with the screen adaptation tool before the holder is
        // built, so a row is adjusted once at creation and not again on every rebind.
        ScreenAdapterTools.getInstance().loadView(view);
        return super.createBaseViewHolder(view);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final ClassDetailsScheduleBean bean) {

        switch (holder.getItemViewType()) {
            case 0://大tb
                // The bean's expanded flag decides which icon is shown, so the icon tracks the
                // state that the click handler below reads.
                holder.setText(R.id.tv_name, bean.getName())
                        .setImageResource(R.id.iv_expand, bean.isExpanded() ? R.mipmap.first_multi_tree_expand : R.mipmap.first_multi_tree_contract);
                // A null or empty child list shows zero; otherwise the count is the number of
                // direct children only, e.g. a header holding three sections shows 3 even if those
                // sections hold more lessons.
                if (bean.getChild() != null && bean.getChild().size() > 0) {
                    holder.setText(R.id.tv_course_num, bean.getChild().size() + "课节");
                } else {
                    holder.setText(R.id.tv_course_num, "0课节");
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time and not captured at bind time,
                        // because expanding or collapsing rows above this one shifts its index.
                        int pos = holder.getAdapterPosition();
                        if (bean.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                break;
            case 1://二级标题
                holder.setText(R.id.tv_name, bean.getName())
                        .setImageResource(R.id.iv_expand, bean.isExpanded() ? R.mipmap.second_multi_tree_expand : R.mipmap.second_multi_tree_contract);
                if (bean.getChild() != null && bean.getChild().size() > 0) {
                    holder.setText(R.id.tv_course_num, bean.getChild().size() + "课时");
                } else {
                    holder.setText(R.id.tv_course_num, "0课时");
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getAdapterPosition();
                        if (bean.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                break;
            case 2://课节标题
                holder.setText(R.id.tv_title, bean.getTitle());//直播课标题
                // Only the first teacher in the list is shown; with no teacher list, the bean's
                // own nickname is used instead.
                if (bean.getTeachers() != null && bean.getTeachers().size() > 0) {
                    holder.setText(R.id.tv_teacher_name, bean.getTeachers().get(0).getNickname());//老师姓名
                } else {
                    holder.setText(R.id.tv_teacher_name, bean.getNickname());
                }

                holder.setText(R.id.tv_date, bean.getCourse_time());//直播时间
                holder.setText(R.id.tv_state, bean.getStatus());
                // The literal is compared on the left, so a null status gets no exception and
                // takes the second colour, as does any status other than this exact text.
                if ("正在直播".equals(bean.getStatus())) {
                    holder.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.app_main_color));
                } else {
                    holder.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.color_f3493a));
                }
                break;
            default:
                break;
        }
    }


}
