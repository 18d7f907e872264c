/*
 * Implementers receive a list of SpecifyNodeBean items through getSpecifyNode, the only method
 * declared.
 */
package com.melnono.viewmodel.question.presenter;

import com.melnono.data.question.model.SpecifyNodeBean;

import java.util.List;

public interface SpecifyNodePresenter {

    /**
     * 描述 ：具体问题
     **/
    void getSpecifyNode(List<SpecifyNodeBean> list);

}
