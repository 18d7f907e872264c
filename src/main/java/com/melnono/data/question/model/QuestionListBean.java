/*
 * Holds a paper or one part of it: title and name, the question count the server states, the time
 * answering began and the list of QuestionBean items. Nothing ties question_num to the list's
 * size, so the two can differ.
 */
package com.melnono.data.question.model;

import java.io.Serializable;
import java.util.List;

/**
 * 试卷: a paper (or one part of a paper) with its questions.
 */
public class QuestionListBean implements Serializable {

    private String title;
    private String name;
    private int question_num;
    private long start_answer_time;
    /**
     * Null until set; the getter returns the stored list itself, so changes made through it reach
     * this bean.
     */
    private List<QuestionBean> question_list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQuestion_num() {
        return question_num;
    }

    public void setQuestion_num(int question_num) {
        this.question_num = question_num;
    }

    public long getStart_answer_time() {
        return start_answer_time;
    }

    public void setStart_answer_time(long start_answer_time) {
        this.start_answer_time = start_answer_time;
    }

    public List<QuestionBean> getQuestion_list() {
        return question_list;
    }

    public void setQuestion_list(List<QuestionBean> question_list) {
        this.question_list = question_list;
    }
}
