/** Stand-in for the BJY playback SDK's com.baijiayun.playback.viewmodel.DocListVM (SDK not served): the room's document pages and the page shown. */
package com.baijiayun.playback.viewmodel;

import com.baijiayun.playback.bean.models.LPDocModel;

import io.reactivex.Flowable;

import java.util.List;

public interface DocListVM {
    Flowable<List<LPDocModel>> getObservableOfDocListChanged();

    /** Index into the document page list. */
    Flowable<Integer> getObservableOfDocPageIndex();
}
