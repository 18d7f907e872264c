/*
 * Shows an order information screen; the base class inflates the layout named by getLayoutId, and
 * initView only sets the toolbar title.
 */
package com.melnono.appjlr.user.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;

public class InstructOrderDetailsActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_instruct_order_details;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }


    private void initView() {
        getToolBarHelper().setToolbarTitle("订单信息");

    }

}
