/*
 * Shows the saved search history and a grid of hot keywords, both chosen by the "type" argument.
 * History comes from the cache key for that type, and hot keywords come from
 * GetSearchKeyHotListViewModel, which calls back into getSearchKeyHotList. Tapping a keyword in
 * either list saves it to history, writes it into the activity's box and then asks the activity
 * for the results fragment. The clear icon empties the history after a confirmation, and the eye
 * icon shows or hides the hot grid.
 */
package com.melnono.appjlr.home.search.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.home.search.activity.SearchActivity;
import com.melnono.appjlr.home.search.adapter.HistorySearchAdapter;
import com.melnono.appjlr.view.AlertDialog;
import com.melnono.common.utils.DimensUtils;
import com.melnono.viewmodel.home.GetSearchKeyHotListViewModel;
import com.melnono.viewmodel.home.presenter.GetSearchKeyHotListPresenter;
import com.library.flowlayout.FlowLayoutManager;
import com.library.flowlayout.SpaceItemDecoration;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class KeyHotFragment  extends BaseFragment implements View.OnClickListener, GetSearchKeyHotListPresenter {

    private LinearLayout mLayoutHistory;
    /**
     * The list handed to the history adapter in initView; saveData later points this field at the
     * list it loads from the cache.
     */
    private List<String> beanhis = new ArrayList<>();
    private ImageView mHistoryClear;
    private RecyclerView mRecyclerHistory, mRecyclerHot;
    private HistorySearchAdapter mHistorySearchAdapter;
    private HistorySearchAdapter mKeyHotAdapter;
    private ImageView mIvShowSearchFind;
    private LinearLayout mLlShowSearchFind;

    private GetSearchKeyHotListViewModel mGetSearchKeyHotListViewModel;

    /**
     * Records whether the hot grid is shown, so the eye icon knows which way to switch.
     */
    private boolean isShowHot = true ;

    /**
     * Replaced from the arguments in initView. "home_page" selects the home history key and the
     * "all" hot list; any other value selects the certificate key and "qc".
     */
    private String type="home_page";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_keyhot;
    }


    @Override
    protected void afterCreate(Bundle savedInstanceState) {

        // Views and adapters are set up before the request, so the hot-list callback has an
        // adapter to fill.
        initView();

        initListener();

        initGetSearchKeyHotListViewModel();
    }


    private void initListener() {
        mHistoryClear.setOnClickListener(this);
        mIvShowSearchFind.setOnClickListener(this);
    }

    private void initView() {

        // The arguments come from SearchActivity.replaceFragment, and this line expects them to be
        // set.
        type = getArguments().getString("type");

        mLayoutHistory = (LinearLayout) mRootView.findViewById(R.id.llayout_history);
        mHistoryClear = (ImageView) mRootView.findViewById(R.id.history_clear);
        mIvShowSearchFind = (ImageView) mRootView.findViewById(R.id.iv_show_search_find);
        mLlShowSearchFind = (LinearLayout) mRootView.findViewById(R.id.ll_show_search_find);
        mRecyclerHot = (RecyclerView) mRootView.findViewById(R.id.recycler_hot);
        mRecyclerHistory = (RecyclerView) mRootView.findViewById(R.id.recycler_history);

        mRecyclerHistory.setLayoutManager(new FlowLayoutManager());
        // 7 dp between history chips, converted to pixels for this screen.
        mRecyclerHistory.addItemDecoration(new SpaceItemDecoration(DimensUtils.dip2px(mContext,7)));
        mHistorySearchAdapter = new HistorySearchAdapter(R.layout.item_keyhot_search);

        mRecyclerHistory.setAdapter(mHistorySearchAdapter);

        // setSearchText runs before replaceFragment(2) because setting the text makes the activity
        // show suggestions, and the later call replaces them with results.
        mHistorySearchAdapter.setOnItemClickListener((adapter, view1, position) -> {
            String bean = mHistorySearchAdapter.getItem(position);

            saveData(bean);
            if (mActivity instanceof SearchActivity) {
                ((SearchActivity) mActivity).setSearchText(bean);

                Bundle bundle = new Bundle();
                bundle.putString("keyword", bean);
                bundle.putString("type", type);
                ((SearchActivity) mActivity).replaceFragment(2,bundle);
            }
        });




        // Hot keywords sit in two columns, while history wraps as a flow of chips.
        mRecyclerHot.setLayoutManager(new GridLayoutManager(mContext, 2));
        mKeyHotAdapter = new HistorySearchAdapter(R.layout.item_search_tips);
        mRecyclerHot.setAdapter(mKeyHotAdapter);

        // The same steps as a history tap, so a tapped hot keyword is also added to history.
        mKeyHotAdapter.setOnItemClickListener((adapter, view1, position) -> {
            String bean = mKeyHotAdapter.getItem(position);
            saveData(bean);
            if (mActivity instanceof SearchActivity) {
                ((SearchActivity) mActivity).setSearchText(bean);

                Bundle bundle = new Bundle();
                bundle.putString("keyword", bean);
                bundle.putString("type", type);

                ((SearchActivity) mActivity).replaceFragment(2,bundle);
            }
        });


        if("home_page".equals(type)){
            beanhis = (List<String>)mNoClearACache.getAsObject("HOME_PAGE_HISTORY_SEARCH");
        }else{
            beanhis = (List<String>)mNoClearACache.getAsObject("CERTIFICATE_HISTORY_SEARCH");
        }


        // No cache entry means no history yet, so the section is hidden and an empty list is used
        // so the adapter never gets null. A stored list that is empty still leaves the section
        // visible.
        if (beanhis == null) {
            mLayoutHistory.setVisibility(View.GONE);
            beanhis = new ArrayList<>();
        } else {
            mLayoutHistory.setVisibility(View.VISIBLE);
        }
        mHistorySearchAdapter.setNewData(beanhis);


    }

    private void initGetSearchKeyHotListViewModel() {
        if(mGetSearchKeyHotListViewModel == null){
            // Created only once per fragment instance; later calls reuse it.
            mGetSearchKeyHotListViewModel = new GetSearchKeyHotListViewModel(mContext,this,this);
            unSubscribeViewModel(mGetSearchKeyHotListViewModel);
        }

        mGetSearchKeyHotListViewModel.getSearchKeyHotList("home_page".equals(type)?"all":"qc");
    }


    /**
     * The same history update as in SearchActivity. A list over 10 entries loses its last one, an
     * equal keyword is dropped, the new one goes first, and the list is stored under the type's
     * key.
     */
    private void saveData(String search) {

        if("home_page".equals(type)){
            beanhis = (List<String>) mNoClearACache.getAsObject("HOME_PAGE_HISTORY_SEARCH");
        }else{
            beanhis = (List<String>) mNoClearACache.getAsObject("CERTIFICATE_HISTORY_SEARCH");
        }

        if (beanhis != null && beanhis.size() > 10) {
            beanhis.remove(beanhis.size() - 1);
        }else if(beanhis == null){
            beanhis = new ArrayList<>();
        }

        List<String> temp = new ArrayList<>();
        // The loop runs over this copy, so removals from beanhis don't disturb it.
        temp.addAll(beanhis);

        if (temp != null && temp.size() > 0) {
            for (String resultBean : temp) {
                if (resultBean.equals(search)) {
                    beanhis.remove(resultBean);

                }
            }
        }
        beanhis.add(0, search);
        if("home_page".equals(type)){
            mNoClearACache.put("HOME_PAGE_HISTORY_SEARCH", (ArrayList)beanhis);

        }else{
            mNoClearACache.put("CERTIFICATE_HISTORY_SEARCH", (ArrayList)beanhis);

        }

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.history_clear) {
            AlertDialog.creatAlertDialog(mContext, "确认删除全部搜索记录？", "",
                    "确认", "取消", true
                    , (context, dialog, which) ->{
                            // which 0 is the confirm button; any other value leaves the history as
                            // it is.
                            switch (which) {
                                case 0://确认
                                    // Both the in-memory list and the cache entry are cleared,
                                    // then the adapter is told to redraw.
                                    beanhis.clear();
                                    mLayoutHistory.setVisibility(View.GONE);
                                    if("home_page".equals(type)){
                                        mNoClearACache.remove("HOME_PAGE_HISTORY_SEARCH");
                                    }else{
                                        mNoClearACache.remove("CERTIFICATE_HISTORY_SEARCH");
                                    }
                                    mHistorySearchAdapter.notifyDataSetChanged();
                                    break;
                                default:
                                    break;
                            }
                    }).show();


        }else if(R.id.iv_show_search_find == view.getId()){

                 // Only mRecyclerHot is hidden or shown here; mLlShowSearchFind keeps its
                 // visibility, so the icon stays available.
                 if(isShowHot){
                     mIvShowSearchFind.setImageResource(R.mipmap.icon_hide_search_find);
                     mRecyclerHot.setVisibility(View.GONE);
                     isShowHot = false;
                 }
                else{
                     mIvShowSearchFind.setImageResource(R.mipmap.icon_show_search_find);
                     mRecyclerHot.setVisibility(View.VISIBLE);
                     isShowHot = true;
                 }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    public void getSearchKeyHotList(List<String> list) {
        // A null or empty reply hides the grid and mLlShowSearchFind. A non-empty one shows both
        // and fills the grid.
        if(list!=null && list.size()>0){
            mLlShowSearchFind.setVisibility(View.VISIBLE);
            mRecyclerHot.setVisibility(View.VISIBLE);
            mKeyHotAdapter.setNewData(list);
        }else{
            mRecyclerHot.setVisibility(View.GONE);
            mLlShowSearchFind.setVisibility(View.GONE);
        }
    }
}
