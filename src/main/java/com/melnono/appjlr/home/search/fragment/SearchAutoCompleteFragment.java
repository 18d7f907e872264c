/*
 * Lists keyword suggestions for the text typed in SearchActivity. It reads "type" and "keyword"
 * from its arguments and asks GetSearchAutoCompleteListViewModel for matches, and the reply
 * arrives in getSearchAutoCompleteList. A tapped suggestion is saved to the history for that type
 * and opened as a results search through the activity. The "no matching keyword" empty view is
 * attached after a reply and after either error path.
 */
package com.melnono.appjlr.home.search.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.home.search.activity.SearchActivity;
import com.melnono.appjlr.home.search.adapter.HistorySearchAdapter;
import com.melnono.viewmodel.home.GetSearchAutoCompleteListViewModel;
import com.melnono.viewmodel.home.presenter.GetSearchAutoCompleteListPresenter;

import java.util.ArrayList;
import java.util.List;

public class SearchAutoCompleteFragment extends BaseFragment implements GetSearchAutoCompleteListPresenter {

    private RecyclerView mDownloadList;
    private HistorySearchAdapter mHistorySearchAdapter;
    private View emptyView;
    private GetSearchAutoCompleteListViewModel mGetSearchAutoCompleteListViewModel;

    private String type="home_page";

    private List<String> beanhis = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_manager;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // initView must come first, because initNet reads the type it sets and the reply fills the
        // adapter it creates.
        initView();

        initNet();
    }

    private void initView() {

        type = getArguments().getString("type");

        mDownloadList = (RecyclerView) mRootView.findViewById(R.id.recy_list);

        mDownloadList.setLayoutManager(new LinearLayoutManager(mContext));

        mHistorySearchAdapter = new HistorySearchAdapter(R.layout.item_search_tips);
        mDownloadList.setAdapter(mHistorySearchAdapter);

        // Inflated against the list's parent for its layout parameters but not attached; the
        // adapter is given it later.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) mDownloadList.getParent(), false);
        TextView tv_hint = (TextView)emptyView.findViewById(R.id.tv_hint);
        tv_hint.setText("没有查找到对应关键词");

        // setSearchText goes first, because its text change makes the activity open another
        // suggestions fragment. replaceFragment(2) then puts the results on top.
        mHistorySearchAdapter.setOnItemClickListener((adapter, view, position) -> {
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
    }


    /**
     * The same history update as SearchActivity.saveData. A list over 10 entries drops its last
     * one, an equal keyword is removed, the new one goes first, and the list is stored under the
     * type's key.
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

    private void initNet() {
        if(mGetSearchAutoCompleteListViewModel == null){
            mGetSearchAutoCompleteListViewModel = new GetSearchAutoCompleteListViewModel(mContext,this,this);
            unSubscribeViewModel(mGetSearchAutoCompleteListViewModel);
        }

        // Each instance makes one request, for the keyword it was created with. New text in the
        // box builds a new fragment instead.
        mGetSearchAutoCompleteListViewModel.getSearchAutoCompleteList(type,getArguments().getString("keyword"));

    }


    @Override
    public void getSearchAutoCompleteList(List<String> list) {
        mHistorySearchAdapter.setNewData(list);
        mHistorySearchAdapter.setEmptyView(emptyView);
    }

    @Override
    public void requestError(String msg) {
        // The base error handling runs first, then the empty view is attached so the list does not
        // stay blank.
        super.requestError(msg);
        mHistorySearchAdapter.setEmptyView(emptyView);
    }

    @Override
    public void logInError() {
        super.logInError();
        mHistorySearchAdapter.setEmptyView(emptyView);
    }
}
