/*
 * Holds three selectable option lists of one shared item type, CourseInfoItemBean; in the sample
 * each item has a name, an id and an is_selected flag that starts false. The bean only stores the
 * lists and returns them as held, with no selection logic of its own.
 */
package com.melnono.data.course.model;

import java.io.Serializable;
import java.util.List;

public class CourseInfoBean implements Serializable {

    /**
     * bank_list : [{"name":"国考","id":1,"is_selected":false},{"name":"省考","id":2,"is_selected":false},{"name":"事业单位","id":3,"is_selected":false},{"name":"选调生","id":4,"is_selected":false},{"name":"银行","id":5,"is_selected":false},{"name":"职业能力倾向测试","id":7,"is_selected":false},{"name":"论述","id":10,"is_selected":false},{"name":"面试","id":18,"is_selected":false},{"name":"公共基础知识","id":19,"is_selected":false},{"name":"国企","id":20,"is_selected":false},{"name":"教师","id":21,"is_selected":false}]
     * qualification_list : [{"name":"基础","id":6,"is_selected":false},{"name":"国考","id":16,"is_selected":false},{"name":"省考","id":24,"is_selected":false},{"name":"事业单位","id":30,"is_selected":false},{"name":"选调生","id":36,"is_selected":false},{"name":"银行","id":42,"is_selected":false}]
     * common_course_category : [{"name":"全部","id":39,"is_selected":false},{"name":"听课","id":40,"is_selected":false},{"name":"服务","id":41,"is_selected":false}]
     */

    private List<CourseInfoItemBean> bank_list;
    /**
     * Ids need not be contiguous: the sample bank_list has 11 entries with ids from 1 to 21 and
     * gaps, and qualification_list runs 6, 16, 24, 30, 36, 42.
     */
    private List<CourseInfoItemBean> qualification_list;
    /**
     * Three entries in the sample, ids 39 to 41.
     */
    private List<CourseInfoItemBean> common_course_category;

    public List<CourseInfoItemBean> getBank_list() {
        return bank_list;
    }

    public List<CourseInfoItemBean> getQualification_list() {
        return qualification_list;
    }

    public void setBank_list(List<CourseInfoItemBean> bank_list) {
        this.bank_list = bank_list;
    }

    public void setQualification_list(List<CourseInfoItemBean> qualification_list) {
        this.qualification_list = qualification_list;
    }

    public List<CourseInfoItemBean> getCommon_course_category() {
        return common_course_category;
    }

    public void setCommon_course_category(List<CourseInfoItemBean> common_course_category) {
        this.common_course_category = common_course_category;
    }
}
