/*
 * Shows a paged, filterable list of career talks. onCreate looks up the views, wires the
 * listeners, requests college and industry filter data, then posts an automatic refresh. Each
 * refresh resets page to 1 and asks CareerTalkListViewModel for a page, using the shared fields
 * province, college_id, industry_id, keyword and status; load-more increments page and repeats the
 * request. getCareerTalkList replaces the list for page 1 and appends for later pages. The filter
 * items and the search box only overwrite those fields and call autoRefresh, so each filter change
 * reloads from page 1 with the latest values.
 */
package com.melnono.appjlr.home.careertalk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.base.ToolBarType;
import com.melnono.appjlr.home.careertalk.adapter.CareerTalkAdapter;
import com.melnono.appjlr.view.ClearAllEditText;
import com.melnono.appjlr.view.PullDownFiltrate.BaseQuickPullDownFIlrateItem;
import com.melnono.appjlr.view.PullDownFiltrate.PullDownFiltrateView;
import com.melnono.appjlr.view.popwindow.SelectCollegesPopWindow;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.common.utils.KeyBoardUtils;
import com.melnono.common.utils.ToastUtils;
import com.melnono.data.home.model.CareerTalkBean;
import com.melnono.data.home.model.CollegeBean;
import com.melnono.data.home.model.CollegesAndIndustryBean;
import com.melnono.data.home.model.CollegesBean;
import com.melnono.viewmodel.home.CareerTalkListViewModel;
import com.melnono.viewmodel.home.CollegesAndIndustryViewModel;
import com.melnono.viewmodel.home.presenter.CareerTalkListPresenter;
import com.melnono.viewmodel.home.presenter.CollegesAndIndustryPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园宣讲会
 */
