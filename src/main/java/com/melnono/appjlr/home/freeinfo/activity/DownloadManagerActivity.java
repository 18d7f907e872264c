/*
 * Lists the current user's finished free-material downloads and lets the user open or delete them.
 * On create it builds the list and an empty-state view, then reads every download task on an IO
 * thread. It keeps the tasks whose key carries the user's "&&&type2&&" marker and whose state is
 * 4, and hands that list to FreeDownloadAdapter on the main thread. A popup menu can narrow the
 * list to one category, swapping the adapter onto a filtered list. Row taps clear the item's
 * new-download flag and open PDFs, while the delete button asks for confirmation, removes the task
 * and announces the deletion over RxBus.
 */
package com.melnono.appjlr.home.freeinfo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.home.activity.PdfLookActivity;
import com.melnono.appjlr.home.freeinfo.adapter.FreeDownloadAdapter;
import com.melnono.appjlr.view.AlertDialog;
import com.melnono.appjlr.view.popwindow.MoreMenuPopWindow;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.common.utils.RxBus;
import com.melnono.common.utils.ToastUtils;
import com.melnono.data.home.model.FreeInfoBean;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.lzy.okserver.download.db.DownloadDBManager;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.zhl.cbdialog.CBDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Receives row child clicks from FreeDownloadAdapter through onItemChildClick, which initListener
 * registers.
 */
