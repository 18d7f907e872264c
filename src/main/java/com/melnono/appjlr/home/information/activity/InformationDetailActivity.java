/*
 * Shows one information article. It reads "id" from the intent, asks InforDetailViewModel for the
 * details, and receives them in getData, which renders the title, source, date and body into an
 * HTML template loaded into the WebView. detailBean holds the last result, and the share button
 * opens the share pop only once it is set. The back key walks the WebView history before
 * finishing, and onDestroy tears the WebView down.
 */
package com.melnono.appjlr.home.information.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.view.popwindow.UmengSharePop;
import com.melnono.common.utils.DateUtils;
import com.melnono.data.home.model.InformationDetailBean;
import com.melnono.viewmodel.home.InforDetailViewModel;
import com.melnono.viewmodel.home.presenter.InformationDetailPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class InformationDetailActivity extends BaseActivity implements InformationDetailPresenter {

    private String mId;

    private WebView mWebView;
    private InforDetailViewModel mInforDetailViewModel;

    private InformationDetailBean detailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first so that mId is read before getDetail uses it.
        initView();
        initNet();
    }


    private void initNet() {
        if (mInforDetailViewModel == null) {
            mInforDetailViewModel = new InforDetailViewModel(mContext, this, this);
        }
        mInforDetailViewModel.getDetail(mId);
    }

    private void initView() {
        mId = getIntent().getStringExtra("id");

        getToolBarHelper().setToolbarTitle("资讯详情");
        getToolBarHelper().setToolbarRightImgVisibility(View.VISIBLE);
        getToolBarHelper().getToolbarImgRight().setImageResource(R.mipmap.icon_share);
        getToolBarHelper().getToolbarImgRight().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Until getData has delivered a bean, a tap only records the click.
                if (detailBean != null) {
                    UmengSharePop.Builder(InformationDetailActivity.this)
                            .setShareId("" + mId)
                            .setShareType("news")
                            .setShareData(detailBean.getTitle(), "示例课堂", detailBean.getH5_url(), "")
                            .open();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mWebView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = mWebView.getSettings();
        if (Build.VERSION.SDK_INT >= 26) {
            //安全浏览
            webSettings.setSafeBrowsingEnabled(false);
        }

        //设置是否支持js脚本
        webSettings.setJavaScriptEnabled(true);
        //是否自适应屏幕大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Every link opens inside this WebView; returning true tells the WebView that the app has
        // handled the navigation.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //所有跳转的链接都在此方法中回调
                view.loadUrl(url);
                return true;
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_information_detail;
    }

    @Override
    public void getData(InformationDetailBean bean) {
        detailBean = bean;
        // The %s slots are filled in order with title, source, date and body; %% becomes a literal
        // percent sign after formatting, giving line-height:150%.
        String html = "<p></p >" +
                "<p></p >" +
                "<p style=\"font-size:51px;font-weight:bolder;color:#333333;\" >%s</p >" +
                "<p style=\"font-size:42px;\"></p >" +
                "<span style=\"font-size:42px;color:#FEB300;\">%s</span><span style=\"font-size:42px;color:#666666;\">&nbsp;&nbsp;&nbsp;&nbsp;%s</span>" +
                "<p style=\"font-size:40px;\"></p >" +
                "<body style=\"font-size:42px;color:#333333;line-height:150%%\">%s</body>";
        // Title and source are HTML-escaped, but the body is inserted as raw markup. A null title
        // passes through escapeText and String.format prints it as "null".
        html = String.format(html, escapeText(bean.getTitle()), escapeText(bean.getSource()), DateUtils.getDate(bean.getPubdate()), bean.getBody());
        mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    /**
     * TextUtils.htmlEncode escapes characters such as <, > and & so that text cannot become
     * markup; a null input is returned as null.
     */
    private static String escapeText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Steps back one history entry if there is one; otherwise it closes the activity.
     */
    private void webviewBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the default back handling never runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            webviewBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears history, blanks the page, stops loading and detaches the clients before destroy
        // releases the WebView.
        if (mWebView != null) {
            mWebView.clearHistory();
            mWebView.loadUrl("about:blank");
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
        }
    }
}
