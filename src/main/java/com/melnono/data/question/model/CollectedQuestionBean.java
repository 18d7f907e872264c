/*
 * Summarises one group of collected questions by type, with a title, type key, type description
 * and count, all kept as strings.
 */
package com.melnono.data.question.model;

import android.text.TextUtils;

import java.io.Serializable;

public class CollectedQuestionBean implements Serializable {

    /**
     * 题型标题
     */
    private String title;

    /**
     * 题型type
     */
    private String question_type;

    /**
     * 题型描述
     */
    private String question_type_title;

    /**
     * 数量
     */
    private String question_num;

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Each getter here maps null or empty to "", so a field missing from the response reads as ""
     * rather than null.
     */
    public String getTitle() {
        return TextUtils.isEmpty(title) ? "":title;
    }

    public String getQuestion_type() {
        return TextUtils.isEmpty(question_type) ? "" : question_type;
    }

    public String getQuestion_type_title() {
        return TextUtils.isEmpty(question_type_title) ? "" : question_type_title;
    }

    public void setQuestion_type(String question_type) {
        this.question_type = question_type;
    }

    public void setQuestion_type_title(String question_type_title) {
        this.question_type_title = question_type_title;
    }

    public void setQuestion_num(String question_num) {
        this.question_num = question_num;
    }

    /**
     * The count is text. A caller needing a number must parse it, and Integer.parseInt throws on
     * the "" that an absent value yields.
     */
    public String getQuestion_num() {
        return TextUtils.isEmpty(question_num) ? "":question_num;
    }
}
