package com.melnono.appjlr.question.fragment;

import com.melnono.appjlr.question.QuestionPaperType;
import com.melnono.data.question.model.QuestionAnswerBean;

import java.util.List;

/**
 * @function: 答题界面回调
 */
public interface QuestionDetailCallBack {
    //打开草稿纸
    void openScratchPaper();

    //收藏题目
    void collect(int id);

    //查看答题卡
    void toAnswerSheet(List<QuestionAnswerBean> answerBeans, long consumeTime, QuestionPaperType type); //consumeTime = 耗费时间

    //交卷
    void handIn(List<QuestionAnswerBean> answerBeans, boolean fromServer);
}
