/*
 * Shows a paged, filterable list of career talks. After creation it builds the views, asks the
 * colleges-and-industry view model for filter data and triggers a refresh. That data comes back
 * through getCollegesAndIndustry, which builds the college, industry and expiry-state pull-down
 * filters. Each filter change and each pull-to-refresh sets page to 1 and requests the list with
 * the shared fields province, college_id, industry_id, keyword and status, while load-more
 * increments page instead. Results arrive in getCareerTalkList, which replaces or appends rows,
 * and the error callbacks stop the spinner and show the empty view.
 */
package com.melnono.appjlr.home.careertalk.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.home.careertalk.activity.CareerTalkDetailsActivity;
import com.melnono.appjlr.home.careertalk.adapter.CareerTalkAdapter;
import com.melnono.appjlr.view.PullDownFiltrate.BaseQuickPullDownFIlrateItem;
import com.melnono.appjlr.view.PullDownFiltrate.PullDownFiltrateView;
import com.melnono.appjlr.view.popwindow.SelectCollegesPopWindow;
import com.melnono.common.sys.ActivityNavigator;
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

public class CareerTalkFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, CollegesAndIndustryPresenter, CareerTalkListPresenter {

    private PullDownFiltrateView pulldownview;

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView rv_preaching;
    private CareerTalkAdapter mCareerTalkAdapter;

    private View emptyView;

    /**
     * Page number starting at 1. onRefresh resets it, onLoadMoreRequested increments it before
     * requesting, and a failed load-more in requestError decrements it.
     */
    private int page = 1;

