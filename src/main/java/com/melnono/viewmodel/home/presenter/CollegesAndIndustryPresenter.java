/*
 * Callback contract with one method that receives a single CollegesAndIndustryBean result.
 */
package com.melnono.viewmodel.home.presenter;

import com.melnono.data.home.model.CollegesAndIndustryBean;

/**
 *高端院校+行业题库
 */

public interface CollegesAndIndustryPresenter {
    void getCollegesAndIndustry(CollegesAndIndustryBean bean);
}
