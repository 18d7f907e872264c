/*
 * Models one question: its stem and parent stem, options, correct answer, the user's answer,
 * analysis and metadata such as type, source, correct rate and favourite and mark flags. String
 * getters turn null or empty into "". Lists and ints are returned as stored, except that
 * user_answer starts as an empty list.
 */
package com.melnono.data.question.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionBean implements Serializable {
    private String analysis;

    /**
     * The correct answer is a list of integers so it can hold several values. It is null when
     * unset, unlike user_answer.
     */
    private List<Integer> answer;

    private String easy_option;

    /**
     * is_favorite and is_mark are int flags that default to 0.
     */
    private int is_favorite;

    /**
     * 父id
     */
    private int parent_id;

    /**
     * Each option has an int id and text. Null when the response gives no options.
     */
    private List<QuestionOptions> options;

    private String knowledge_point;

    private String parent_stem;

    private String right_rate;

    private String stem;

    private String type;

    private String type_title;
    private String source;

    /**
     * 是否标记
     */
    private int is_mark;

    /**
     * 题目ID
     */
    private int id;

    /**
     * 序号
     */
    private int seq;

    /**
     * A display label kept as text, beside the numeric seq below.
     */
    private String show_seq;

    /**
     * Starts as an empty list so answers can be added with no null check. setUser_answer replaces
     * it, and passing null brings null back.
     */
    private List<Integer> user_answer = new ArrayList<>();

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setType_title(String type_title) {
        this.type_title = type_title;
    }

    /**
     * The string getters map null or empty to "", so UI code can show them directly.
     */
    public String getType_title() {
        return TextUtils.isEmpty(type_title) ? "" : type_title;
    }

    public String getType() {
        return TextUtils.isEmpty(type) ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setAnswer(List<Integer> answer) {
        this.answer = answer;
    }

    public void setUser_answer(List<Integer> user_answer) {
        this.user_answer = user_answer;
    }

    public List<Integer> getAnswer() {
        return answer;
    }

    /**
     * Returns the live list, not a copy, so changes made through it change this bean.
     */
    public List<Integer> getUser_answer() {
        return user_answer;
    }


    public List<QuestionOptions> getOptions() {
        return options;
    }

    public String getAnalysis() {
        return TextUtils.isEmpty(analysis) ? "" : analysis;
    }

    public String getEasy_option() {
        return TextUtils.isEmpty(easy_option) ? "" : easy_option;
    }

    public String getKnowledge_point() {
        return TextUtils.isEmpty(knowledge_point) ? "" : knowledge_point;
    }

    public String getParent_stem() {
        return TextUtils.isEmpty(parent_stem) ? "" : parent_stem;
    }

    public String getRight_rate() {
        return TextUtils.isEmpty(right_rate) ? "" : right_rate;
    }

    public String getStem() {
        return TextUtils.isEmpty(stem) ? "" : stem;
    }


    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public void setEasy_option(String easy_option) {
        this.easy_option = easy_option;
    }

    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }

    public void setKnowledge_point(String knowledge_point) {
        this.knowledge_point = knowledge_point;
    }

    public void setOptions(List<QuestionOptions> options) {
        this.options = options;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public void setParent_stem(String parent_stem) {
        this.parent_stem = parent_stem;
    }

    public void setRight_rate(String right_rate) {
        this.right_rate = right_rate;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public String getSource() {
        return TextUtils.isEmpty(source) ? "" : source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setIs_mark(int is_mark) {
        this.is_mark = is_mark;
    }

    public int getIs_mark() {
        return is_mark;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getSeq() {
        return seq;
    }

    public String getShow_seq() {
        return TextUtils.isEmpty(show_seq) ? "" : show_seq;
    }

    public void setShow_seq(String show_seq) {
        this.show_seq = show_seq;
    }

    /**
     * One option of a question, an id with its text. getContent returns "" for null or empty text.
     */
    public static class QuestionOptions implements Serializable {
        private int id;//选项id

        private String content;//每个选项

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getContent() {
            return TextUtils.isEmpty(content) ? "" : content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