    private String province="不限";//省
    private String college_id="0";//高校id
    private String industry_id="0";//行业id
    /**
     * Sent unchanged with every list request; nothing in this class assigns it.
     */
    public String keyword="";
    private String status="new";//状态：new 或 old


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_career_talk;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Order matters: initListener and autoRefresh use mRefreshLayout, which is only assigned
        // in initView.
        initView();
        initListener();
        initCollegesAndIndustryViewModel();
        autoRefresh();
    }

    public void autoRefresh(){
        if(mRefreshLayout!=null){
            // Posting queues the refresh on the UI thread behind pending work, so the header
            // animation starts after the layout has been processed. The refresh layout's
            // autoRefresh then calls onRefresh.
            mRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.autoRefresh();
                }
            });
        }

    }

    private void initView() {
        mRefreshLayout=mRootView.findViewById(R.id.swipe_refresh);
        pulldownview=mRootView.findViewById(R.id.pulldownview);
        rv_preaching=mRootView.findViewById(R.id.rv_preaching);

        rv_preaching.setLayoutManager(new LinearLayoutManager(mContext));
        mCareerTalkAdapter=new CareerTalkAdapter(R.layout.adapter_careertalk,mContext);
        rv_preaching.setAdapter(mCareerTalkAdapter);
        // Paging is driven by the adapter's load-more footer; the refresh layout's own load-more
        // is turned off in initListener.
        mCareerTalkAdapter.setOnLoadMoreListener(this,rv_preaching);
        // The parent is passed only for layout parameters and the view is not attached. It is set
        // as the empty view only after a response or an error, so no empty message appears during
        // the first load.
        emptyView= LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) rv_preaching.getParent(),false);
        TextView tv_hint=emptyView.findViewById(R.id.tv_hint);
        tv_hint.setText("宣讲会空空如也");

        // Opens the detail screen with the talk's id, then marks that item read locally and
        // rebinds only its row so the adapter greys it out.
        mCareerTalkAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent=new Intent();
            intent.putExtra("id",mCareerTalkAdapter.getData().get(position).getId());
            ActivityNavigator.navigator().navigateTo(CareerTalkDetailsActivity.class,intent);

            mCareerTalkAdapter.getData().get(position).setRead(true);
            mCareerTalkAdapter.notifyItemChanged(position);
        });
    }

    private void initListener() {
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(this);
    }

    private CollegesAndIndustryViewModel mCollegesAndIndustryViewModel;
    private void initCollegesAndIndustryViewModel() {
        if(mCollegesAndIndustryViewModel==null){
            mCollegesAndIndustryViewModel=new CollegesAndIndustryViewModel(mContext,this,this);
            unSubscribeViewModel(mCollegesAndIndustryViewModel);
        }
        mCollegesAndIndustryViewModel.getCollegesAndIndustry();
    }

    private CareerTalkListViewModel mCareerTalkListViewModel;
    private void initNet() {
        // Created on the first request and reused for every later page and filter change.
        if(mCareerTalkListViewModel==null){
            mCareerTalkListViewModel=new CareerTalkListViewModel(mContext,this,this);
            unSubscribeViewModel(mCareerTalkListViewModel);
        }
        mCareerTalkListViewModel.getCareerTalkList(page+"",province,college_id,industry_id,keyword,status,"no");
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Closes any open filter popup when the fragment stops being visible. The null check
        // covers calls that come before initView has run.
        if(pulldownview!=null&&!isVisibleToUser){
            pulldownview.clearPopWindow();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only reports the click to the analytics tracker.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void getCollegesAndIndustry(CollegesAndIndustryBean collegesAndIndustryBean) {

        // Preselects the first college group and, within every group, its first college, so the
        // popup opens with defaults marked. A null or empty college list skips this step.
        if(collegesAndIndustryBean.getColleges()!=null&&collegesAndIndustryBean.getColleges().size()>0){
            collegesAndIndustryBean.getColleges().get(0).setSelect(true);

            for(int i=0;i<collegesAndIndustryBean.getColleges().size();i++){
                if(collegesAndIndustryBean.getColleges().get(i).getCollege()!=null&&
                        collegesAndIndustryBean.getColleges().get(i).getCollege().size()>0){
                    collegesAndIndustryBean.getColleges().get(i).getCollege().get(0).setSelect(true);
                }
            }

        }
        initPopWindow(collegesAndIndustryBean);
    }


    private void initPopWindow(CollegesAndIndustryBean collegesAndIndustryBean) {
        // The college filter is added only for a non-empty college list and the industry filter
        // only for a non-empty industry list. The state filter is always added, so the pull-down
        // holds one to three filters.
        if(collegesAndIndustryBean.getColleges()!=null&&collegesAndIndustryBean.getColleges().size()>0){
            PreachingCollegeItem item=new PreachingCollegeItem(mContext,"全部高校",collegesAndIndustryBean.getColleges());
            pulldownview.addFiltrateItem(item);
        }

        if(collegesAndIndustryBean.getIndustry()!=null&&collegesAndIndustryBean.getIndustry().size()>0){
            PreachingIndustryFiltrateAdapter adapter =new PreachingIndustryFiltrateAdapter(R.layout.item_preaching_conference_pop);
            adapter.setNewData(collegesAndIndustryBean.getIndustry());
            BaseQuickPullDownFIlrateItem industryFiltrateItem = new BaseQuickPullDownFIlrateItem(mContext,"全部行业",adapter);
            industryFiltrateItem.setOnItemSelectListener(position -> {
                // The filter position indexes the same industry list given to the adapter, and the
                // id is turned into a string for the request.
                industry_id=collegesAndIndustryBean.getIndustry().get(position).getId()+"";
                autoRefresh();
            });
            pulldownview.addFiltrateItem(industryFiltrateItem);
        }

        // Local state options carry only a name. The listener below maps "已过期" to "old" and
        // anything else to "new", so position 1 gives "old" and position 0 gives "new".
        List<CollegeBean> stateList=new ArrayList<>();
        CollegeBean bean1=new CollegeBean();
        bean1.setName("未过期");
        CollegeBean bean2=new CollegeBean();
        bean2.setName("已过期");
        stateList.add(bean1);
        stateList.add(bean2);
        PreachingIndustryFiltrateAdapter adapter =new PreachingIndustryFiltrateAdapter(R.layout.item_preaching_conference_pop);
        adapter.setNewData(stateList);
        // The initial title is the first option, which matches the default status "new".
        BaseQuickPullDownFIlrateItem statesFiltrateItem = new BaseQuickPullDownFIlrateItem(mContext,"未过期",adapter);
        statesFiltrateItem.setOnItemSelectListener(position -> {
            if("已过期".equals(stateList.get(position).getName())){
                status="old";
            }else{
                status="new";
            }
            autoRefresh();
        });
        pulldownview.addFiltrateItem(statesFiltrateItem);

    }

    private class PreachingCollegeItem extends PullDownFiltrateView.BaseFiltrateItem<SelectCollegesPopWindow>{

        public PreachingCollegeItem(Context context, String title, List<CollegesBean> collegesBeans) {
            super(context, title);
            SelectCollegesPopWindow selectCollegesPopWindow=new SelectCollegesPopWindow(context);
            // A filter string containing a comma gives strTitle plus "多个高校". A college id of "0"
            // gives filterStr alone when strTitle is "不限", or strTitle+filterStr otherwise. Any
            // other id gives filterStr. An empty filter string gives "全部高校". For example, strTitle
            // "P" with "A,B" gives "P多个高校". province and college_id are updated whatever title is
            // chosen.
            selectCollegesPopWindow.setOnConfirmListener((strTitle, filterStr, collegeId) -> {
                String title1="";
                if (!TextUtils.isEmpty(filterStr)) {
                    if (filterStr.contains(",")) {
                        title1 = strTitle + "多个高校";
                    } else if ("0".equals(collegeId)) {
                        if("不限".equals(strTitle)){
                            title1=filterStr;
                        }else{
                            title1 = strTitle + filterStr;
                        }
                    }else{
                        title1=filterStr;
                    }
                } else {
                    title1 = "全部高校";
                }
                setTitle(title1);

                province=strTitle;
                college_id=collegeId;
                autoRefresh();
            });
            selectCollegesPopWindow.setCollegesData(collegesBeans);
            setPopupWindow(selectCollegesPopWindow);
        }
    }

    private class PreachingIndustryFiltrateAdapter extends BaseQuickPullDownFIlrateItem.BaseFiltrateAdapter<CollegeBean,BaseViewHolder>{

        public PreachingIndustryFiltrateAdapter(int layoutResId) {
            super(layoutResId);
            // Starts lastPosition at 0, the first row.
            lastPosition=0;
        }

        @Override
        protected void convert(BaseViewHolder helper, CollegeBean item) {
            super.convert(helper, item);
            helper.setText(R.id.tv_industry,item.getName());

        }

        @Override
        public String getTitle(int position) {
            // The header text for a choice is the chosen entry's name.
            return getData().get(position).getName();
        }

        @Override
        public void setSelect(BaseViewHolder holder, boolean isSelect) {
            // The selected row uses the main colour and every other row the normal text colour.
            if(isSelect){
                holder.setTextColor(R.id.tv_industry,mContext.getResources().getColor(R.color.app_main_color));
            }else{
                holder.setTextColor(R.id.tv_industry,mContext.getResources().getColor(R.color.six_three));
            }
        }
    }





    @Override
    public void getCareerTalkList(List<CareerTalkBean> careerTalkList) {
        // A null list counts as size 0.
        int size=careerTalkList==null?0:careerTalkList.size();
        // On page 1 the rows are replaced; on later pages an empty result adds nothing.
        if(page==1){
            mCareerTalkAdapter.setNewData(careerTalkList);
        }else{
            if(size>0){
                mCareerTalkAdapter.addData(careerTalkList);
            }
        }
        // Ten is the full-page threshold. With 7 rows loadMoreEnd stops further paging. With 10
        // rows loadMoreComplete allows another request, so a last page of exactly 10 causes one
        // more request that returns 0 rows and then ends.
        if(size<10){
            mCareerTalkAdapter.loadMoreEnd();
        }else{
            mCareerTalkAdapter.loadMoreComplete();
        }
        mRefreshLayout.finishRefresh();
        // Re-enables the load-more that onRefresh turned off while page 1 was loading.
        mCareerTalkAdapter.setEnableLoadMore(true);
        mCareerTalkAdapter.setEmptyView(emptyView);
    }

    /**
     * Stops the spinner and shows the empty view; a failed load-more rolls the page counter back.
     */
    @Override
    public void requestError(String msg) {
        super.requestError(msg);
        // The page>1 guard leaves page at 1 when a refresh fails. loadMoreFail lets the user
        // retry, and the retry increments page back to the same value.
        if(page>1&&mCareerTalkAdapter.isLoading()){
            page--;
            mCareerTalkAdapter.loadMoreFail();
        }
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
        this.page=1;
        // Turning load-more off stops scrolling from firing a second-page request while page 1 is
        // still loading.
        mCareerTalkAdapter.setEnableLoadMore(false);
        initNet();
    }

    @Override
    public void onLoadMoreRequested() {
        // The incremented page is above 1, so getCareerTalkList appends the result instead of
        // replacing the list.
        this.page++;
        initNet();
    }
}
