/*
 * Lists the user's addresses page by page in a pull-to-refresh RecyclerView. From the list the
 * user can edit, delete or pick a default address. Each action goes through its own view model,
 * and results return to this activity through the presenter callbacks. Every refresh, whether from
 * onResume, a delete or setting a default, resets page to 1. Load-more raises page, and
 * requestError rolls it back on failure. When "comefrom" is "coursebuy", choosing a default closes
 * the screen instead of reloading the list.
 */
package com.melnono.appjlr.user.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.melnono.appjlr.user.adapter.AddressListAdapter;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.common.utils.ToastUtils;
import com.melnono.data.user.model.AddressListBean;
import com.melnono.viewmodel.user.AddressEditViewModel;
import com.melnono.viewmodel.user.AddressListViewModel;
import com.melnono.viewmodel.user.SetttingDefaultAddressViewModel;
import com.melnono.viewmodel.user.presenter.AddressDefaultPresenter;
import com.melnono.viewmodel.user.presenter.AddressEditPresenter;
import com.melnono.viewmodel.user.presenter.AddressListPresenter;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class AddressListActivity extends BaseActivity implements AddressListPresenter, AddressDefaultPresenter, AddressEditPresenter, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    private AddressListViewModel mAddressListViewModel;
    private View emptyView;
    private AddressEditViewModel mAddressEditViewModel;
    private RecyclerView mAddressList;
    private AddressListAdapter mAddressListAdapter;
    private SetttingDefaultAddressViewModel mDefaultAddressViewModel;
    /**
     * The 1-based page sent to getAddressList. getAddressList uses it to decide between replacing
     * and appending the list.
     */
    private int page = 1;
    private String comeFrom;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * The item last sent as the default address, used to skip a repeat request. requestError
     * clears it.
     */
    private AddressListBean addressListBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
    }

    private void autoRefresh() {
        if (mRefreshLayout != null) {
            // Posting defers the automatic refresh to the view's message queue instead of running
            // it inside the lifecycle call. The refresh then reaches onRefresh through the
            // listener set in initView.
            mRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.autoRefresh();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so changes made in AddressEditActivity show up
        // without a manual pull.
        autoRefresh();
    }

    private void initListener() {
        mAddressListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, final View view, final int position) {
                //子view的点击事件
                int viewId = view.getId();
                AddressListBean item = (AddressListBean) mAddressListAdapter.getItem(position);
                // Closes the open swipe menu first so the row is not left open when the user
                // returns. The bundle's "edit" type and the id put AddressEditActivity in edit
                // mode.
                if (viewId == R.id.btn_edit) {
                    ((SwipeMenuLayout) adapter.getViewByPosition(position, R.id.root_view)).quickClose();

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", item);
                    mAddressListAdapter.close();
                    mAddressListAdapter.notifyDataSetChanged();
                    bundle.putString("address_type", "edit");
                    bundle.putString("id", item.getId() + "");
                    ActivityNavigator.navigator().navigateTo(AddressEditActivity.class, bundle);
                } else if (viewId == R.id.iv_check || viewId == R.id.lin_content) {
                    // Tapping the address already chosen in this screen sends no second request.
                    // It is remembered before the request returns and forgotten again on failure.
                    if (addressListBean == null || !addressListBean.equals(item)) {
                        if (mDefaultAddressViewModel == null) {
                            // The view model is built once, on the first tap, and registered with
                            // the base class through unSubscribeViewModel.
                            mDefaultAddressViewModel = new SetttingDefaultAddressViewModel(AddressListActivity.this, AddressListActivity.this, AddressListActivity.this);
                            unSubscribeViewModel(mDefaultAddressViewModel);
                        }
                        mDefaultAddressViewModel.setDefalutAddress(item.getId() + "");
                        addressListBean = item;
                    }
                } else if (viewId == R.id.btn_delete) {
                    ((SwipeMenuLayout) adapter.getViewByPosition(position, R.id.root_view)).quickClose();

                    // Built on the first delete and then reused. Its success callback is
                    // addressEdit below, which here means a delete finished.
                    if (mAddressEditViewModel == null) {
                        mAddressEditViewModel = new AddressEditViewModel(mContext, AddressListActivity.this, AddressListActivity.this);
                        unSubscribeViewModel(mAddressEditViewModel);
                    }
                    mAddressEditViewModel.deletaAddress(item.getId() + "");
                }
            }
        });
    }

    private void initNet() {
        if (mAddressListViewModel == null) {
            mAddressListViewModel = new AddressListViewModel(mContext, this, this);
            unSubscribeViewModel(mAddressListViewModel);
        }

        // The page number is sent as a string.
        mAddressListViewModel.getAddressList(page + "");
    }

    private void initView() {
        getToolBarHelper().setToolbarTitle("收货地址");
        getToolBarHelper().setToolbarRightImgVisibility(View.VISIBLE);
        getToolBarHelper().getToolbarImgRight().setImageResource(R.mipmap.user_add_address);
        getToolBarHelper().getToolbarImgRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("address_type", "add");
                ActivityNavigator.navigator().navigateTo(AddressEditActivity.class, bundle);
            }
        });

        comeFrom = getIntent().getStringExtra("comefrom");
        mAddressList = (RecyclerView) findViewById(R.id.recy_list);

        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh);

        mAddressList.setLayoutManager(new LinearLayoutManager(mContext));
        mAddressListAdapter = new AddressListAdapter(R.layout.item_address_list);
        mAddressList.setAdapter(mAddressListAdapter);

        // Inflated against the RecyclerView's parent without attaching it, so its layout params
        // fit. The adapter shows it only after the first result or error.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) mAddressList.getParent(), false);
        TextView tvHint = (TextView) emptyView.findViewById(R.id.tv_hint);
        tvHint.setText("您还没有添加收货地址,请添加一个吧");
        mRefreshLayout.setOnRefreshListener(this);
        mAddressListAdapter.setOnLoadMoreListener(this, mAddressList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_list;
    }

    @Override
    public void getAddressList(List<AddressListBean> addressListBeanList) {
        int size = addressListBeanList == null ? 0 : addressListBeanList.size();
        // Page 1 replaces the whole list, which also clears it when the result is null or empty.
        // Later pages append only when they hold items.
        if (page == 1) {
            mAddressListAdapter.setNewData(addressListBeanList);
        } else if (size > 0) {
            mAddressListAdapter.addData(addressListBeanList);
        }
        // Ten items are taken as a full page. For example, 7 items on page 2 end load-more for
        // good, while exactly 10 leave it open for page 3.
        if (size < 10) {
            mAddressListAdapter.loadMoreEnd();
        } else {
            mAddressListAdapter.loadMoreComplete();
        }
        mRefreshLayout.finishRefresh();
        // Turns load-more back on, since onRefresh switched it off so a refresh and a load-more do
        // not run together.
        mAddressListAdapter.setEnableLoadMore(true);
        mAddressListAdapter.setEmptyView(emptyView);
    }

    @Override
    public void setDefaultAddress() {
        ToastUtils.showShort(mContext, "设置成功");
        // A buyer who came from a course purchase is sent straight back. Otherwise the list
        // reloads from page 1 to show the new default.
        if (!TextUtils.isEmpty(comeFrom) && "coursebuy".equals(comeFrom)) {
            finish();
        } else {
            onRefresh(mRefreshLayout);
        }
    }

    @Override
    public void addressEdit() {
        ToastUtils.showShort(mContext, "删除成功");
        // Triggered after a delete succeeds, and reloads the list from page 1.
        autoRefresh();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page counter moves forward before the request and is rolled back if the request
        // fails.
        page++;
        initNet();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resets to the first page and blocks load-more until getAddressList or an error turns it
        // back on.
        page = 1;
        mAddressListAdapter.setEnableLoadMore(false);
        initNet();
    }

    @Override
    public void requestError(String msg) {
        super.requestError(msg);
        // Clearing the remembered default lets the same item be tapped again after a failed
        // request.
        addressListBean = null;
        mRefreshLayout.finishRefresh();
        mAddressListAdapter.setEnableLoadMore(true);
        // The page is rolled back only when a load-more was in progress, so a retry asks for the
        // same page again. A failed refresh leaves page at 1.
        if (mAddressListAdapter.isLoading()) {
            page--;
            mAddressListAdapter.loadMoreFail();
        }
        mAddressListAdapter.setEmptyView(emptyView);
    }

    @Override
    public void logInError() {
        // Ends the refresh spinner and re-enables load-more. Unlike requestError, it neither rolls
        // back page nor clears the remembered default.
        super.logInError();
        mRefreshLayout.finishRefresh();
        mAddressListAdapter.setEnableLoadMore(true);
        mAddressListAdapter.setEmptyView(emptyView);
    }
}
