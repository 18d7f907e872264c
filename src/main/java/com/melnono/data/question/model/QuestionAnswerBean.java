package com.melnono.data.question.model;

import java.io.Serializable;

/**
 * The user's answer to one question, as handed in (sent as JSON in user_answer_list) and shown
 * on the answer card. status is "right", "wrong", "normal" or "none" (not answered).
 */
public class QuestionAnswerBean implements Serializable {

    private int id;
    private int parent_id;
    private String seq;
    /**
     * 1 when the user marked the question.
     */
    private int is_mark;
    private String status;
    /**
     * Indexes of the chosen options.
     */
    private int[] answer;
    /**
     * Local state: the question number shown when the answers were collected.
     */
    public String currentPosition;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public int getIs_mark() {
        return is_mark;
    }

    public void setIs_mark(int is_mark) {
        this.is_mark = is_mark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int[] getAnswer() {
        return answer;
    }

    public void setAnswer(int[] answer) {
        this.answer = answer;
    }
}
