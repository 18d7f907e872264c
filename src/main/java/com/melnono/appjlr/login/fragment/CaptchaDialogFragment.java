/*
 * Fetches a picture captcha, shows it, and hands the typed answer to the caller once every blank
 * is filled. initData creates GetCaptchaViewModel, which calls back getCaptcha(CaptchaBean) with
 * the image URL. That bean is kept so later refreshes only download the image again. Downloads run
 * through OkGo on an IO thread; the bytes are re-encoded as PNG and given to Glide with caching
 * off. The host registers OnInputCompletedListener to receive the text; the TextWatcher fires it
 * when the length equals the blank count and trims any extra characters.
 */
package com.melnono.appjlr.login.fragment;

import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.http.okgo.OkGo;
import com.http.okgo.convert.BitmapConvert;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseDialogFragment;
import com.melnono.common.glideUtils.GlideRoundTransform;
import com.melnono.common.utils.DimensUtils;
import com.melnono.common.utils.ToastUtils;
import com.melnono.data.common.model.CaptchaBean;
import com.melnono.viewmodel.common.GetCaptchaViewModel;
import com.melnono.viewmodel.common.presenter.GetCaptchaPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.xw.repo.fillblankview.FillBlankView;

import java.io.ByteArrayOutputStream;

import okhttp.rx.RxAdapter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 图形验证码弹窗fragment
 *
 */
public class CaptchaDialogFragment extends BaseDialogFragment implements View.OnClickListener,GetCaptchaPresenter{

    private GetCaptchaViewModel mGetCaptchaViewModel;
    private ImageView mIvCaptcha;
    private ImageView mIvRefreshCode;
    private ImageView mIvClose;
    private FillBlankView mFillBlankView;

    /**
     * This listener is optional; when it is null, a completed input is simply ignored.
     */
    private OnInputCompletedListener mOnInputCompletedListener;

    /**
     * Holds the last captcha response. It stays null until the view model's first callback, and
     * while it is null, refreshes ask the view model again.
     */
    private CaptchaBean captchaBean;

    /**
     * 图形验证输入框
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
            // Example: with 4 blanks, typing the 4th character sends all four characters to the
            // listener.
            if (mFillBlankView.getText().length() == mFillBlankView.getBlankNum()) {
                if (mOnInputCompletedListener != null) {
                    mOnInputCompletedListener.onInputCompleted(mFillBlankView.getText());
                }
            } else if (mFillBlankView.getText().length() > mFillBlankView.getBlankNum()) {
                // Keeps only the first getBlankNum() characters; for example, pasting six
                // characters into four blanks leaves four.
                mFillBlankView.getText().delete(mFillBlankView.getBlankNum(),
                        mFillBlankView.getText().length());
            }
        }
    };

    @Override
    protected void initData() {

        initGetCaptchaViewModel();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_captcha_dialog;
    }

    @Override
    protected void initView(View rootView) {
        mIvCaptcha = (ImageView) rootView.findViewById(R.id.iv_captcha);
        mIvRefreshCode = (ImageView) rootView.findViewById(R.id.iv_refresh_code);
        mIvClose = (ImageView) rootView.findViewById(R.id.iv_close);
        mFillBlankView = (FillBlankView) rootView.findViewById(R.id.fill_blank_view);
    }

    @Override
    protected void initLintener() {
        mIvRefreshCode.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mFillBlankView.addTextChangedListener(textWatcher);
    }

    /**
     * 获取图形验证码
     */
    private void initGetCaptchaViewModel() {
        // The view model is built only on the first call. Later calls reuse it and just request a
        // new captcha.
        if (mGetCaptchaViewModel==null){
            mGetCaptchaViewModel = new GetCaptchaViewModel(mContext,this,this);
            unSubscribeViewModel(mGetCaptchaViewModel);
        }

        mGetCaptchaViewModel.getCaptcha();
    }

    @Override
    public void getCaptcha(CaptchaBean bean) {
        // Clears the input before the new image loads, so an earlier partial answer is not carried
        // over to it.
        this.captchaBean = bean;
        mFillBlankView.setText("");
        getCaptcha(bean.getCaptcha_url());
    }

    /**
     * Lets the host fetch a new image. The null checks let this run before initView has bound the
     * views or before the first captcha has arrived.
     */
    public void refreshCode(){
        if (mFillBlankView!=null){
            mFillBlankView.setText("");
        }

        if(captchaBean!=null){
            getCaptcha(captchaBean.getCaptcha_url());
        }else{
            initGetCaptchaViewModel();
        }
    }

    /**
     * 绑定图形验证码
     *
     * @param url 图形验证码地址
     */
    private void getCaptcha(String url) {

        // bindUntilEvent(DESTROY) ends the subscription when the fragment is destroyed, so a late
        // download does not touch released views.
        OkGo.<Bitmap>get(url)
                .getCall(BitmapConvert.create(), RxAdapter.<Bitmap>create())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Bitmap>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        // The input is cleared again once the image arrives, which also covers
                        // refreshes started from the button.
                        mFillBlankView.setText("");
                        ByteArrayOutputStream result = new ByteArrayOutputStream();
                        // Converts the Bitmap into a PNG byte array that Glide can load. Glide
                        // then applies a center crop and 5dp rounded corners.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, result);
                        byte[] png = result.toByteArray();
                        // Disk and memory caches are both bypassed, so each refresh shows the
                        // newly downloaded bytes.
                        Glide.with(mContext.getApplicationContext())
                                .load(png)
                                .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, DimensUtils.dip2px(mContext, 5)))
                                .diskCacheStrategy(DiskCacheStrategy.NONE) //禁用磁盘缓存
                                .placeholder(R.mipmap.default_pic)
                                .error(R.mipmap.default_pic)
                                .dontAnimate()
                                .skipMemoryCache(true)
                                .into(mIvCaptcha);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed download only shows a toast, and the current image stays on
                        // screen.
                        ToastUtils.showShort(mContext, "加载图形验证码失败");
                    }
                });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            // Reuses the stored URL when there is one; otherwise it starts again from the view
            // model.
            case R.id.iv_refresh_code:
                if(captchaBean!=null){
                    getCaptcha(captchaBean.getCaptcha_url());
                }else{
                    initGetCaptchaViewModel();
                }

                break;

            case R.id.iv_close:
                dismiss();
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroy() {
        // The watcher is removed before super.onDestroy, so the view no longer calls back into
        // this fragment.
        mFillBlankView.removeTextChangedListener(textWatcher);
        super.onDestroy();
    }

    public void setOnInputCompletedListener(OnInputCompletedListener listener) {
        this.mOnInputCompletedListener = listener;
    }

    public interface OnInputCompletedListener {
        void onInputCompleted(CharSequence text);
    }
}
