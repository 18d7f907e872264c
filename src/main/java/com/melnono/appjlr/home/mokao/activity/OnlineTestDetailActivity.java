/*
 * Hosts an OnlineTestDetailFragment in R.id.rel_content under the tag "onlinetest", with no
 * toolbar and with swipe-back off. It also reads "library_id", which defaults to 1 when absent,
 * and "exam_mock_id" from the launching intent into fields.
 */
package com.melnono.appjlr.home.mokao.activity;

import android.os.Bundle;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.base.ToolBarType;
import com.melnono.appjlr.home.mokao.fragment.OnlineTestDetailFragment;

public class OnlineTestDetailActivity extends BaseActivity {


    private int mLibraryId;
    private String mExam_mock_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setSwipeBackEnable(false);
        mLibraryId = getIntent().getIntExtra("library_id", 1);
        mExam_mock_id = getIntent().getStringExtra("exam_mock_id");
        OnlineTestDetailFragment onlineTestDetailFragment = new OnlineTestDetailFragment();
        addFragment(R.id.rel_content, onlineTestDetailFragment, "onlinetest");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_online_test_detail;
    }

    @Override
    protected ToolBarType setToolBarType() {
        // NO leaves the activity without the base toolbar, so only the fragment's own views show.
        return ToolBarType.NO;
    }
}
