/*
 * Full-screen dialog announcing a new app version from an Update model, showing its version name
 * and change list, and reporting the pressed button through its own OnClickListener as
 * BUTTON_CONFIRM or BUTTON_CANCEL. The back key and outside touches are disabled, and the click
 * handler never dismisses, so the dialog stays up until code such as the listener closes it.
 * showCancel must be called before the dialog is first shown, since the cancel button's visibility
 * is read only once, in initView during onCreate.
 */
package com.melnono.appjlr.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import spring.update.model.Update;

public class NeedUpdateDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView mTvUpdate;
    private TextView mTvUpdateCancel;
    private TextView mTvNewVersion;
    private TextView mTvUpdateContent;
    private Update update;
    /**
     * False by default, which hides the cancel button.
     */
    private boolean isCanCancel = false;
    /**
     * Values passed as which to the listener: 0 for the update button, 1 for the cancel button.
     */
    public static final int BUTTON_CONFIRM = 0;
    public static final int BUTTON_CANCEL = 1;
    public NeedUpdateDialog(@NonNull Context context, Update update) {
        super(context, R.style.MyDialogStyle);//自定义dialog
        this.context = context;
        this.update = update;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = View.inflate(context, R.layout.dialog_need_update, null);
        ScreenAdapterTools.getInstance().loadView(inflate);
        setContentView(inflate);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
        initDate();
    }
    

    private void initView() {
        mTvUpdate =  findViewById(R.id.tv_update);
        mTvUpdateCancel = findViewById(R.id.tv_update_cancel);
        mTvNewVersion = findViewById(R.id.tv_new_version);
        mTvUpdateContent = findViewById(R.id.tv_update_content);
        mTvUpdate.setOnClickListener(this);
        mTvUpdateCancel.setOnClickListener(this);
        // Lets a long change list scroll inside its text view.
        mTvUpdateContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        if(isCanCancel){
            mTvUpdateCancel.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE, so the button keeps its place in the layout.
            mTvUpdateCancel.setVisibility(View.INVISIBLE);
        }
    }

    private void initDate() {
        // Without an Update the text views keep their layout defaults.
        if(update == null){
            return;
        }
        StringBuilder builder = new StringBuilder();
        mTvNewVersion.setText(update.getVersionName()+"");
        if(!TextUtils.isEmpty(update.getUpdateContent())) {
            // Comma-separated entries become one line each: "Fix crash,New theme" becomes "Fix
            // crash\nNew theme"; a leading empty entry gets no newline, so ",a" gives "a".
            String[] strings = update.getUpdateContent().split(",");
            for (int i = 0; i < strings.length; i++) {
                if (TextUtils.isEmpty(builder.toString())) {
                    builder.append(strings[i]);
                } else {
                    builder.append("\n" + strings[i]);
                }
            }
        }
        mTvUpdateContent.setText(builder.toString());
    }

    /**
     * Separate from View.OnClickListener, which this class also implements for its two buttons.
     */
    public interface OnClickListener {
        void onClick(Dialog dialog, int which);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_update:
                if (mOnClickListener != null) {//是否需要立即更新
                    mOnClickListener.onClick(this, BUTTON_CONFIRM);
                }
                break;
            case R.id.tv_update_cancel:
                if (mOnClickListener != null) {//暂时不更新
                    mOnClickListener.onClick(this, BUTTON_CANCEL);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Takes effect only if called before onCreate runs.
     */
    public void showCancel(boolean isCanCancel){
        this.isCanCancel = isCanCancel;
    }


    private OnClickListener mOnClickListener;

    public void setOnClickListener(OnClickListener clickListener) {
        this.mOnClickListener = clickListener;
    }


}
