/*
 * Carries a timed online test: the paper id, time limit, answer start time and mock end time, with
 * the questions grouped in parts. getOnlineTestQuestionsDetail emits it, and the getters return
 * fields as stored.
 */
package com.melnono.data.question.model;

import java.io.Serializable;
import java.util.List;

public class OnlineTestDetailBean implements Serializable {
    /**
     * 试卷id
     */
    private int testpaper_id;
    /**
     * 限时
     */
    private int limit_time;
    /**
     * 开始答题时间
     */
    private long start_answer_time;

    /**
     * 试题实体
     */
    private List<QuestionListBean> parts;

    /**
     * 结束时间
     */
    private long mock_end_time;

    public int getTestpaper_id() {
        return testpaper_id;
    }

    public void setTestpaper_id(int testpaper_id) {
        this.testpaper_id = testpaper_id;
    }

    /**
     * An int whose unit is not stated here, whereas both timestamps are longs.
     */
    public int getLimit_time() {
        return limit_time;
    }

    public void setLimit_time(int limit_time) {
        this.limit_time = limit_time;
    }

    public long getStart_answer_time() {
        return start_answer_time;
    }

    public void setStart_answer_time(long start_answer_time) {
        this.start_answer_time = start_answer_time;
    }

    /**
     * Null when the response has no parts, so callers check before iterating. Each part is a
     * QuestionListBean.
     */
    public List<QuestionListBean> getParts() {
        return parts;
    }

    public void setParts(List<QuestionListBean> parts) {
        this.parts = parts;
    }

    public long getMock_end_time() {
        return mock_end_time;
    }

    public void setMock_end_time(long mock_end_time) {
        this.mock_end_time = mock_end_time;
    }
}
