/*
 * Receives the UpdateBean that VersionUpdateViewModel fetches from the server.
 */
package com.melnono.viewmodel.common.presenter;

import com.melnono.data.common.model.UpdateBean;

/**
 * 版本更新
 */

public interface VersionUpdatePresenter {
    void goToVersionUpdate(UpdateBean aBoolean);
}
