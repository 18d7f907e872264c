/*
 * Lists a teacher's courses, each with a read-only star rating derived from its review score plus
 * the score and reviewer count as text. setTeacherName should be called before rows are bound,
 * because every title is built as the teacher name, a dot and the course name. A null name would
 * appear in the title as the text "null".
 */
package com.melnono.appjlr.course.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.appjlr.view.xlhratingbar.XLHRatingBar;
import com.melnono.data.course.model.TeacherDetailsBean;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

public class CourseDetailsEvaluateAdapter extends BaseQuickAdapter<TeacherDetailsBean.CourseListBean, BaseViewHolder> {

    private Context context;
    private String teacherName;
    public CourseDetailsEvaluateAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // ScreenAdapterTools rescales the freshly inflated row for the current screen before the
        // holder wraps it.
        ScreenAdapterTools.getInstance().loadView(view);
        return super.createBaseViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeacherDetailsBean.CourseListBean item) {
        helper.setText(R.id.tv_title , teacherName+" · "+item.getName());
        XLHRatingBar xlhRatingBar = helper.getView(R.id.xlh_ratingbar);
        // Disabling the bar leaves the stars display-only.
        xlhRatingBar.setEnabled(false);
        // The 0–10 score falls into two-point bands mapped to 1–5 stars. For example, a score of 7
        // lies in [6,8) and gives 4 stars. A score outside 0–10 keeps this default of 5.
        int rating = 5;
        if (8 <= item.getReview_score() && item.getReview_score() <= 10) {
            rating = 5;
        } else if (6 <= item.getReview_score() && item.getReview_score() < 8) {
            rating = 4;
        } else if (4 <= item.getReview_score() && item.getReview_score() < 6) {
            rating = 3;
        } else if (2 <= item.getReview_score() && item.getReview_score() < 4) {
            rating = 2;
        } else if (0 <= item.getReview_score() && item.getReview_score() < 2) {
            rating = 1;
        }

        xlhRatingBar.setRating(rating);
        helper.setText(R.id.tv_score,item.getReview_score()+"分 （"+item.getReview_number()+"人）");

    }
}
