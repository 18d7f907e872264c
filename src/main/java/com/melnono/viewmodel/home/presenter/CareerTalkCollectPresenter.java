/*
 * Callback contract with one no-argument method, which carries no result data.
 */
package com.melnono.viewmodel.home.presenter;

/**
 * 听课记录
 */

public interface CareerTalkCollectPresenter {
    void goToCareerTalkCollect();
}
