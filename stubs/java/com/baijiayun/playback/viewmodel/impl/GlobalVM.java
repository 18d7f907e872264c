/** Stand-in for the BJY playback SDK's com.baijiayun.playback.viewmodel.impl.GlobalVM (SDK not served): room-wide signals; mockClearCache tells every view model to drop what it shows. */
package com.baijiayun.playback.viewmodel.impl;

import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.context.LPSDKContext;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class GlobalVM extends BaseVM {
    private final Subject<LPMockClearCacheModel> clearCacheSubject = PublishSubject.<LPMockClearCacheModel>create().toSerialized();

    public GlobalVM(LPSDKContext sdkContext) {
        super(sdkContext);
    }

    public Observable<LPMockClearCacheModel> getObservableOfMockClearCache() {
        return clearCacheSubject;
    }

    public void mockClearCache() {
        clearCacheSubject.onNext(new LPMockClearCacheModel());
    }

    @Override
    public void destroy() {
        clearCacheSubject.onComplete();
    }
}
