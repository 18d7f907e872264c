/** Stand-in for the BJY playback SDK's document list view model (SDK not served): no documents are given, so it emits no pages. */
package com.baijiayun.playback.viewmodel.impl;

import com.baijiayun.playback.bean.models.LPDocModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.viewmodel.DocListVM;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.List;

public class DocListVMImpl extends BaseVM implements DocListVM {
    private final Subject<List<LPDocModel>> docListSubject = BehaviorSubject.<List<LPDocModel>>create().toSerialized();
    private final Subject<Integer> pageIndexSubject = BehaviorSubject.<Integer>create().toSerialized();

    public DocListVMImpl(LPSDKContext sdkContext) {
        super(sdkContext);
    }

    @Override
    public Flowable<List<LPDocModel>> getObservableOfDocListChanged() {
        return docListSubject.toFlowable(BackpressureStrategy.MISSING);
    }

    @Override
    public Flowable<Integer> getObservableOfDocPageIndex() {
        return pageIndexSubject.toFlowable(BackpressureStrategy.MISSING);
    }

    @Override
    public void destroy() {
        docListSubject.onComplete();
        pageIndexSubject.onComplete();
    }
}
