/*
 * Holds the report on a handed-in paper: overall score, right and answered rates, counts, time
 * spent, submit time, whether analysis is shown, a share picture, a per-part breakdown and an
 * answer card of per-question states. The PartsBean and AnswerCardBean lists sit beside the totals
 * without being linked to them. Every figure is stored as received, and nothing is derived or
 * checked.
 */
package com.melnono.data.home.model;

import java.io.Serializable;
import java.util.List;

/**
 * 答题报告: the result of a handed-in paper, with its parts and answer card.
 */
public class AnswerReportBean implements Serializable {

    private int score;
    /**
     * Percent, shown on the progress ring.
     */
    private int right_rate;
    /**
     * Stored apart from right_rate: nothing here computes the rate from right_num and
     * question_num, so they match only if the data sent them matching, e.g. 8 of 10 beside 80.
     */
    private int right_num;
    private int question_num;
    /**
     * Percent of questions answered.
     */
    private int answer_rate;
    /**
     * Time spent comes as three strings, so a total needs parsing, e.g. "1", "05" and "30" give 1
     * x 3600 + 5 x 60 + 30 = 3930 seconds.
     */
    private String hours;
    private String minute;
    private String second;
    private String submit_time;
    /**
     * The accessors isIs_show_analysis and setIs_show_analysis keep the bean property named
     * is_show_analysis in full.
     */
    private boolean is_show_analysis;
    private String share_image_url;
    /**
     * Both lists are null until set and are returned as stored, not copied.
     */
    private List<PartsBean> parts;
    private List<AnswerCardBean> answer_card;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getRight_rate() {
        return right_rate;
    }

    public void setRight_rate(int right_rate) {
        this.right_rate = right_rate;
    }

    public int getRight_num() {
        return right_num;
    }

    public void setRight_num(int right_num) {
        this.right_num = right_num;
    }

    public int getQuestion_num() {
        return question_num;
    }

    public void setQuestion_num(int question_num) {
        this.question_num = question_num;
    }

    public int getAnswer_rate() {
        return answer_rate;
    }

    public void setAnswer_rate(int answer_rate) {
        this.answer_rate = answer_rate;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getSubmit_time() {
        return submit_time;
    }

    public void setSubmit_time(String submit_time) {
        this.submit_time = submit_time;
    }

    public boolean isIs_show_analysis() {
        return is_show_analysis;
    }

    public void setIs_show_analysis(boolean is_show_analysis) {
        this.is_show_analysis = is_show_analysis;
    }

    public String getShare_image_url() {
        return share_image_url;
    }

    public void setShare_image_url(String share_image_url) {
        this.share_image_url = share_image_url;
    }

    public List<PartsBean> getParts() {
        return parts;
    }

    public void setParts(List<PartsBean> parts) {
        this.parts = parts;
    }

    public List<AnswerCardBean> getAnswer_card() {
        return answer_card;
    }

    public void setAnswer_card(List<AnswerCardBean> answer_card) {
        this.answer_card = answer_card;
    }

    /**
     * The result of one part of the paper.
     */
    public static class PartsBean implements Serializable {

        private int id;
        private String name;
        private int right_num;
        private int question_num;
        /**
         * A part's rate is a string here, unlike the int right_rate of the whole paper, so
         * comparing the two needs parsing.
         */
        private String right_rate;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getRight_num() {
            return right_num;
        }

        public void setRight_num(int right_num) {
            this.right_num = right_num;
        }

        public int getQuestion_num() {
            return question_num;
        }

        public void setQuestion_num(int question_num) {
            this.question_num = question_num;
        }

        public String getRight_rate() {
            return right_rate;
        }

        public void setRight_rate(String right_rate) {
            this.right_rate = right_rate;
        }
    }

    /**
     * One question on the answer card; status is e.g. "right" or "wrong".
     */
    public static class AnswerCardBean implements Serializable {

        /**
         * The card list keeps the order it was given in; nothing here sorts it by seq.
         */
        private int seq;
        /**
         * Status is text, so checks against it are string comparisons, and a value in a different
         * case does not match.
         */
        private String status;

        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
