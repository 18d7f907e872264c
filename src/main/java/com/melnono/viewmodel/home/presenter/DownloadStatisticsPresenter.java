/*
 * Callback contract with one no-argument method, which carries no result data.
 */
package com.melnono.viewmodel.home.presenter;

/**
 * 下载次数
 */

public interface DownloadStatisticsPresenter {
    void downloadStatistics();
}