public class DownloadManagerActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {
    private RecyclerView mDownloadList;
    private FreeDownloadAdapter freeDownloadAdapter;
    /**
     * All completed tasks for the current user, filled once in initDownload and never filtered in
     * place, so every category selection starts from it.
     */
    private ArrayList<DownloadInfo> mDataList;
    /**
     * Reused buffer for the filtered view, cleared and refilled by selectList; after a category is
     * chosen it becomes the adapter's data list, so deletes then act on it.
     */
    private ArrayList<DownloadInfo> mCurrentList;
    private View emptyView;
    /**
     * Menu labels, in the same order as the handlers that map tv_choose1, tv_choose2 and
     * tv_choose3 to "bank", "rcc" and "accounting".
     */
    private String[] title = {"银行资料","农信社资料","会计资料"};
    private MoreMenuPopWindow mChoosePopWindow;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_manager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView creates freeDownloadAdapter, which both initDownload's
        // completion callback and initListener use.
        initView();
        initDownload();
        initListener();
    }

    private void initListener() {
        freeDownloadAdapter.setOnItemChildClickListener(this);

    }

    /**
     * The task scan runs on an IO thread and fills mDataList directly, with nothing passed through
     * onNext; the main-thread onCompleted then shows the list. The subscription is bound to
     * DESTROY, so a completion that arrives after the screen closes does not touch the adapter.
     */
    private void initDownload() {
        mDataList = new ArrayList();
        mCurrentList = new ArrayList();
        //数据库中获取数据
       Observable.create(new Observable.OnSubscribe<List<DownloadInfo>>() {
           @Override
           public void call(Subscriber<? super List<DownloadInfo>> subscriber) {
               List<DownloadInfo> allTask = DownloadService.getDownloadManager().getAllTask();
               for (int i = 0; i < allTask.size(); i++) {
                   // A task is kept only when its key contains the marker followed by the cached
                   // user id and its state is 4; a task for another user id, or one still
                   // downloading, is skipped.
                   DownloadInfo downloadInfo = allTask.get(i);
                   //状态4：下载完成
                   if (downloadInfo.getTaskKey().contains("&&&type2&&" + mACache.getAsString("my_user_id")) && (downloadInfo.getState() == DownloadManager.FINISH)) {
                       mDataList.add(downloadInfo);
                   }
               }
               subscriber.onCompleted();
           }
       }).subscribeOn(Schedulers.io())
               .compose(this.<List<DownloadInfo>>bindUntilEvent(ActivityEvent.DESTROY))
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new Subscriber() {
                   @Override
                   public void onCompleted() {
                       // The adapter receives the same mDataList instance, not a copy, until a
                       // category filter replaces it.
                       freeDownloadAdapter.setNewData(mDataList);
                       freeDownloadAdapter.notifyDataSetChanged();
                   }

                   @Override
                   public void onError(Throwable throwable) {

                   }

                   @Override
                   public void onNext(Object o) {

                   }
               });
    }

    private void initView() {
        getToolBarHelper().setToolbarTitle("资料下载管理");
        getToolBarHelper().getToolbarImgRight().setImageResource(R.mipmap.home_more);
        // The more button starts hidden; its popup is built on the first click and reused after
        // that.
        getToolBarHelper().getToolbarImgRight().setVisibility(View.GONE);
        getToolBarHelper().getToolbarImgRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChoosePopWindow == null) {
                    mChoosePopWindow = MoreMenuPopWindow.Builder(mContext,title, onClickListener);
                }
                mChoosePopWindow.open(v);
            }
        });
        mDownloadList = (RecyclerView) findViewById(R.id.recy_list);
        mDownloadList.setLayoutManager(new LinearLayoutManager(mContext));
        freeDownloadAdapter = new FreeDownloadAdapter(R.layout.item_free_info_down_manager);
        mDownloadList.setAdapter(freeDownloadAdapter);
        // Inflated against the list's parent without attaching it; it becomes the adapter's empty
        // view only once a filter is applied, so an empty unfiltered list shows no hint.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) mDownloadList.getParent(), false);
        TextView mTipContent = (TextView) emptyView.findViewById(R.id.tv_hint);
        mTipContent.setText("资料空空如也");
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_choose1) {
                selectList("bank");
            } else if (id == R.id.tv_choose2) {
                selectList("rcc");
            } else if (id == R.id.tv_choose3) {
                selectList("accounting");
            }
            // Dismisses after any of the three entries; a click on another view id only dismisses.
            mChoosePopWindow.dismiss();
        }
    };

    /**
     * Keeps items whose FreeInfoBean type equals the given code, so "rcc" keeps only items whose
     * getType() is "rcc". It always restarts from the full mDataList, so switching categories
     * never narrows an already filtered list. The cast expects every completed item's data to be a
     * FreeInfoBean.
     */
    private void selectList(String type) {
        mCurrentList.clear();
        for (DownloadInfo info : mDataList) {
            if (TextUtils.equals(((FreeInfoBean)info.getData()).getType(), type)) {
                mCurrentList.add(info);
            }
        }
        freeDownloadAdapter.setNewData(mCurrentList);
        freeDownloadAdapter.notifyDataSetChanged();
        freeDownloadAdapter.setEmptyView(emptyView);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        int id = view.getId();
        if (id == R.id.ll_root) {
                DownloadInfo downloadInfo = freeDownloadAdapter.getItem(position);

                if(downloadInfo.getData()!=null && downloadInfo.getData() instanceof FreeInfoBean) {

                    FreeInfoBean bank = (FreeInfoBean) downloadInfo.getData();
                    // Clearing isNewDownload and writing it back through DownloadDBManager is what
                    // stops FreeInfoActivity's red-dot check from counting this file as new.
                    bank.isNewDownload=false;
                    DownloadDBManager.INSTANCE.update(downloadInfo);
                    //如果是pdf文件，直接预览
                    Intent intent = new Intent();
                    if (TextUtils.equals(bank.getFile_type(), "pdf")) {
                        intent.putExtra("id", bank.getId() + "");
                        intent.putExtra("download_url",downloadInfo.getUrl());
                        intent.putExtra("title", bank.getTitle());
                        // The path is the target folder and the file name joined with no separator
                        // added.
                        intent.putExtra("pdfpath",downloadInfo.getTargetFolder()+downloadInfo.getFileName());
                        intent.putExtra("type","free_recourse");
                        ActivityNavigator.navigator().navigateTo(PdfLookActivity.class, intent);
                    } else {
                        ToastUtils.showShort(mContext,"该文件不是pdf文件");
                    }
                    // Refreshes the row so it redraws without its new-download state, whether or
                    // not the file was a PDF.
                    adapter.notifyItemChanged(position);
                }
        } else if (id == R.id.btn_delete) {
                AlertDialog.creatAlertDialog(mContext, "您确定要删除该文件？", "", "确认删除", "还没想好", true, new CBDialogBuilder.onDialogbtnClickListener() {
                    @Override
                    public void onDialogbtnClick(Context context, Dialog dialog, int whichBtn) {
                        switch (whichBtn) {
                            // Only button 0 acts; any other button just closes the dialog.
                            // position is the one captured when the row was clicked.
                            case 0://确认删除
                                // The task is removed from the download manager by its key, with
                                // the true flag, before its row is removed from the adapter's
                                // current data list.
                                DownloadService.getDownloadManager().removeTask(freeDownloadAdapter.getData().get(position).getTaskKey(),true);
                                freeDownloadAdapter.getData().remove(position);
                                freeDownloadAdapter.notifyDataSetChanged();
                                // Subscribers to this event tag can refresh their own views after
                                // a deletion.
                                RxBus.get().post("DELETE_FREE_INFO", "资料删除");
                                break;
                        }
                    }
                }).show();
        }
    }
}
