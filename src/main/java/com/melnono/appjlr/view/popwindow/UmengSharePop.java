/*
 * Shows a bottom share panel over an Activity and sends a link card or a bitmap to one of five
 * SHARE_MEDIA targets through UmengShareUtil, or copies the link to the clipboard. Callers get an
 * instance from Builder, chain setters to fill the shared fields, then call open. Each share click
 * builds a fresh UmengShareUtil with a CustomShareListener, which reports the outcome with toasts.
 * On success it calls the optional type listener and posts a success callback through a lazily
 * built view model. That callback, as well as a failure or a cancel, closes the panel, and dismiss
 * releases the view model and recycles the bitmap.
 */
package com.melnono.appjlr.view.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.melnono.appjlr.R;
import com.melnono.common.sys.SystemUtil;
import com.melnono.common.utils.ToastUtils;
import com.melnono.umengshare.UmengShareUtil;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.common.ShareSuccessCallBackViewModel;
import com.melnono.viewmodel.common.presenter.ShareSuccessCallBackPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;

/**
 * The popup is its own click listener for the close button and all six option rows, and it holds
 * every piece of share state between the setter calls and the click.
 */
public class UmengSharePop extends PopupWindow implements View.OnClickListener {
    private View mMenuView;
    private TextView mTvClose;
    private LinearLayout mLlWeiXin, mLlWeiXinCircle, mLlQQ, mLlQqZone, mLlSina,mLlCopyLink;

    /**
     * This is only set by setSendPic. After dismiss it is recycled and nulled, so the caller must
     * not keep using the Bitmap it passed in.
     */
    private Bitmap bitmap;
    /**
     * Picks the picture branch or the link-card branch in every platform case of onClick.
     * Whichever of setShareData or setSendPic was called last wins.
     */
    private boolean isSendPic;

    private Activity activity;
    /**
     * url doubles as the copy-link text and as the link in card shares. shareId and shareType are
     * only forwarded to the success callback.
     */
    private String title, content, shareType, url, shareId, logoUrl;

    private onClickShareTypeListener mOnClickShareTypeListener;

    /**
     * The constructor is private, so this is the only way to get an instance, and the views are
     * already inflated and wired when it returns.
     */
    public static UmengSharePop Builder(Activity context) {
        return new UmengSharePop(context);
    }

