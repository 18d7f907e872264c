package com.melnono.appjlr.question.fragment;

/**
 * 题库页 的 日练等 点击事件
 */
public interface QuestionTopBarCallback {
    /**
     * position is 0 daily exercise, 1 special exercise, 2 flaw sweeper, 3 collection.
     */
    void onItemClick(int position);
}
