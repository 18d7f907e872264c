/*
 * Groups the CollegeBean entries of one province under the province name, plus a select flag set
 * on the client.
 */
package com.melnono.data.home.model;

import java.io.Serializable;
import java.util.List;

/**
 * The colleges of one province.
 */
public class CollegesBean implements Serializable {

    private String province;
    /**
     * Null until set; the getter returns the stored list, so ticking an item read from it marks
     * the same CollegeBean held here.
     */
    private List<CollegeBean> college;
    /**
     * Local state: the province shown in the filter.
     */
    private boolean select;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public List<CollegeBean> getCollege() {
        return college;
    }

    public void setCollege(List<CollegeBean> college) {
        this.college = college;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
