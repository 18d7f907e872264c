/*
 * Forwards DocListVM's document-list and page-index streams to a PPT view interface, delivering
 * both on the Android main thread. Nothing is subscribed until start is called; stop disposes both
 * subscriptions. destroy just calls stop. A page change may also raise the view's page limit,
 * depending on the current user's role.
 */
package com.baijiayun.playback.viewmodel.impl;

import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.viewmodel.DocListVM;
import com.baijiayun.playback.viewmodel.PPTVM;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class PPTVMImpl extends BaseVM implements PPTVM {
    private LPPPTFragmentInterface pptFragment;
    private DocListVM docListVM;
    private Disposable docListDisposable;
    private Disposable docPageIndexDisposable;

    public PPTVMImpl(LPPPTFragmentInterface pptFragment, LPSDKContext playerSDKContext, DocListVM docListVM) {
        super(playerSDKContext);
        this.docListVM = docListVM;
        this.pptFragment = pptFragment;
    }

    @Override
    public void start() {
        // onBackpressureBuffer(1000) queues up to 1000 items while the main thread catches up; by
        // RxJava's default, an overflow ends the stream with an error.
        docListDisposable = docListVM.getObservableOfDocListChanged()
                .onBackpressureBuffer(1000)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDocListChanged);

        docPageIndexDisposable = docListVM.getObservableOfDocPageIndex()
                .onBackpressureBuffer(1000)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDocPageIndexChanged);
    }

    private void onDocListChanged(List docList) {
        // Events are dropped when no view was supplied.
        if (pptFragment != null) {
            pptFragment.initDocList(docList);
        }
    }

    private void onDocPageIndexChanged(Integer pageIndex) {
        if (pptFragment != null) {
            // Audiences, including a missing current user, get their maximum page raised to the
            // incoming index before the page moves. Teachers and assistants move without the limit
            // being changed.
            if (getLPSDKContext().getCurrentUser() == null || !getLPSDKContext().isTeacherOrAssistant()) {
                pptFragment.setMaxPage(pageIndex);
            }
            pptFragment.updatePage(pageIndex, false);
        }
    }

    @Override
    public void stop() {
        LPRxUtils.dispose(docListDisposable);
        LPRxUtils.dispose(docPageIndexDisposable);
    }

    @Override
    public void destroy() {
        stop();
    }
}
