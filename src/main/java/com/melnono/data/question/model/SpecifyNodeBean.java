package com.melnono.data.question.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 专项练习知识点: a knowledge-point tree node. level comes from the server (1 for the top);
 * the rest of the local state is set by SpecialExerciseAdapter when a node is expanded.
 */
public class SpecifyNodeBean implements Serializable {

    private int id;
    private String name;
    private int level;
    private int answer_num;
    private int question_num;
    private String right_rate;
    private List<SpecifyNodeBean> children;
    /**
     * Local state: children shown.
     */
    private boolean expand;
    /**
     * Local state: last child of its parent.
     */
    private boolean last;
    /**
     * Local state: id of the level-1 node this node belongs to.
     */
    private int rootParentId;
    /**
     * Local state: the parent node; not serialized (it would loop back).
     */
    private SpecifyNodeBean parentTreeBean;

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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getAnswer_num() {
        return answer_num;
    }

    public void setAnswer_num(int answer_num) {
        this.answer_num = answer_num;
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

    public List<SpecifyNodeBean> getChildren() {
        return children;
    }

    public void setChildren(List<SpecifyNodeBean> children) {
        this.children = children;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public void setRootParentId(int rootParentId) {
        this.rootParentId = rootParentId;
    }

    @JSONField(deserialize = false)
    public void setParentTreeBean(SpecifyNodeBean parentTreeBean) {
        this.parentTreeBean = parentTreeBean;
    }
}
