/*
 * Callback contract with one method that receives a list of CertificateTypeBean results.
 */
package com.melnono.viewmodel.home.presenter;

import com.melnono.data.home.model.CertificateTypeBean;

import java.util.List;

/**
 * 从业资格
 */

public interface CertificateTypePresenter {
    void getCertificateType(List<CertificateTypeBean> result);
}
