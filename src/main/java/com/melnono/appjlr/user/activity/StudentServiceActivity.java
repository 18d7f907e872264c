/*
 * Web page screen built on DefaultWebActivity, with the title hidden and a bottom bar holding
 * exit, back and forward buttons. initDataBeforeOnCreate reads the title, page URL and user id
 * from intent extras and installs a page listener. Each page start and page finish calls
 * refreshBottomBtn, which sets the arrows from the WebView history. Clicks either finish the
 * activity or move back or forward in that history.
 */
package com.melnono.appjlr.user.activity;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.web.DefaultWebActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class StudentServiceActivity extends DefaultWebActivity implements View.OnClickListener {

    private TextView tvExit;
    private ImageView ivLeft;
    private ImageView ivRight;

    @Override
    public View getBottomView() {
        // The bar's views are kept in fields because refreshBottomBtn and onClick both need them.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_student_webview_bottom,
                null);
        tvExit = (TextView) view.findViewById(R.id.tv_exit);
        tvExit.setOnClickListener(this);
        ivLeft = (ImageView) view.findViewById(R.id.iv_left);
        ivLeft.setOnClickListener(this);
        ivRight = (ImageView) view.findViewById(R.id.iv_right);
        ivRight.setOnClickListener(this);
        return view;
    }

    @Override
    public void initDataBeforeOnCreate() {
        super.initDataBeforeOnCreate();
        mIsShowBpttomControl = true;
        mIsShowTitle = false;
        mTitleName = getIntent().getStringExtra("TITLE_NAME");
        mH5Url = getIntent().getStringExtra("H5_URL");
        mUserId = getIntent().getStringExtra("USER_ID");
        // Refreshing on both start and finish keeps the arrows in step with the history as a
        // navigation begins and again when it completes.
        webClientListener = new WebClientListener() {
            @Override
            public void onPageStart(WebView view, String url, Bitmap favicon) {
                refreshBottomBtn();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                refreshBottomBtn();
            }
        };
    }

    private void refreshBottomBtn() {
        // Each arrow is dark and enabled only when the WebView can move that way. Otherwise it is
        // light and disabled, so it ignores taps.
        if (mWebView.canGoBack()){
            ivLeft.setImageResource(R.mipmap.icon_toleft_dark);
            ivLeft.setEnabled(true);
        }else {
            ivLeft.setImageResource(R.mipmap.icon_toleft_light);
            ivLeft.setEnabled(false);
        }
        if (mWebView.canGoForward()){
            ivRight.setImageResource(R.mipmap.icon_toright_dark);
            ivRight.setEnabled(true);
        }else {
            ivRight.setImageResource(R.mipmap.icon_toright_light);
            ivRight.setEnabled(false);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Clicks are matched by view identity against the held fields, not by id.
        if (v==tvExit){
            finish();
        }else if (v==ivLeft){
            mWebView.goBack();
        }else if (v==ivRight){
            mWebView.goForward();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
