/*
 * Shows the home label categories in a two-column grid and lets the user pick one. onCreate builds
 * the grid first, then asks a HomeLabelButtonViewModel, created with this activity as its
 * presenter, for the labels. The labels arrive through getHomeLabelButton and replace the adapter
 * data. Tapping a cell returns its position to the caller as the "index" extra with result code
 * 0x2222 and closes the screen.
 */
package com.melnono.appjlr.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.home.adapter.HomeLabelTypeSelectAdapter;
import com.melnono.common.utils.DimensUtils;
import com.melnono.data.home.model.HomeLabelButtonBean;
import com.melnono.viewmodel.home.HomeLabelButtonViewModel;
import com.melnono.viewmodel.home.presenter.HomeLabelButtonPresenter;

import java.util.List;

public class HomeLabelTypeSelectActivity extends BaseActivity implements HomeLabelButtonPresenter {

    private HomeLabelButtonViewModel mHomeLabelButtonViewModel;
    private RecyclerView mRecyclerView;
    private HomeLabelTypeSelectAdapter mHomeLabelTypeSelectAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_manager;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initHomeLabelButtonViewModel();
    }

    private void initView() {
        getToolBarHelper().setToolbarTitle("分类");
        mRecyclerView = ((RecyclerView) findViewById(R.id.recy_list));
        // The cast requires the RecyclerView's parent in this layout to be a LinearLayout. The
        // grid gets 10dp margins on the left, top and right, and none at the bottom.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
        layoutParams.setMargins(DimensUtils.dip2px(mContext, 10), DimensUtils.dip2px(mContext, 10), DimensUtils.dip2px(mContext, 10), 0);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        mHomeLabelTypeSelectAdapter = new HomeLabelTypeSelectAdapter(R.layout.item_home_label_tyoe_select);
        mRecyclerView.setAdapter(mHomeLabelTypeSelectAdapter);
        // Only the position is returned, not the label bean, so the result is an index into the
        // list last passed to setNewData.
        mHomeLabelTypeSelectAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent();
            intent.putExtra("index",position);
            setResult(0x2222,intent);
            finish();
        });
    }

    private void initHomeLabelButtonViewModel() {
        // The view model is made once and handed to unSubscribeViewModel; later calls only repeat
        // the request.
        if(mHomeLabelButtonViewModel == null){
            mHomeLabelButtonViewModel = new HomeLabelButtonViewModel(mContext,this,this);
            unSubscribeViewModel(mHomeLabelButtonViewModel);
        }
        mHomeLabelButtonViewModel.getHomeLabelButton();
    }

    @Override
    public void getHomeLabelButton(List<HomeLabelButtonBean> homeLabelButtonBeenList) {
        mHomeLabelTypeSelectAdapter.setNewData(homeLabelButtonBeenList);
    }
}
