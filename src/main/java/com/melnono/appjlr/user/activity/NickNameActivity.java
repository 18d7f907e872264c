/*
 * Lets the user edit and save their nickname. The toolbar's right text becomes a save button that
 * rejects empty input and otherwise sends the text to the view model. On success the view model
 * calls changeInfo, which caches the new name, shows a toast and closes the screen. The field is
 * prefilled from the "nickname" intent extra, and the delete icon clears it.
 */
package com.melnono.appjlr.user.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.common.utils.ToastUtils;
import com.melnono.viewmodel.user.UpdateInfoViewModel;
import com.melnono.viewmodel.user.presenter.UpdateInfoPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * NickNameActivity 修改昵称
 */

public class NickNameActivity extends BaseActivity implements View.OnClickListener,UpdateInfoPresenter {
    private EditText mEditText;
    private String mSentNickname;
    /**
     * Created lazily on the first save, reused for later saves, and released in onDestroy.
     */
    private UpdateInfoViewModel mNicknameViewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nickname;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
    }

    private void initListener() {
        findViewById(R.id.iv_delete).setOnClickListener(this);
    }

    private void initView() {
        getToolBarHelper().setToolbarTitle("昵称");
        getToolBarHelper().setToolbarRightTextVisibility(View.VISIBLE);
        getToolBarHelper().getToolbarTextRight().setText("保存");
        getToolBarHelper().getToolbarTextRight().setTextSize(15);
        getToolBarHelper().getToolbarTextRight().setTextColor(Color.parseColor("#feb300"));
        // The listener reads mEditText, which is assigned a few lines below. This works because a
        // click can only arrive after initView has returned.
        getToolBarHelper().getToolbarTextRight().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Only a zero-length string is rejected. Whitespace such as "  " has length 2, so
                // it passes and is sent as the new nickname.
                if (TextUtils.isEmpty(mEditText.getText().toString())) {
                    ToastUtils.showShort(mContext, "请输入昵称");
                    // Every path reports the click to analytics, so the early return has to repeat
                    // the tracking call.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                gotoChange();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mEditText = (EditText) findViewById(R.id.et_nickname);
        String nick_name = getIntent().getStringExtra("nickname");
        if (!TextUtils.isEmpty(nick_name)) {
            mEditText.setText(nick_name);
            // Moves the cursor to the end of the prefilled text, e.g. index 4 for a four-character
            // name, so typing appends to it.
            mEditText.setSelection(mEditText.getText().toString().length());
        }
    }

    private void gotoChange() {
        if (mNicknameViewModel == null) {
            mNicknameViewModel = new UpdateInfoViewModel(mContext, this, this);
        }
        mSentNickname = mEditText.getText().toString();
        mNicknameViewModel.updateNickname(mSentNickname);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.iv_delete) {
            mEditText.setText("");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNicknameViewModel != null) {
            mNicknameViewModel.onDestroy();
        }
    }

    @Override
    public void changeInfo() {
        // Caches the text that was sent when save was tapped, not the field's current contents,
        // so edits made while the request is in flight do not reach the cache.
        mACache.put("nick_name", "" + mSentNickname);
        ToastUtils.showShort(mContext, "修改成功");
        finish();
    }
}