    private UmengSharePop(Activity context) {
        super(context);
        activity = context;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the window size comes from setWindowLayoutMode below
        // rather than from root layout params.
        mMenuView = inflater.inflate(R.layout.pop_umeng_share, null);

        mTvClose = (TextView) mMenuView.findViewById(R.id.tv_close);
        mLlWeiXin = (LinearLayout) mMenuView.findViewById(R.id.ll_weixin);
        mLlWeiXinCircle = (LinearLayout) mMenuView.findViewById(R.id.ll_weixin_circle);
        mLlQQ = (LinearLayout) mMenuView.findViewById(R.id.ll_qq);
        mLlQqZone = (LinearLayout) mMenuView.findViewById(R.id.ll_qq_zone);
        mLlSina = (LinearLayout) mMenuView.findViewById(R.id.ll_sina);
        mLlCopyLink = (LinearLayout) mMenuView.findViewById(R.id.ll_copy_link);

        //添加动画效果
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        // A 100 ms fade-in from fully transparent, attached to the content view before it is
        // shown.
        animation.setDuration(100);
        mMenuView.setAnimation(animation);

        // Must run after the findViewById calls above, because it dereferences each looked-up
        // view.
        initListener();

        //设置popwindow参数
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(mMenuView);
        // Non-focusable, so the popup window does not take input focus from the Activity.
        setFocusable(false);
        // ARGB 0x60000000 is black at alpha 0x60 = 96/255, about 38%, dimming the screen behind
        // the full-screen panel.
        ColorDrawable dw = new ColorDrawable(0x60000000);
        setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The top of the share box, in the root view's coordinates, marks where the dimmed
                // area ends.
                int height = mMenuView.findViewById(R.id.ll_umeng_share).getTop();
                int y = (int) event.getY();
                // The panel closes only on ACTION_UP above the share box. For example, with the
                // box top at 1200 px, a release at y = 300 dismisses, while one at y = 1300 does
                // not.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every event that reaches the root, so taps on the dimmed
                // area never pass through to anything else.
                return true;
            }
        });
    }

    private void initListener() {
        mTvClose.setOnClickListener(this);
        mLlWeiXin.setOnClickListener(this);
        mLlWeiXinCircle.setOnClickListener(this);
        mLlQQ.setOnClickListener(this);
        mLlQqZone.setOnClickListener(this);
        mLlSina.setOnClickListener(this);
        mLlCopyLink.setOnClickListener(this);
    }

    /**
     * Switches to link-card mode and stores the card fields, replacing any earlier picture mode.
     */
    public UmengSharePop setShareData(String title, String content, String url, String logoUrl) {
        this.isSendPic = false;
        this.title = title;
        this.content = content;
        this.url = url;
        this.logoUrl = logoUrl;
        // An empty or null logo falls back to a fixed image address, so card shares always carry a
        // thumbnail URL.
        if (TextUtils.isEmpty(logoUrl))
            this.logoUrl = "http://api-test.example/images/share.png";
        return this;
    }

    public UmengSharePop setShareId(String id) {
        shareId = id;
        return this;
    }

    public UmengSharePop setShareType(String type) {
        shareType = type;
        return this;
    }

    public UmengSharePop setSendPic(Bitmap bitmap, String shareContent) {
        this.isSendPic = true;
        this.bitmap = bitmap;
        // The text is stored in url, so in picture mode the copy-link row copies this text.
        this.url = shareContent;
        return this;
    }

    public UmengSharePop setOnClickShareTypeListener(onClickShareTypeListener l) {
        mOnClickShareTypeListener = l;
        return this;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.tv_close) {
            dismiss();

        } else if (view.getId() == R.id.ll_weixin) {
            if (UmengShareUtil.Builder(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                if (isSendPic) {
                    // A new listener is made per share, and its callbacks may later dismiss this
                    // popup and post the success callback.
                    UmengShareUtil.Builder(activity).initListener(new CustomShareListener(activity))
                            .initShareAction(SHARE_MEDIA.WEIXIN, bitmap)
                            .share();
                } else {
                    UmengShareUtil.Builder(activity).initListener(new CustomShareListener(activity))
                            .initShareAction(SHARE_MEDIA.WEIXIN, title, content, url, logoUrl)
                            .share();
                }
            } else {
                // When the target app is missing, only a centered toast is shown and the panel
                // stays open.
                ToastUtils.getCenterMessageToast(activity, "您未安装微信,请安装后使用").show();
            }

        } else if (view.getId() == R.id.ll_weixin_circle) {
            if (UmengShareUtil.Builder(activity).isInstall(activity, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                if (isSendPic) {
                    UmengShareUtil.Builder(activity).initListener(new CustomShareListener(activity))
                            .initShareAction(SHARE_MEDIA.WEIXIN_CIRCLE, bitmap)
                            .share();
                } else {
                    UmengShareUtil.Builder(activity).initListener(new CustomShareListener(activity))
                            .initShareAction(SHARE_MEDIA.WEIXIN_CIRCLE, title, content, url, logoUrl)
                            .share();
                }
            } else {
                ToastUtils.getCenterMessageToast(activity, "您未安装微信,请安装后使用").show();
            }

        } else if (view.getId() == R.id.ll_qq) {
            if (UmengShareUtil.Builder(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
                if (isSendPic) {
                    UmengShareUtil.Builder(activity).initListener(new CustomShareListener(activity)).initShareAction(SHARE_MEDIA.QQ, bitmap)
                            .share();
                } else {
                    UmengShareUtil.Builder(activity).initListener(new CustomShareListener(activity)).initShareAction(SHARE_MEDIA.QQ, title, content, url, logoUrl)
                            .share();
                }
            } else {
                ToastUtils.getCenterMessageToast(activity, "您未安装QQ,请安装后使用").show();
            }

        } else if (view.getId() == R.id.ll_qq_zone) {
            if (UmengShareUtil.Builder(activity).isInstall(activity, SHARE_MEDIA.QZONE)) {
                if (isSendPic) {
                    UmengShareUtil.Builder(activity).initListener(new CustomShareListener(activity)).initShareAction(SHARE_MEDIA.QZONE, bitmap)
                            .share();
                } else {
                    UmengShareUtil.Builder(activity).initListener(new CustomShareListener(activity)).initShareAction(SHARE_MEDIA.QZONE, title, content, url, logoUrl)
                            .share();
                }
            } else {
                ToastUtils.getCenterMessageToast(activity, "您未安装QQ,请安装后使用").show();
            }
        } else if (view.getId() == R.id.ll_sina) {
            if (UmengShareUtil.Builder(activity).isInstall(activity, SHARE_MEDIA.SINA)) {
                if (isSendPic) {
                    UmengShareUtil.Builder(activity).initListener(new CustomShareListener(activity)).initShareAction(SHARE_MEDIA.SINA, bitmap)
                            .share();
                } else {
                    UmengShareUtil.Builder(activity).initListener(new CustomShareListener(activity)).initShareAction(SHARE_MEDIA.SINA, title, content, url, logoUrl)
                            .share();
                }
            } else {
                ToastUtils.getCenterMessageToast(activity, "您未安装微博,请安装后使用").show();
            }
        } else if (view.getId() == R.id.ll_copy_link) {
            // A null or empty url shows a nothing-to-copy toast, and the clipboard is left as it
            // was.
            if (!TextUtils.isEmpty(url)) {
                // The toast reflects the boolean result of the copy helper, not a re-read of the
                // clipboard.
                if (SystemUtil.copyString(activity, url)) {
                    ToastUtils.showShort(activity, "复制成功");
                } else {
                    ToastUtils.showShort(activity, "复制失败");
                }
            } else {
                ToastUtils.showShort(activity, "暂无可复制的链接");
            }
        }
        // Runs after every branch, including close, so every handled click is reported to the
        // analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    //显示pop
    public void open() {
        // Anchored to the Activity's decor view at the bottom with no offset. Call it after the
        // setters, because the share fields are read only when an option is clicked.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Created lazily on the first successful share and released in dismiss.
     */
    private ShareSuccessCallBackViewModel mShareSuccessCallBackViewModel;

    private void initViewModel(final String type) {
        // Built once per popup instance. Later successes reuse the same view model with the type
        // of the new share.
        if (mShareSuccessCallBackViewModel == null)
            mShareSuccessCallBackViewModel = new ShareSuccessCallBackViewModel(activity, new BasePresenter() {
                @Override
                public void requestStart() {
                }

                @Override
                public void requestNext(String string) {
                }

                @Override
                public void requestError(String errorMsg) {
                }

                @Override
                public void requestComplete() {
                }

                @Override
                public void logInError() {
                }
            }, new ShareSuccessCallBackPresenter() {
                @Override
                public void shareCuccessCallBack() {
                    // The panel stays open after a successful share until this callback fires.
                    UmengSharePop.this.dismiss();
                }
            });
        // Sends the stored shareId, shareType, url and content, plus the platform type string
        // chosen in onResult.
        mShareSuccessCallBackViewModel.goToShareSuccessCallBack(shareId, shareType, type, url, content);
    }

    private class CustomShareListener implements UMShareListener {

        /**
         * A weak reference, so a pending share result does not keep the Activity reachable. Toasts
         * get whatever get returns at callback time.
         */
        private WeakReference<Activity> mActivity;

        private CustomShareListener(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The caller's listener is told about every successful result, before any toast or
            // platform filter.
            if (mOnClickShareTypeListener != null)
                mOnClickShareTypeListener.onClickShareType(platform);
            // Only the five platforms offered by this panel get a name. Any other platform leaves
            // it empty, and the toast shows just the suffix.
            String platformName = "";
            switch (platform) {
                case WEIXIN:
                    platformName = "微信";
                    break;
                case QZONE:
                    platformName = "QQ空间";
                    break;
                case QQ:
                    platformName = "QQ";
                    break;
                case SINA:
                    platformName = "微博";
                    break;
                case WEIXIN_CIRCLE:
                    platformName = "朋友圈";
                    break;
            }
            // Favorite results are compared by enum name and get a saved-to-favorites toast
            // instead of the share handling below.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                ToastUtils.showShort(mActivity.get(), platformName + " 收藏成功啦");
            } else {
                // Platforms in this exclusion list get neither a success toast nor a success
                // callback.
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST

                        && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {
                    Toast.makeText(mActivity.get(), platformName + " 分享成功啦", Toast.LENGTH_SHORT).show();
                    // Maps each offered platform to the type string the server callback expects.
                    // For example, SINA sends "weibo".
                    switch (platform) {
                        case QQ:
                            UmengSharePop.this.initViewModel("qq");
                            break;
                        case WEIXIN:
                            UmengSharePop.this.initViewModel("weixin");
                            break;
                        case WEIXIN_CIRCLE:
                            UmengSharePop.this.initViewModel("weixin_circle");
                            break;
                        case SINA:
                            UmengSharePop.this.initViewModel("weibo");
                            break;
                        case QZONE:
                            UmengSharePop.this.initViewModel("qqzone");
                            break;
                    }
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            String platformName = "";
            switch (platform) {
                case WEIXIN:
                    platformName = "微信";
                    break;
                case QZONE:
                    platformName = "QQ空间";
                    break;
                case QQ:
                    platformName = "QQ";
                    break;
                case SINA:
                    platformName = "微博";
                    break;
                case WEIXIN_CIRCLE:
                    platformName = "朋友圈";
                    break;
            }
            // The same exclusion list as in onResult. Excluded platforms fail silently, apart from
            // the dismiss below.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST
                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                ToastUtils.showShort(mActivity.get(), platformName + " 分享失败啦");
                if (t != null) {
                    // The error message is written to the debug log only when a Throwable is
                    // supplied.
                    Log.d("throw", "throw:" + t.getMessage());
                }
            }
            // The panel closes on every error, whether the platform is excluded or not.
            UmengSharePop.this.dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            String platformName = "";
            switch (platform) {
                case WEIXIN:
                    platformName = "微信";
                    break;
                case QZONE:
                    platformName = "QQ空间";
                    break;
                case QQ:
                    platformName = "QQ";
                    break;
                case SINA:
                    platformName = "微博";
                    break;
                case WEIXIN_CIRCLE:
                    platformName = "朋友圈";
                    break;
            }
            // Unlike success and error, a cancel always shows a toast, even for platforms this
            // panel does not offer.
            ToastUtils.showShort(mActivity.get(), platformName + " 分享取消了");
            UmengSharePop.this.dismiss();
        }
    }

    /**
     * An optional hook, set through setOnClickShareTypeListener. It fires from onResult with the
     * platform whose share succeeded.
     */
    public interface onClickShareTypeListener {
        void onClickShareType(SHARE_MEDIA i);
    }

    /**
     * Every close path comes through here: the close button, a tap above the box, an error, a
     * cancel, and the success callback.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // Releases the view model, but the field keeps pointing at it, so initViewModel will not
        // rebuild it for this instance.
        if (mShareSuccessCallBackViewModel != null) {
            mShareSuccessCallBackViewModel.onDestroy();
        }
        // Recycling frees the pixel memory at once. Nulling the field keeps a second dismiss from
        // touching the recycled bitmap.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
