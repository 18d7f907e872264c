/*
 * Loads one kind of message, named by the "message_type" argument, into a reversed list that grows
 * upward as pages arrive through pull-to-refresh. init builds the list and asks the view model for
 * the first page, and the view model answers through getMessageList. That method appends each page
 * to messageList, the same list the adapter reads. Every request passes the id of the last item
 * held, or 0 when the list is empty. Once a page comes back null or empty, hasNext and the refresh
 * gesture are switched off for the rest of the fragment's life.
 */
package com.melnono.appjlr.home.message.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.home.message.adapter.MessageListAdapter;
import com.melnono.common.utils.DateUtils;
import com.melnono.data.home.model.MessageBean;
import com.melnono.viewmodel.home.MessageListViewModel;
import com.melnono.viewmodel.home.presenter.MessageListPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */

public class MessageListFragment extends BaseFragment implements MessageListPresenter,OnRefreshListener {

    private RecyclerView rv_messagelist;
    private LinearLayoutManager layoutManager;
    private ArrayList<MessageBean> messageList;
    private MessageListAdapter adapter;
    private MessageListViewModel viewModel;
    private SmartRefreshLayout mRefreshLayout;
    private boolean hasNext = true;
    private RelativeLayout rl_empty;

    private String messageType;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_messagelist;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        init();
    }

    private void init() {
        rv_messagelist = mRootView.findViewById(R.id.rv_messagelist);
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Reverse layout plus stack-from-end puts position 0 at the bottom and each later item
        // above it. Items appended to the list therefore appear at the top, where the pull gesture
        // starts.
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        rv_messagelist.setLayoutManager(layoutManager);
        messageList = new ArrayList<>();
        mRefreshLayout = mRootView.findViewById(R.id.swipe_refresh);
        mRefreshLayout.setOnRefreshListener(this);
        // Only the pull-down gesture fetches pages; load-more from the other end is off.
        mRefreshLayout.setEnableLoadMore(false);
        adapter = new MessageListAdapter(mContext);
        adapter.setMessages(messageList);
        rv_messagelist.setAdapter(adapter);
        rl_empty = mRootView.findViewById(R.id.rl_empty);

        if (getArguments() != null) {
            messageType = getArguments().getString("message_type", "");
        }
        if (viewModel == null) {
            viewModel = new MessageListViewModel(mContext, this, this);
        }

        // With no arguments, or an empty type, no request is made and the list stays blank.
        if (!TextUtils.isEmpty(messageType)) {
            int topid = 0;
            // messageList was created empty a few lines above, so topid is always 0 on this first
            // request.
            if (messageList.size()>0){
                topid = messageList.get(messageList.size()-1).getId();
            }
            viewModel.getMessageList(messageType,topid);
        }
    }

    @Override
    public void getMessageList(List<MessageBean> messageBeanList) {
        mRefreshLayout.finishRefresh();
        if (messageBeanList != null && messageBeanList.size() > 0) {
            //如果最早的消息与最晚的消息在同一天中，则更新的消息不显示时间。
            if (messageList.size() > 0 && messageList != null) {
                MessageBean lastMessageBean = messageList.get(messageList.size() - 1);
                MessageBean firstMessageBean = messageBeanList.get(0);
                // Two messages share a day when their created_at values fall in the same local
                // day, so the old last item loses its date when the new page starts on that day.
                if (DateUtils.getDate(lastMessageBean.getCreated_at()).equals(DateUtils.getDate(firstMessageBean.getCreated_at()))) {
                    lastMessageBean.setShowDate(false);
                }
            }
            messageList.addAll(messageBeanList);
            adapter.notifyDataSetChanged();

            // Position 0 is the bottom row in the reversed layout; only the first page scrolls there.
            if (messageList.size() == messageBeanList.size()) {
                rv_messagelist.scrollToPosition(0);
            }
        } else {
            // A null or empty page ends paging: no later pull will request again.
            hasNext = false;

            mRefreshLayout.setEnabled(false);
            // The empty view appears only when nothing at all was loaded.
            if (messageList.size() <= 0) {
                rl_empty.setVisibility(View.VISIBLE);
            } else {
                rl_empty.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view model exists only after init ran, hence the null check.
        if (viewModel != null) {
            viewModel.onDestroy();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (hasNext) {
            // Requests only when the last list item, the topmost row in the reversed layout, is on
            // screen.
            if (layoutManager.findLastVisibleItemPosition() == messageList.size() - 1) {
                int topId = 0;
                if (messageList.size() > 0) {
                    topId = messageList.get(messageList.size() - 1).getId();
                }
                viewModel.getMessageList(messageType, topId);
            }
        }
    }
}
