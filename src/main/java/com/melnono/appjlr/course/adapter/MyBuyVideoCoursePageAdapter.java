/*
 * Binds a purchased recorded-course schedule with the same three-level header and lesson tree as
 * the live-course adapter. Header rows behave the same way: they show a child count and expand or
 * collapse at the holder's current position when tapped. Lesson rows differ: the status view
 * becomes a comment entry, with an icon and the comment count. Tapping it either opens the comment
 * screen with the lesson's title, its first teacher's id and its own id, or shows a toast when the
 * teacher setting is not 1.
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
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import java.util.List;

//已购录播课列表
public class MyBuyVideoCoursePageAdapter extends BaseMultiItemQuickAdapter<ClassDetailsScheduleBean, BaseViewHolder> {

    /**
     * Registers the same three layouts as the live adapter, keyed by the type numbers the switch
     * in convert uses.
     */
    public MyBuyVideoCoursePageAdapter(List<ClassDetailsScheduleBean> data) {
        super(data);
        addItemType(0, R.layout.item_course_time_table_level_0);//大tb
        addItemType(1, R.layout.item_course_time_table_level_1);//二级标题
        addItemType(2, R.layout.item_mubuylive_course);//课节标题
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // Applies screen adaptation once per inflated row, before the holder wraps it.
        ScreenAdapterTools.getInstance().loadView(view);
        return super.createBaseViewHolder(view);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final ClassDetailsScheduleBean bean) {

        switch (holder.getItemViewType()) {
            case 0://大tb
                holder.setText(R.id.tv_name, bean.getName())
                        .setImageResource(R.id.iv_expand, bean.isExpanded() ? R.mipmap.first_multi_tree_expand : R.mipmap.first_multi_tree_contract);
                if (bean.getChild() != null && bean.getChild().size() > 0) {
                    holder.setText(R.id.tv_course_num, bean.getChild().size() + "课节");
                } else {
                    holder.setText(R.id.tv_course_num, "0课节");
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter position is read on click, because expanding or collapsing
                        // other rows moves this one.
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
                // Counts only direct children; null or empty children show zero.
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
                // The icon is placed on the left of the status text view on every bind, and the
                // text becomes the comment count in brackets, e.g. 5 comments shows (5).
                changePicStatus(mContext.getResources().getDrawable(R.mipmap.icon_course_comment), (TextView) holder.getView(R.id.tv_state));
                holder.setText(R.id.tv_state, "(" + bean.getCount_comments() + ")");
                holder.setText(R.id.tv_title, bean.getTitle());//课时标题
                // Only the first teacher's nickname is shown; without teachers, the bean's
                // nickname is used.
                if (bean.getTeachers() != null && bean.getTeachers().size() > 0) {
                    holder.setText(R.id.tv_teacher_name, bean.getTeachers().get(0).getNickname());//老师姓名
                } else {
                    holder.setText(R.id.tv_teacher_name, bean.getNickname());
                }
                // The listener is set on the status view only, so the comment screen opens from
                // the count and not from the whole row.
                holder.setOnClickListener(R.id.tv_state, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Any setting value other than 1 ends in the toast, with no navigation.
                        if (bean.getTask_teacher_setting() == 1) {// 1才能去评论，其他提示该课时未设置老师
                            // Even when the setting is 1, a lesson without teachers does nothing,
                            // because the teacher id below comes from the first list entry.
                            if (bean.getTeachers()==null || bean.getTeachers().size()<=0)return;
                            Intent intent = new Intent();
                            intent.putExtra("title", bean.getTitle());
                            // The comment screen receives the teacher id from the list but the
                            // teacher name from the bean's own nickname field.
                            intent.putExtra("teacher_id", bean.getTeachers().get(0).getId());
                            intent.putExtra("class_id", bean.getId());
                            intent.putExtra("teacher_name", bean.getNickname());
                            ActivityNavigator.navigator().navigateTo(CourseCommentActivity.class, intent);
                        } else {
                            ToastUtils.showShort(mContext, "该课时未设置老师");
                        }
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * setCompoundDrawables requires the drawable to have bounds already set, so they are set here
     * from its minimum size. Left and top are kept, and the minimum width and height become the
     * right and bottom coordinates, e.g. a 48-pixel icon with bounds at 0,0 ends up as 0,0 to
     * 48,48.
     */
    private void changePicStatus(Drawable drawable,TextView textView) {
        drawable.setBounds(drawable.getBounds().left,drawable.getBounds().top, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

}
