/*
 * Shows the cached nickname and avatar and opens the avatar-upload, nickname-edit or author screen
 * when a row is tapped. The nickname and avatar are reloaded from the cache on every resume, so
 * values cached while another screen was on top appear when the user returns.
 */
package com.melnono.appjlr.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.common.sys.ActivityNavigator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener{
    private ImageView iv_avatar;
    private TextView tv_nickname;
    private TextView tv_author;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userinfo;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolBarHelper().setToolbarTitle("个人信息");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both values are read on every resume rather than once in onCreate. If the avatar is
        // missing or fails to load, default_head is shown.
        tv_nickname.setText(mACache.getAsString("nick_name"));//用户昵称
        Glide.with(mContext)
                .load(mACache.getAsString("user_avatar"))
                .dontAnimate()
                .placeholder(R.mipmap.default_head)
                .error(R.mipmap.default_head)
                .into(iv_avatar);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.rel_head) {//跳转头像上传界面
            ActivityNavigator.navigator().navigateTo(HeadUploadActivity.class);

        } else if (view.getId() == R.id.rel_nickname) {//跳转至昵称修改
            Intent intent = new Intent();
            intent.putExtra("nickname", tv_nickname.getText().toString());
            // The current nickname is passed under the "nickname" key so the edit screen can start
            // from it.
            ActivityNavigator.navigator().navigateTo(NickNameActivity.class, intent);

        } else if (view.getId() == R.id.rl_author) {//跳转到作者信息
            ActivityNavigator.navigator().navigateTo(AuthorActivity.class);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void initView() {
        // The click targets are the whole rows, not the text views inside them.
        findViewById(R.id.rel_head).setOnClickListener(this);
        findViewById(R.id.rel_nickname).setOnClickListener(this);
        findViewById(R.id.rl_author).setOnClickListener(this);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_author = (TextView) findViewById(R.id.tv_author);
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
    }
}
