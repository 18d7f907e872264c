/*
 * Shows a slider check from a local HTML page inside a Tencent X5 WebView and reports the result
 * to the rest of the app. start() passes the phone number and scene through Intent extras, and
 * initView reads them back. initView then configures the WebView, registers this activity as the
 * JavaScript object "defen" and loads the asset page. When the page finishes loading, the client
 * pushes a JSON parameter object into the page's initHtmlParameter function. The page later calls
 * validateResult: code "200" posts SlideValidateSuccess on RxBus, has the SMS code sent for the
 * scene (SEND_CODE) and closes the screen, and any other code reloads the page for a new attempt.
 */
package com.melnono.appjlr.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.base.ToolBarType;
import com.melnono.appjlr.utils.ValidateBean;
import com.melnono.common.rxbus.RxBus;
import com.melnono.common.rxbus.event.SlideValidateSuccess;
import com.melnono.common.string.LogUtils;
import com.melnono.common.utils.ToastUtils;
import com.melnono.common.utils.UUtils;
import com.melnono.data.home.model.SlideValidateBean;
import com.melnono.viewmodel.common.SendCodeViewModel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class SlideValidateActivity extends BaseActivity {

    private WebView mWebView;
    /**
     * One Gson instance serves two jobs: it serializes the page parameters in onPageFinished and
     * parses the page's reply in validateResult.
     */
    private Gson mGson = new Gson();
    /**
     * 手机号
     */
    private String mPhone = "";
    /**
     * 滑块验证的使用场景
     *
     * 注册 : regist
     * 找回密码 : retrieve
     * 登录 : login
     * 注销 : cancel
     *
     */
    private String mSceneType = "";

    /**
     * The extra keys "phone" and "scene_type" must match the keys read in initView. sceneType is
     * expected to be one of the values listed on mSceneType.
     */
    public static void start(Context context, String phone, String sceneType) {
        Intent intent = new Intent(context, SlideValidateActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("scene_type", sceneType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_slide_validate;
    }

    @Override
    protected ToolBarType setToolBarType() {
        return ToolBarType.NO_01;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    private void initView() {
        // Turns off the base class's swipe-back handling for this screen.
        this.setSwipeBackEnable(false);

        // getStringExtra returns null when an extra is missing, which replaces the "" defaults.
        // validateResult uses TextUtils.isEmpty, which treats null and empty the same way.
        mPhone = getIntent().getStringExtra("phone");
        mSceneType = getIntent().getStringExtra("scene_type");

        // Any click that reaches the root layout closes the screen without a result, so no
        // SlideValidateSuccess is posted.
        findViewById(R.id.flRoot).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        mWebView = (WebView)findViewById(R.id.mWebView);
        // Settings and clients are installed before loadUrl, so the JavaScript interface and the
        // onPageFinished hook are ready when the page first loads.
        initSettings();
        initClient();
        mWebView.loadUrl("file:///android_asset/validate/validate.html");

    }

    private void initClient() {

        //设置WebChromeClient辅助WebView处理Javascript的对话框、网站图标、网站title、加载进度等
        WebChromeClient mWebChromeClient = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                //这里可以打印Js的抛出的异常信息
                LogUtils.e(consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        };

        mWebView.setWebChromeClient(mWebChromeClient);
        //设置WebViewClient辅助WebView处理各请求通知、页面结束加载等
        WebViewClient mWebViewClient = new WebViewClient() {

            // Runs after every load, including the reloads from validateResult, so the page gets
            // its parameters again on each attempt.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                SlideValidateBean slideValidateBean = new SlideValidateBean();
                slideValidateBean.scene_type = mSceneType;
                slideValidateBean.channel = 7;
                slideValidateBean.platform = "android";
                slideValidateBean.phone = mPhone;
                // A debuggable APK sends "alpha" and a release build sends "prod".
                slideValidateBean.env = UUtils.isApkDebugable(mContext)?"alpha":"prod";
                String jsonStr = mGson.toJson(slideValidateBean);

                // The JSON is placed inside single quotes in a javascript: URL, so
                // initHtmlParameter receives it as one string argument.
                mWebView.loadUrl("javascript:initHtmlParameter('"+jsonStr+"')");
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);

                // Cancels the load that raised the SSL error instead of proceeding with it.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every navigation inside this WebView rather than handing
                // it to another app.
                return false;
            }

        };

        mWebView.setWebViewClient(mWebViewClient);
    }

    private void initSettings() {
        WebSettings settings = mWebView.getSettings();
        //这个属性能够扩展DOM存储功能。
        settings.setDomStorageEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //不使用缓存
        settings.setCacheMode(2);
        //设置了内容显示
        settings.setAllowContentAccess(true);
        //禁止使用缓存。
        settings.setAppCacheEnabled(false);
        //不使用内置缩放控件
        settings.setBuiltInZoomControls(false);
        //设置webview推荐使用的窗口。使用html的viewport标签或者使用wideviewport属性设置窗口，如果值设置为ture
        settings.setUseWideViewPort(true);
        //设置webview加载的页面的模式。
        settings.setLoadWithOverviewMode(true);
        //允许混合内容
        settings.setMixedContentMode(0);
        //支持js
        settings.setJavaScriptEnabled(true);

        // 添加Js接口类方法，第二个参数为Js中接口名称
        mWebView.addJavascriptInterface(this, "defen");

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * The page calls this through the "defen" object, and the call does not arrive on the UI
     * thread. That is why the work is posted to runOnUiThread before it touches views or calls
     * finish. The json is parsed into ValidateBean, and only its code and message fields are read.
     */
    @JavascriptInterface
    public void validateResult(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.e("接收H5返回 "+json);

                ValidateBean validateBean = mGson.fromJson(json,ValidateBean.class);

                // The message is shown for both success and failure.
                ToastUtils.showShort(mContext,validateBean.message);

                // Only the string code "200" counts as success. Any other code, for example "400",
                // reloads the page so the user gets a fresh slider.
                if("200".equals(validateBean.code)){
                    // This is posted before the scene check, so subscribers are notified even when
                    // the scene is empty.
                    RxBus.getDefault().post(new SlideValidateSuccess());
                    if(!TextUtils.isEmpty(mSceneType)){
                        Bundle bundle = new Bundle();
                        bundle.putString("code_mobile",mPhone);
                        switch (mSceneType){
                            case "regist":
                                break;

                            case "retrieve":
                                break;

                            case "login":
                                break;

                            case "cancel":
                                break;
                        }
                        // 发送短信验证码 (type = scene)
                        new SendCodeViewModel(mContext, SlideValidateActivity.this, null).goToSendCode(bundle.getString("code_mobile"), mSceneType);
                    }else{
                        ToastUtils.showShort(mContext,"未知验证码发送类型");
                    }

                    // On success the screen always closes, whether or not a scene was given.
                    finish();

                }else{

                    //刷新 验证 重新获取新数据
                    mWebView.reload();
                }
            }
        });
    }

}
