/*
 * Holds the views of one question page inside a RecyclerView item: stem, options, hand-in labels,
 * the answer and analysis cards, and a load-failure panel. The constructor looks up each view once
 * by id from the item layout, and showAnalysis and loadFail then switch groups of those views
 * between visible and gone. bgMode and capitalMode are two ints kept per holder for callers to
 * read and write; this class never reads them itself.
 */
package com.melnono.appjlr.question.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.view.GlideTextView;

public class QuestionViewHolder extends RecyclerView.ViewHolder {
    /**
     * 题干
     */
    public GlideTextView gtv_question_stem;
    /**
     * 选项
     */
    public OptionViewGroup option_group;
    public TextView tv_handin;//交卷
    public TextView tv_lasthandin;//上次
    /**
     * 答案部分
     */
    public TextView tv_right_answer;//正确答案
    public ScrollView scroll;
    public TextView tv_right_rate;//答对率
    public TextView tv_easy_option;//易错项
    public TextView tv_user_answer;//您的答案
    public TableLayout tl_right_answer;
    public TextView tv_question_source;
    public TextView tv_knowledge_point;
    public CardView rl_knowledge_point;
    public GlideTextView gtv_analysis;//解析
    public CardView rl_analysis;
    public CardView rl_question_source;
    public LinearLayout ll_loadfail;

    public TextView tv_knowledge_point_tag;
    public TextView tv_analysis_tag;
    public TextView tv_question_source_tag;

    //背景模式
    private int bgMode = 1;
    //字体模式
    private int capitalMode = 2;

    /**
     * Each of these ids must exist in the layout passed in, because showAnalysis and loadFail call
     * setVisibility on scroll, ll_loadfail, tl_right_answer, the three cards and tv_handin without
     * null checks.
     */
    public QuestionViewHolder(View itemView) {
        super(itemView);
        scroll = (ScrollView) itemView.findViewById(R.id.scroll);

        tv_right_answer = (TextView) itemView.findViewById(R.id.tv_right_answer);
        tv_right_rate = (TextView) itemView.findViewById(R.id.tv_right_rate);
        tv_easy_option = (TextView) itemView.findViewById(R.id.tv_easy_option);
        tv_knowledge_point = (TextView) itemView.findViewById(R.id.tv_knowledge_point);
        tv_question_source = (TextView) itemView.findViewById(R.id.tv_question_source);
        tv_handin = (TextView) itemView.findViewById(R.id.tv_handin);
        tv_lasthandin = (TextView) itemView.findViewById(R.id.tv_lasthandin);

        option_group = (OptionViewGroup) itemView.findViewById(R.id.option_group);
        gtv_question_stem = (GlideTextView) itemView.findViewById(R.id.gtv_question_stem);
        gtv_analysis = (GlideTextView) itemView.findViewById(R.id.gtv_analysis);
        tl_right_answer = (TableLayout) itemView.findViewById(R.id.tl_right_answer);
        rl_knowledge_point = (CardView) itemView.findViewById(R.id.rl_knowledge_point);
        rl_analysis = (CardView) itemView.findViewById(R.id.rl_analysis);
        rl_question_source = (CardView) itemView.findViewById(R.id.rl_question_source);
        ll_loadfail = (LinearLayout) itemView.findViewById(R.id.ll_loadfail);

        tv_knowledge_point_tag = (TextView) itemView.findViewById(R.id.tv_knowledge_point_tag);
        tv_analysis_tag = (TextView) itemView.findViewById(R.id.tv_analysis_tag);
        tv_question_source_tag = (TextView) itemView.findViewById(R.id.tv_question_source_tag);

        tv_user_answer = (TextView) itemView.findViewById(R.id.tv_user_answer);
    }

    /**
     * true shows the answer table and the knowledge-point, analysis and source cards together;
     * false hides the same four, so they always share one state, but false does not change
     * tv_handin.
     */
    public void showAnalysis(boolean isShow) {
        if (isShow) {
            tl_right_answer.setVisibility(View.VISIBLE);
            rl_knowledge_point.setVisibility(View.VISIBLE);
            rl_analysis.setVisibility(View.VISIBLE);
            rl_question_source.setVisibility(View.VISIBLE);
            // The hand-in label is hidden once the answer part is shown.
            tv_handin.setVisibility(View.GONE);
        } else {
            tl_right_answer.setVisibility(View.GONE);
            rl_knowledge_point.setVisibility(View.GONE);
            rl_analysis.setVisibility(View.GONE);
            rl_question_source.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the scrolling question content and the failure panel so that exactly one of the two is
     * visible after each call.
     */
    public void loadFail(boolean isFail) {
        if (isFail) {
            scroll.setVisibility(View.GONE);
            ll_loadfail.setVisibility(View.VISIBLE);
        } else {
            scroll.setVisibility(View.VISIBLE);
            ll_loadfail.setVisibility(View.GONE);
        }
    }

    /**
     * The mode getters and setters only store and return the value; any int is accepted, and the
     * defaults are 1 for background and 2 for font.
     */
    public int getBgMode() {
        return bgMode;
    }

    public int getCapitalMode() {
        return capitalMode;
    }

    public void setBgMode(int bgMode) {
        this.bgMode = bgMode;
    }

    public void setCapitalMode(int capitalMode) {
        this.capitalMode = capitalMode;
    }
}
