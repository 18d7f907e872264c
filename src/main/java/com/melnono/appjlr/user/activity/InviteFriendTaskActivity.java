/*
 * Shows the user's invite-friend tasks for earning coins and lets them share an invite link.
 * onCreate builds the list and then asks the view model for the current page. The result comes
 * back through getInviteFriendTask, which fills the adapter, records the share URL and sets the
 * load-more state. The invite button opens the share popup only once a URL has arrived. The error
 * and login-failure callbacks also attach the empty view, so a failed request still leaves a hint.
 */
package com.melnono.appjlr.user.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.user.adapter.InviteFriendTaskAdapter;
import com.melnono.appjlr.view.popwindow.UmengSharePop;
import com.melnono.data.user.model.InviteFriendTaskBean;
import com.melnono.viewmodel.user.InviteFriendTaskViewModel;
import com.melnono.viewmodel.user.presenter.InviteFriendTaskPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class InviteFriendTaskActivity extends BaseActivity implements View.OnClickListener, InviteFriendTaskPresenter {


    private InviteFriendTaskViewModel viewModel;
    private ImageView ivBack,ivAvatar;
    private RecyclerView rvInvitefriend;
    private InviteFriendTaskAdapter adapter;
    private TextView tvInvite;
    private View emptyView;
    /**
     * Page requested from the view model; getInviteFriendTask replaces the list when this is 1 and
     * appends otherwise.
     */
    private int page = 1;
    /**
     * Share link from the most recent response that had a non-empty h5 url; it is null until then,
     * so the invite button does nothing.
     */
    private String url;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initNet();
    }

    private void initView() {
        mToolBarHelper.setToolbarTitle("邀请好友赚金币");
        mToolBarHelper.setToolbarRightImgVisibility(View.GONE);
        ivBack = mToolBarHelper.getToolbarBack();
        ivBack.setOnClickListener(this);
        ivAvatar = findViewById(R.id.iv_avatar);
        tvInvite = findViewById(R.id.tv_invite);
        tvInvite.setOnClickListener(this);
        rvInvitefriend = findViewById(R.id.rv_invitefriend);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvInvitefriend.setLayoutManager(manager);
        Glide.with(mContext).load(mACache.getAsString("user_avatar")).dontAnimate().
                placeholder(R.mipmap.default_head).error(R.mipmap.default_head).into(ivAvatar);
        adapter = new InviteFriendTaskAdapter(R.layout.adapter_invitefriend_task);
        // Inflated against the list's parent without attaching it, and set on the adapter only
        // after a response or an error, so no hint shows while the first request is loading.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) rvInvitefriend.getParent(), false);
        TextView tvText = emptyView.findViewById(R.id.tv_hint);
        tvText.setText("快去邀请好友吧");
        rvInvitefriend.setAdapter(adapter);
    }

    private void initNet() {
        if (viewModel == null) {
            viewModel = new InviteFriendTaskViewModel(this, this, this);
        }
        // Fetches the current page; the answer arrives in getInviteFriendTask or in one of the
        // error callbacks.
        viewModel.getInviteFriendTask(page);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invitefriend_task;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view == ivBack) {
            finish();
        } else if (view == tvInvite) {
            if (!TextUtils.isEmpty(url)) {
                // Opens the share popup typed invite_user with the server-provided URL; the share
                // id is passed as an empty string.
                UmengSharePop.Builder(this).setShareId("").setShareType("invite_user").setShareData("分享专属链接，获取金币换课程~","示例课堂",url,"").open();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // viewModel exists only once initNet has run, so the null check guards against a destroy
        // that happens before it.
        if (viewModel != null) {
            viewModel.onDestroy();
        }
    }

    @Override
    public void getInviteFriendTask(InviteFriendTaskBean bean) {
        if (bean != null) {
            // A response without an h5 url keeps the link stored earlier.
            if (!TextUtils.isEmpty(bean.getH5_url())) {
                url = bean.getH5_url();
            }
            if (page == 1) {
                adapter.setNewData(bean.getTasks());
            } else {
                adapter.addData(bean.getTasks());
            }
            // Ten or more tasks count as a full page, so loading is marked complete and more can
            // be requested; fewer, or a null list, ends paging. For example, 7 tasks on page 1
            // replace the list and call loadMoreEnd.
            if (bean.getTasks() != null && bean.getTasks().size() >= 10) {
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }
            adapter.setEnableLoadMore(true);
        }
        // Set even when bean is null, so an empty response still shows the invite hint.
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void requestError(String errorMessage) {
        super.requestError(errorMessage);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void logInError() {
        super.logInError();
        adapter.setEmptyView(emptyView);
    }
}
