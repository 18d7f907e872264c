/*
 * Displays a PDF in a PDFJSView, taking the download URL, id, title, local path and type from the
 * launching intent. The toolbar's right icon opens a PDFMoreDialog that receives id, title, url
 * and type as arguments.
 */
package com.melnono.appjlr.home.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.home.fragment.PDFMoreDialog;
import com.melnono.appjlr.view.PDFJSView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class PdfLookActivity extends BaseActivity {

    private PDFJSView mPDFJSView;
    //下载路径
    private String mDownLoadUrl;
    //id
    private String id_2;
    //标题
    private String title;
    private PDFMoreDialog pdfMoreDialog;
    private String path;
    private String type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pdf_look;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        mDownLoadUrl = getIntent().getStringExtra("download_url");
        id_2 = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        path = getIntent().getStringExtra("pdfpath");
        type = getIntent().getStringExtra("type");

        getToolBarHelper().setToolbarTitle(title);
        getToolBarHelper().setToolbarRightImgVisibility(View.VISIBLE);
        getToolBarHelper().getToolbarImgRight().setImageResource(R.mipmap.home_more);
        getToolBarHelper().getToolbarImgRight().setOnClickListener(v -> {
            // The dialog is created once and reused, and its arguments are replaced with the
            // current fields before every show.
            if(pdfMoreDialog==null){
                pdfMoreDialog = new PDFMoreDialog();
            }
            Bundle bundle = new Bundle();
            bundle.putString("id",id_2);
            bundle.putString("title",title);
            bundle.putString("url",mDownLoadUrl);
            bundle.putString("type",type);
            pdfMoreDialog.setArguments(bundle);
            pdfMoreDialog.show(getSupportFragmentManager(),"more");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mPDFJSView = (PDFJSView) findViewById(R.id.apdfjs);

        // Any path starting with "http", which also covers "https", counts as remote. In that
        // case, and when path is null or empty, the view loads download_url rather than path. Only
        // a non-remote path such as "/sdcard/a.pdf" is opened from the file.
        if(!TextUtils.isEmpty(path)){
            if(!path.startsWith("http")&&!path.startsWith("https")){
                mPDFJSView.loadFromFile(path);
            }else{
                mPDFJSView.loadFromUrl(mDownLoadUrl);
            }
        }else{
            mPDFJSView.loadFromUrl(mDownLoadUrl);
        }
    }
}
