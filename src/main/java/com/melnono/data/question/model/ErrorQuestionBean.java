/*
 * Holds one entry of the wrong-answer list: the handed-in paper's id, its title, how many answers
 * were wrong out of how many questions, how many users joined, and when it was created. All
 * accessors are plain field reads and writes.
 */
package com.melnono.data.question.model;

import java.io.Serializable;

/**
 * 错题: one handed-in paper that has wrong answers.
 */
public class ErrorQuestionBean implements Serializable {

    /**
     * Id of the handed-in paper (the key is spelled "testspaper" by the server).
     */
    private int testspaper_result_id;
    private String title;
    /**
     * wrong_num over question_num gives the share wrong, e.g. 3 of 20 is 15%; the bean stores both
     * counts but computes no ratio.
     */
    private int wrong_num;
    private int question_num;
    private int user_join_num;
    /**
     * Kept as the server's string, unlike the Unix-second times of other beans here, so no
     * conversion from seconds applies.
     */
    private String created_time;

    /**
     * The getter keeps the server's spelling, so the bean property name matches its key.
     */
    public int getTestspaper_result_id() {
        return testspaper_result_id;
    }

    public void setTestspaper_result_id(int testspaper_result_id) {
        this.testspaper_result_id = testspaper_result_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getWrong_num() {
        return wrong_num;
    }

    public void setWrong_num(int wrong_num) {
        this.wrong_num = wrong_num;
    }

    public int getQuestion_num() {
        return question_num;
    }

    public void setQuestion_num(int question_num) {
        this.question_num = question_num;
    }

    public int getUser_join_num() {
        return user_join_num;
    }

    public void setUser_join_num(int user_join_num) {
        this.user_join_num = user_join_num;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }
}
