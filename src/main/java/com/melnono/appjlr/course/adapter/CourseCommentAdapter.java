/*
 * Binds course reviews into rows with a read-only star bar, the reviewer's name, the comment text
 * and the date.
 */
package com.melnono.appjlr.course.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.appjlr.view.xlhratingbar.XLHRatingBar;
import com.melnono.data.course.model.CourseCommentBean;

public class CourseCommentAdapter extends BaseQuickAdapter<CourseCommentBean.InfoBean, BaseViewHolder> {

    public CourseCommentAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseCommentBean.InfoBean item) {
        XLHRatingBar ratingBar = helper.getView(R.id.xlh_ratingbar);
        ratingBar.setEnabled(false);
        // Scores are halved for the bar, e.g. a score of 7 gives a rating of 3.5; the 2f divisor
        // keeps the fractional part.
        ratingBar.setRating(item.getScore()/2f);
        helper.setText(R.id.tv_name,item.getName());
        helper.setText(R.id.tv_comment,item.getComment());
        helper.setText(R.id.tv_date,item.getDate());
    }
}