public class CareerTalkActivity extends BaseActivity implements View.OnClickListener,
        OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, CollegesAndIndustryPresenter, CareerTalkListPresenter {

    private ImageView iv_back;
    private ImageView iv_collect_list;
    private ImageView iv_search;
    private ClearAllEditText ed_search;
    private TextView tv_cancel;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * 1-based page sent with each request. onRefresh resets it to 1 and onLoadMoreRequested
     * increments it. getCareerTalkList reads it to choose between replacing and appending.
     */
    private int page = 1;
    private PullDownFiltrateView pulldownview;

    private CollegesAndIndustryViewModel mCollegesAndIndustryViewModel;
    /**
     * Filter values sent with every list request. The defaults "不限" and "0" are the same values
     * the collection list sends for an unfiltered query. The college picker, the industry item and
     * the search box overwrite them.
     */
    private String province = "不限";
    private String college_id = "0";
    private String industry_id = "0";
    private String keyword = "";

    private RecyclerView rv_preaching;

    private View emptyView;
    private CareerTalkAdapter mCareerTalkAdapter;

    private CareerTalkListViewModel mCareerTalkListViewModel;
    /**
     * Either "new" or "old", switched by the expiry filter item and sent as the status argument.
     */
    private String status = "new";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because initListener and autoRefresh both use the views it looks
        // up.
        initView();
        initListener();
        initCollegesAndIndustryViewModel();
        autoRefresh();
    }

    /**
     * Requests colleges and industries once. The result arrives in getCollegesAndIndustry, which
     * builds the pull-down filters.
     */
    private void initCollegesAndIndustryViewModel() {
        if (mCollegesAndIndustryViewModel == null) {
            mCollegesAndIndustryViewModel = new CollegesAndIndustryViewModel(mContext, this, this);
        }
        mCollegesAndIndustryViewModel.getCollegesAndIndustry();
    }

    /**
     * Creates the list view model lazily on first use, then requests the current page with every
     * filter field. The last argument is "no" where the collection list passes "yes".
     */
    private void initNet() {
        if (mCareerTalkListViewModel == null) {
            mCareerTalkListViewModel = new CareerTalkListViewModel(mContext, this, this);
        }
        mCareerTalkListViewModel.getCareerTalkList("" + page, province, college_id, industry_id, keyword, status, "no");
    }

    /**
     * Posting defers the refresh until after the current call returns, so calling this from
     * onCreate still works. The refresh layout then calls onRefresh, which makes the actual
     * request.
     */
    private void autoRefresh() {
        if (mRefreshLayout != null) {
            mRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.autoRefresh();
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preaching_conference;
    }

    @Override
    protected ToolBarType setToolBarType() {
        return ToolBarType.NO;
    }

    private void initView() {

        iv_back = (ImageView) findViewById(R.id.toolbar_back);
        iv_collect_list = (ImageView) findViewById(R.id.iv_collect_list);
        iv_search = (ImageView) findViewById(R.id.toolbar_img_right);
        ed_search = (ClearAllEditText) findViewById(R.id.ed_search);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh);
        pulldownview = (PullDownFiltrateView) findViewById(R.id.pulldownview);
        rv_preaching = (RecyclerView) findViewById(R.id.rv_preaching);

        rv_preaching.setLayoutManager(new LinearLayoutManager(mContext));
        mCareerTalkAdapter = new CareerTalkAdapter(R.layout.adapter_careertalk, mContext);
        rv_preaching.setAdapter(mCareerTalkAdapter);
        mCareerTalkAdapter.setOnLoadMoreListener(this, rv_preaching);
        // Inflated against the RecyclerView's parent for layout params but not attached. It is
        // given to the adapter only after the first response or error, so it does not show during
        // the first load.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) rv_preaching.getParent(), false);
        TextView tv_hint = (TextView) emptyView.findViewById(R.id.tv_hint);
        tv_hint.setText("宣讲会空空如也");

        mCareerTalkAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("id", mCareerTalkAdapter.getData().get(position).getId());
                ActivityNavigator.navigator().navigateTo(CareerTalkDetailsActivity.class, intent);
                // Marks the tapped item as read locally and redraws only that row, so the change
                // shows without a reload.
                mCareerTalkAdapter.getData().get(position).setRead(true);
                mCareerTalkAdapter.notifyItemChanged(position);
            }
        });
    }

    private void initListener() {
        iv_collect_list.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        // Turns off the layout's own load-more; paging is driven by the adapter's load-more
        // listener instead.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On any Enter key-down in the window, a non-empty search text becomes the keyword and
        // triggers a refresh, and the event is consumed. Empty text shows a toast and falls
        // through to normal dispatch.
        if (KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!TextUtils.isEmpty(ed_search.getText().toString())) {
                keyword = ed_search.getText().toString();
                autoRefresh();
                return true;
            } else {
                ToastUtils.showShort(mContext, "请输入搜索内容");
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v == iv_back) {
            finish();
        } else if (v == iv_search) {
            // Swaps the search icon and collection entry for the search box and cancel button,
            // then opens the keyboard.
            iv_search.setVisibility(View.GONE);
            ed_search.setVisibility(View.VISIBLE);
            tv_cancel.setVisibility(View.VISIBLE);
            iv_collect_list.setVisibility(View.GONE);
            KeyBoardUtils.openKeyBoard(mContext, ed_search);
        } else if (v == tv_cancel) {
            // Restores the toolbar icons, clears the text and keyword, and refreshes so the list
            // reloads without the search filter.
            ed_search.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            iv_search.setVisibility(View.VISIBLE);
            iv_collect_list.setVisibility(View.VISIBLE);
            KeyBoardUtils.closeKeyBoard(mContext, ed_search);
            ed_search.setText("");
            keyword = "";
            autoRefresh();
        } else if (v == iv_collect_list) {
            ActivityNavigator.navigator().navigateTo(CareerTalkCollectionListActivity.class);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each view model is released only if it was created.
        if (mCollegesAndIndustryViewModel != null) {
            mCollegesAndIndustryViewModel.onDestroy();
        }
        if (mCareerTalkListViewModel != null) {
            mCareerTalkListViewModel.onDestroy();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Moves to the next page; because page is no longer 1, getCareerTalkList appends the
        // results.
        page++;
        initNet();
    }

    @Override
    public void getCollegesAndIndustry(CollegesAndIndustryBean collegesAndIndustryBean) {
        // Before the picker is built, marks the first group as selected and, in every group that
        // has colleges, its first college.
        if (collegesAndIndustryBean.getColleges() != null && collegesAndIndustryBean.getColleges().size() > 0) {
            collegesAndIndustryBean.getColleges().get(0).setSelect(true);

            for (int i = 0; i < collegesAndIndustryBean.getColleges().size(); i++) {
                if (collegesAndIndustryBean.getColleges().get(i).getCollege() != null && collegesAndIndustryBean.getColleges().get(i).getCollege().size() > 0) {
                    collegesAndIndustryBean.getColleges().get(i).getCollege().get(0).setSelect(true);
                }
            }
        }
        initPopWindow(collegesAndIndustryBean);
    }

    private void initPopWindow(final CollegesAndIndustryBean collegesAndIndustryBean) {
        PreachingIndustryFiltrateAdapter industryFiltrateAdapter;
        BaseQuickPullDownFIlrateItem industryItem;
        // Adds up to three pull-down items in order. The colleges and industries items are added
        // only when the server returned any; the expiry item is always added.
        if (collegesAndIndustryBean.getColleges() != null && collegesAndIndustryBean.getColleges().size() > 0) {

            PreachingCollegeItem PreachingCollegeItem = new PreachingCollegeItem(this, "全部高校", collegesAndIndustryBean.getColleges());
            pulldownview.addFiltrateItem(PreachingCollegeItem);
        }
        if (collegesAndIndustryBean.getIndustry() != null && collegesAndIndustryBean.getIndustry().size() > 0) {
            industryFiltrateAdapter = new PreachingIndustryFiltrateAdapter(R.layout.item_preaching_conference_pop);
            industryFiltrateAdapter.setNewData(collegesAndIndustryBean.getIndustry());
            industryItem = new BaseQuickPullDownFIlrateItem(this, "全部行业", industryFiltrateAdapter);
            industryItem.setOnItemSelectListener(new BaseQuickPullDownFIlrateItem.onItemSelectListener() {
                @Override
                public void onItemSelect(int position) {
                    // Stores the chosen industry's id as a string. position indexes the same list
                    // that was given to the adapter.
                    industry_id = collegesAndIndustryBean.getIndustry().get(position).getId() + "";
                    autoRefresh();
                }
            });
            pulldownview.addFiltrateItem(industryItem);
        }

        // Builds the expiry filter from two local CollegeBean entries, used only for their names.
        // Its title "未过期" matches the default status "new".
        final List<CollegeBean> list = new ArrayList<>();
        CollegeBean bean_new = new CollegeBean();
        bean_new.setName("未过期");
        CollegeBean bean_old = new CollegeBean();
        bean_old.setName("已过期");
        list.add(bean_new);
        list.add(bean_old);
        industryFiltrateAdapter = new PreachingIndustryFiltrateAdapter(R.layout.item_preaching_conference_pop);
        industryFiltrateAdapter.setNewData(list);
        industryItem = new BaseQuickPullDownFIlrateItem(this, "未过期", industryFiltrateAdapter);
        industryItem.setOnItemSelectListener(new BaseQuickPullDownFIlrateItem.onItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                // Compares by name, not by position; any entry other than "已过期" selects "new".
                if ("已过期".equals(list.get(position).getName())) {
                    status = "old";
                } else {
                    status = "new";
                }
                autoRefresh();
            }
        });
        pulldownview.addFiltrateItem(industryItem);
    }


    @Override
    public void getCareerTalkList(List<CareerTalkBean> careerTalkBeanList) {
        int count;
        if (careerTalkBeanList == null) {
            count = 0;
        } else {
            count = careerTalkBeanList.size();
        }
        // Page 1 replaces the whole list; later pages append only when the result is non-empty.
        if (page == 1) {
            mCareerTalkAdapter.setNewData(careerTalkBeanList);

        } else {
            if (count > 0) {
                mCareerTalkAdapter.addData(careerTalkBeanList);
            }
        }

        // A page of fewer than 10 items is treated as the last one. For example, 7 results call
        // loadMoreEnd and stop further requests, while exactly 10 call loadMoreComplete and keep
        // load-more armed.
        if (count < 10) {
            mCareerTalkAdapter.loadMoreEnd();
        } else {
            mCareerTalkAdapter.loadMoreComplete();
        }

        mRefreshLayout.finishRefresh();
        // onRefresh disabled load-more so it cannot run during a refresh; it is re-enabled once
        // the response arrives.
        mCareerTalkAdapter.setEnableLoadMore(true);
        mCareerTalkAdapter.setEmptyView(emptyView);
    }

    @Override
    public void requestError(String errorMsg) {
        super.requestError(errorMsg);
        // A failed load-more steps the page back so the same page is requested on retry.
        if (page > 1 && mCareerTalkAdapter.isLoading()) {
            page--;
            mCareerTalkAdapter.loadMoreFail();
        }
        // On an error the refresh spinner still stops and the empty view is installed.
        mRefreshLayout.finishRefresh();
        mCareerTalkAdapter.setEmptyView(emptyView);
    }

    @Override
    public void logInError() {
        super.logInError();
        mRefreshLayout.finishRefresh();
        mCareerTalkAdapter.setEmptyView(emptyView);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Restarts from page 1 and blocks load-more until getCareerTalkList re-enables it.
        page = 1;
        mCareerTalkAdapter.setEnableLoadMore(false);
        initNet();
    }

    /**
     * Pull-down item whose popup is a SelectCollegesPopWindow. Confirming a choice updates the
     * item title, province and college_id, then refreshes.
     */
    private class PreachingCollegeItem extends PullDownFiltrateView.BaseFiltrateItem<SelectCollegesPopWindow> {
        public PreachingCollegeItem(final Context context, String title, List<CollegesBean> list) {
            super(context, title);
            SelectCollegesPopWindow selectCollegesPopWindow = new SelectCollegesPopWindow(context);
            selectCollegesPopWindow.setOnConfirmListener(new SelectCollegesPopWindow.OnConfirmListener() {
                @Override
                public void onConfirm(String province1, String school, String college_id1) {
                    String school_hide;
                    // The title is "全部高校" when no school was chosen. It is province1 plus "多个高校"
                    // when the school string contains a comma. It is province1 plus school when
                    // college_id1 is "0" and a specific province is set; otherwise it is the
                    // school alone. Example: province1 "A" with school "x,y" gives "A多个高校".
                    if (TextUtils.isEmpty(school)) {
                        school_hide = "全部高校";
                    } else if (school.contains(",")) {
                        school_hide = province1 + "多个高校";
                    } else {
                        if ("0".equals(college_id1) && !"不限".equals(province1)) {
                            school_hide = province1 + school;
                        } else {
                            school_hide = school;
                        }
                    }
                    setTitle(school_hide);
                    province = province1;
                    college_id = college_id1;
                    autoRefresh();
                }
            });

            selectCollegesPopWindow.setCollegesData(list);
            setPopupWindow(selectCollegesPopWindow);
        }
    }

    /**
     * Shared by the industry and expiry items, which both render CollegeBean names in tv_industry.
     */
    private class PreachingIndustryFiltrateAdapter extends BaseQuickPullDownFIlrateItem.BaseFiltrateAdapter<CollegeBean, BaseViewHolder> {
        public PreachingIndustryFiltrateAdapter(int layoutResId) {
            super(layoutResId);
            lastPosition = 0;
        }

        @Override
        protected void convert(BaseViewHolder helper, CollegeBean item) {
            super.convert(helper, item);
            helper.setText(R.id.tv_industry, item.getName());
        }

        @Override
        public String getTitle(int position) {
            // An option's title is its name.
            return getData().get(position).getName();
        }

        @Override
        public void setSelect(BaseViewHolder viewHolder, boolean isSelect) {
            // Selected options use app_main_color and the others use six_three.
            if (isSelect) {
                viewHolder.setTextColor(R.id.tv_industry, mContext.getResources().getColor(R.color.app_main_color));
            } else {
                viewHolder.setTextColor(R.id.tv_industry, mContext.getResources().getColor(R.color.six_three));
            }
        }
    }
}
