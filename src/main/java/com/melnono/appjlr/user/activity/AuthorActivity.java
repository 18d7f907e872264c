/*
 * Shows whether the account is bound to WeChat and QQ, and lets the user bind either one. On
 * create it asks UserAuthorViewModel for the current state, and the reply arrives in
 * getUserAuthor, which updates both rows. Tapping an unbound row opens a confirm dialog, checks
 * that the app is installed, then asks the Umeng SDK for the platform profile. mUMAuthListener
 * copies that profile into the nickName, avatar, openId and sex fields and sends them through the
 * same getUserAuthorInfo call. That reply lands in getUserAuthor again.
 */
package com.melnono.appjlr.user.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.view.AlertDialog;
import com.melnono.appjlr.view.CustomLoadingDialog;
import com.melnono.common.utils.ToastUtils;
import com.melnono.data.user.model.UserAuthorBean;
import com.melnono.umengshare.UmengShareUtil;
import com.melnono.viewmodel.user.UserAuthorViewModel;
import com.melnono.viewmodel.user.presenter.UserAuthorPresenter;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhl.cbdialog.CBDialogBuilder;

import java.util.Map;

/**
 * 绑定账号
 **/

public class AuthorActivity extends BaseActivity implements View.OnClickListener, UserAuthorPresenter {
    /**
     * Created once and used both for the first status query and for every bind request; released
     * in onDestroy.
     */
    private UserAuthorViewModel userAuthorViewModel;
    private RelativeLayout rl_wx;
    private RelativeLayout rl_qq;
    private TextView tv_wx;
    private TextView tv_qq;
    /**
     * Filled only by mUMAuthListener.onComplete, so nickName and avatar stay null until an
     * authorisation succeeds; getUserAuthor reads them afterwards to cache them.
     */
    private String nickName;
    private String avatar;
    private String openId;
    private String sex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_author;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar back button only closes this screen.
        mToolBarHelper.getToolbarBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolBarHelper.setToolbarTitle("绑定账号");
        rl_wx = findViewById(R.id.rl_wx);
        rl_wx.setOnClickListener(this);
        rl_qq = findViewById(R.id.rl_qq);
        rl_qq.setOnClickListener(this);
        tv_wx = findViewById(R.id.tv_wx);
        tv_qq = findViewById(R.id.tv_qq);
        // The views must already be looked up here, because the reply to this request writes into
        // tv_wx, tv_qq, rl_wx and rl_qq.
        initNet();
    }

    private void initNet() {
        if (userAuthorViewModel == null) {
            // The activity fills all three constructor arguments; as UserAuthorPresenter it also
            // receives the result in getUserAuthor.
            userAuthorViewModel = new UserAuthorViewModel(this, this, this);
        }
        // With all five values empty the call carries no profile, so its reply only reports the
        // current binding state.
        userAuthorViewModel.getUserAuthorInfo("", "", "", "", "");
    }


    @Override
    public void onClick(View v) {
        // Rows are matched by reference against the fields; a bound row was set unclickable in
        // getUserAuthor, so taps on it don't reach here.
        if (v == rl_qq) {
            AlertDialog.creatAlertDialog(mContext, "“示例应用”想要打开QQ", "", "确定", "取消", true, new CBDialogBuilder.onDialogbtnClickListener() {
                @Override
                public void onDialogbtnClick(Context context, Dialog dialog, int whichBtn) {
                    // Only button index 0, the confirm button, does anything; every other index
                    // falls through the switch.
                    switch (whichBtn) {
                        case 0://确认
                            // The QQ app must be installed before the SDK is asked for the
                            // profile; otherwise a centred toast asks the user to install it.
                            if (UmengShareUtil.Builder(mContext).isInstall(AuthorActivity.this, SHARE_MEDIA.QQ)) {
                                thirdLogin(SHARE_MEDIA.QQ);
                            } else {
                                ToastUtils.getCenterMessageToast(mContext, "您未安装QQ,请安装后使用").show();
                            }
                            break;
                    }

                }
            }).show();
        } else if (v == rl_wx) {
            AlertDialog.creatAlertDialog(mContext, "“示例应用”想要打开微信", "", "确定", "取消", true, new CBDialogBuilder.onDialogbtnClickListener() {
                @Override
                public void onDialogbtnClick(Context context, Dialog dialog, int whichBtn) {
                    switch (whichBtn) {
                        case 0://确认
                            // Same install check as the QQ branch, for WeChat.
                            if (UmengShareUtil.Builder(mContext).isInstall(AuthorActivity.this, SHARE_MEDIA.WEIXIN)) {
                                thirdLogin(SHARE_MEDIA.WEIXIN);
                            } else {
                                ToastUtils.getCenterMessageToast(mContext, "您未安装微信,请安装后使用").show();
                            }
                            break;
                    }

                }
            }).show();
        }
    }

    private void thirdLogin(SHARE_MEDIA share_media) {
        // Returns early when isFastDoubleClick reports a repeat tap, so rapid confirmations don't
        // start a second authorisation.
        if (isFastDoubleClick()) {
            return;
        }
        // The result comes back asynchronously to mUMAuthListener, which builds the bind request.
        UmengShareUtil.Builder(mContext).getPlatformInfo(share_media, mUMAuthListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userAuthorViewModel != null) {
            userAuthorViewModel.onDestroy();
        }
    }

    /**
     * Only onComplete and onError act; onStart and onCancel do nothing, so a cancelled
     * authorisation leaves the screen unchanged.
     */
    private UMAuthListener mUMAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            try {
                // If the platform is neither WeChat nor QQ, type stays empty and the request still
                // goes out with whatever profile fields were left from earlier.
                String type = "";
                if (platform == SHARE_MEDIA.WEIXIN) {
                    type = "wx";
                    //微信
                    openId = data.get("openid");
                    // Appends a random number from 1000 to 9999, because Math.random() in [0,1)
                    // makes (r*9+1)*1000 fall in [1000,10000) before the int cast. For example
                    // r=0.5 gives 5500, so the name "Tom" becomes "Tom5500".
                    nickName = data.get("name") + ((int) (((Math.random() * 9 + 1) * 1000)));
                    avatar = data.get("iconurl");
                    // sex defaults to "1". "男" (male) keeps "1", "女" (female) sets "0", and any
                    // other value, empty or not, leaves "1".
                    sex = "1";
                    if (!TextUtils.isEmpty(data.get("gender"))) {
                        if ("男".equals(data.get("gender"))) {
                            sex = "1";
                        } else if ("女".equals(data.get("gender"))) {
                            sex = "0";
                        }
                    } else {
                        sex = "1";
                    }
                } else if (platform == SHARE_MEDIA.QQ) {
                    //QQ
                    type = "qq";
                    openId = data.get("openid");
                    // Same random suffix and gender mapping as the WeChat branch.
                    nickName = data.get("name") + ((int) (((Math.random() * 9 + 1) * 1000)));
                    avatar = data.get("iconurl");
                    sex = "1";
                    if (!TextUtils.isEmpty(data.get("gender"))) {
                        if ("男".equals(data.get("gender"))) {
                            sex = "1";
                        } else if ("女".equals(data.get("gender"))) {
                            sex = "0";
                        }
                    } else {
                        sex = "1";
                    }
                }
                // The loading dialog is shown before the bind request; nothing in this class
                // dismisses it.
                dialog = new CustomLoadingDialog(mContext);
                dialog.setNotifyMessage("加载中...");
                dialog.show();
                // The same call as the first status query, now carrying the profile; the reply
                // returns to getUserAuthor.
                userAuthorViewModel.getUserAuthorInfo(type, openId, nickName, avatar, sex);
            } catch (Exception e) {
                // Any exception while reading the profile or sending the request becomes a short
                // toast, with the exception message added when there is one.
                ToastUtils.showShort(mContext, "授权失败 " + (TextUtils.isEmpty(e.getMessage()) ? "" : e.getMessage()));
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Authorisation errors show a centred toast, with the throwable's message appended
            // when it isn't empty.
            ToastUtils.getCenterMessageToast(mContext, "授权失败 " + (TextUtils.isEmpty(t.getMessage()) ? "" : t.getMessage())).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    /**
     * A null result leaves both rows unchanged. A bound platform shows "已绑定" in grey and stops
     * responding to taps; an unbound one shows "去绑定" in the main colour and is tappable again.
     */
    @Override
    public void getUserAuthor(UserAuthorBean userAuthor) {
        if (userAuthor != null) {
            if (userAuthor.isWx()) {
                tv_wx.setText("已绑定");
                rl_wx.setClickable(false);
                tv_wx.setTextColor(getResources().getColor(R.color.app_six_nine));
                // Caches the nickname and avatar from the latest authorisation under "nick_name"
                // and "user_avatar". Either bound platform writes the same keys, and nothing is
                // written after the first status query because both fields are still empty then.
                if (!TextUtils.isEmpty(nickName)) {
                    mACache.put("nick_name", nickName);
                }
                if (!TextUtils.isEmpty(avatar)) {
                    mACache.put("user_avatar", avatar);
                }
            } else {
                tv_wx.setText("去绑定");
                rl_wx.setClickable(true);
                tv_wx.setTextColor(getResources().getColor(R.color.app_main_color));
            }
            if (userAuthor.isQq()) {
                tv_qq.setText("已绑定");
                rl_qq.setClickable(false);
                tv_qq.setTextColor(getResources().getColor(R.color.app_six_nine));
                // The QQ branch writes the same two keys, so when both platforms are bound the
                // values are simply written twice.
                if (!TextUtils.isEmpty(nickName)) {
                    mACache.put("nick_name", nickName);
                }
                if (!TextUtils.isEmpty(avatar)) {
                    mACache.put("user_avatar", avatar);
                }
            } else {
                tv_qq.setText("去绑定");
                rl_qq.setClickable(true);
                tv_qq.setTextColor(getResources().getColor(R.color.app_main_color));
            }
        }
    }
}
