/*
 * Runs the search screen: a search box on top and, below it, one of three fragments that
 * replaceFragment picks by code. Code 1 is KeyHotFragment (history and hot keywords), code 2 is
 * SearchListFragment (results) and code 3 is SearchAutoCompleteFragment (suggestions). Typing
 * shows suggestions, emptying the box returns to code 1, and Enter saves the keyword to history
 * and shows the results. The "type" intent extra chooses the hint text and which cached history
 * list is used, and it is passed to every fragment in its bundle.
 */
package com.melnono.appjlr.home.search.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.base.ToolBarType;
import com.melnono.appjlr.home.search.fragment.KeyHotFragment;
import com.melnono.appjlr.home.search.fragment.SearchAutoCompleteFragment;
import com.melnono.appjlr.home.search.fragment.SearchListFragment;
import com.melnono.appjlr.view.ClearAllEditText;
import com.melnono.common.utils.KeyBoardUtils;
import com.melnono.common.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity  implements View.OnClickListener {

    private  ClearAllEditText mClearAllEditText ; //搜索控件
    private  TextView mTvCancel ;   //取消按钮
    /**
     * Recent keywords, newest first; reloaded from the cache each time a keyword is saved.
     */
    private  List<String> beanhis = new ArrayList<>(); //搜索历史
    private  SearchListFragment mSearchListFragment ;
    private KeyHotFragment keyHotFragment ;
    private SearchAutoCompleteFragment mSearchAutoCompleteFragment ;
    /**
     * Overwritten from the intent in initView. If the extra is missing the value is null, and
     * every "home_page" check then takes the certificate branch.
     */
    private String type="home_page";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certificate_search;
    }


    @Override
    protected  void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initListener, because the listeners are attached to the views
        // that initView looks up.
        initView();

        initListener();

        // The intent extras, including "type", become KeyHotFragment's arguments.
        replaceFragment(1,getIntent().getExtras());
    }


    @Override
    protected ToolBarType setToolBarType() {
        return ToolBarType.NO;

    }


    /**
     * The fragments call this when a keyword is tapped. setText fires textWatcher, which opens
     * code 3 for the non-empty text, so callers then call replaceFragment(2) to put the results on
     * top. Empty text is ignored.
     */
    public void setSearchText(String text){
        if(!TextUtils.isEmpty(text)) {
            mClearAllEditText.setText(text);
            // Puts the cursor after the last character, for example at 4 for a four-character
            // keyword.
            mClearAllEditText.setSelection(text.length());
            KeyBoardUtils.closeKeyBoard(mContext, mClearAllEditText);
        }

    }

    private void initView() {

        type = getIntent().getStringExtra("type");

        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mClearAllEditText = (ClearAllEditText) findViewById(R.id.search_text);

        if("home_page".equals(type)){
            mClearAllEditText.setHint("搜索热门课程");
        }else{
            mClearAllEditText.setHint("搜索资格类考试课程");
        }
    }


    private void initListener() {
        mTvCancel.setOnClickListener(this);

        mClearAllEditText.setOnClickClearListener(() -> {
                replaceFragment(1,getIntent().getExtras());
        });


        mClearAllEditText.addTextChangedListener(textWatcher);
    }


    /**
     * Only afterTextChanged acts. Each edit that leaves text in the box builds a new suggestions
     * fragment for the current text.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {


        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s.toString())) {
                Bundle bundle = new Bundle();
                bundle.putString("keyword",s.toString());
                bundle.putString("type",type);
                replaceFragment(3,bundle);

            } else {
                replaceFragment(1,getIntent().getExtras());
            }
        }
    };


    /**
     * The parameter type shadows the field, so here it is the fragment code, and the keyword type
     * travels only inside the bundle. KeyHotFragment is created once and reused, with its
     * arguments replaced when a bundle is given. The other two fragments are new on every call. A
     * code other than 1, 2 or 3 does nothing.
     */
    public void replaceFragment(int type, Bundle bundle) {
        if (type == 1) {
            if (keyHotFragment == null) {
                keyHotFragment = new KeyHotFragment();
            }
            if(bundle!=null){
                keyHotFragment.setArguments(bundle);
            }
            this.addFragment(R.id.frame_layout, keyHotFragment, "keyHotFragment");
        }

        if (type == 2) {

            mSearchListFragment = new SearchListFragment();
            if(bundle!=null){
                mSearchListFragment.setArguments(bundle);
            }
            this.addFragment( R.id.frame_layout, mSearchListFragment, "SearchListFragment");

        }

        if (type == 3) {
            mSearchAutoCompleteFragment = new SearchAutoCompleteFragment();
            if(bundle!=null){
                mSearchAutoCompleteFragment.setArguments(bundle);
            }
            this.addFragment(R.id.frame_layout, mSearchAutoCompleteFragment, "SearchAutoCompleteFragment");
        }
    }



    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only the key-down half of Enter is handled, so one press runs one search.
        if (KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                && KeyEvent.ACTION_DOWN == event.getAction()) {
            //处理事件 ,搜索

            if (!TextUtils.isEmpty(mClearAllEditText.getText().toString())) {
                KeyBoardUtils.closeKeyBoard(mContext,mClearAllEditText);
                saveData(mClearAllEditText.getText().toString());

                    Bundle bundle = new Bundle();
                    bundle.putString("keyword",mClearAllEditText.getText().toString());
                    bundle.putString("type",type);
                    replaceFragment(2, bundle);

                // Returning true consumes Enter, so the default handling never sees it.
                return true;
            } else {
                ToastUtils.showShort(mContext,"请输入搜索内容");
                // With an empty box the toast is shown and the event still goes to the default
                // handling below.
                mClearAllEditText.setFocusable(true);
            }
        }


        return super.dispatchKeyEvent(event);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (R.id.tv_cancel == v.getId()) {
            this.finish(); //　取消按钮
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }



    /**
     * Adds search to the front of the history for the current type and writes it back. A list with
     * more than 10 entries first loses its last one, so the list stays at most 11 long: 11 entries
     * drop to 10, and the add makes 11 again. An equal entry is removed, so a repeated keyword
     * moves to the front.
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
        // The loop walks this copy because removing from the list being iterated would throw
        // ConcurrentModificationException.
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
    public void onBackPressed() {
        // When stackFragmentNum is one or less, the fragment on show decides what happens: the hot
        // view closes the screen, and results or suggestions go back to code 1. Any other fragment
        // makes back do nothing. With more entries, the default back handling runs.
        int num = stackFragmentNum();
        if(num <= 1){
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_layout);
            if (fragment != null) {
                if (fragment instanceof KeyHotFragment) {
                this.finish();
                } else if (fragment instanceof SearchListFragment) {
                replaceFragment(1,getIntent().getExtras());
                }else if (fragment instanceof SearchAutoCompleteFragment) {
                    replaceFragment(1,getIntent().getExtras());
                }
            }
        }else{
            super.onBackPressed();
        }
    }
}
