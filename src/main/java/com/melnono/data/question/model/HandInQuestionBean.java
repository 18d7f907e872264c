/*
 * Carries the result of handing in a mock exam: the test paper result id, which is 0 when never
 * set.
 */
package com.melnono.data.question.model;

import java.io.Serializable;

public class HandInQuestionBean implements Serializable {
    private int testpaper_result_id;

    public int getTestpaper_result_id() {
        return testpaper_result_id;
    }

    public void setTestpaper_result_id(int testpaper_result_id) {
        this.testpaper_result_id = testpaper_result_id;
    }
}
