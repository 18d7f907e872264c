/*
 * Holds one answer card entry: a question id, a mark flag, a sequence label and a status text,
 * serializable as a whole.
 */
package com.melnono.data.question.model;

import android.text.TextUtils;

import java.io.Serializable;

public class AnswerCardbean implements Serializable{

    /**
     * 试题id
     */
    private int quesiton_id;
    /**
     * 是否标记
     */
    private int is_mark;
    /**
     * 序号
     */
    private String seq;
    /**
     * 正确，错误
     */
    private String status;


    public int getQuesiton_id() {
        return quesiton_id;
    }

    public void setQuesiton_id(int quesiton_id) {
        this.quesiton_id = quesiton_id;
    }

    /**
     * The int fields default to 0 when the response lacks them.
     */
    public int getIs_mark() {
        return is_mark;
    }

    public void setIs_mark(int is_mark) {
        this.is_mark = is_mark;
    }

    /**
     * A null or empty seq comes back as "", so display or compare code needs no null check;
     * getStatus does the same.
     */
    public String getSeq() {
        return TextUtils.isEmpty(seq) ? "" : seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getStatus() {
        return TextUtils.isEmpty(status) ? "" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
