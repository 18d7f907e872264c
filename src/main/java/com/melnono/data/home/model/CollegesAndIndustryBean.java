/*
 * Groups the career-talk filter choices: colleges as one CollegesBean per province, each with its
 * own CollegeBean list, and industries as a flat CollegeBean list, so both filters share the same
 * item type and its select flag.
 */
package com.melnono.data.home.model;

import java.io.Serializable;
import java.util.List;

/**
 * 院校和行业: the career-talk filter choices.
 */
public class CollegesAndIndustryBean implements Serializable {

    private List<CollegesBean> colleges;
    private List<CollegeBean> industry;

    public List<CollegesBean> getColleges() {
        return colleges;
    }

    public void setColleges(List<CollegesBean> colleges) {
        this.colleges = colleges;
    }

    public List<CollegeBean> getIndustry() {
        return industry;
    }

    public void setIndustry(List<CollegeBean> industry) {
        this.industry = industry;
    }
}
