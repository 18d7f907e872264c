/*
 * Callback contract whose getUrl method receives a single ResumesUrlBean value.
 */
package com.melnono.viewmodel.user.presenter;

import com.melnono.data.user.model.ResumesUrlBean;

public interface ResumesPDFUrlPresenter {

    void getUrl(ResumesUrlBean resumesUrlBean);
}
