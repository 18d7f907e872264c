/*
 * Scans a QR code with the camera and returns the decoded text to the caller. onStart opens the
 * camera and starts detection, onStop halts both, and onDestroy releases the scanning view. When
 * the view's delegate reports a decode, the activity vibrates. For non-empty text it sets result
 * code 1 with a "result" extra and finishes. A checkbox toggles the flashlight, and a failure to
 * open the camera is shown as a toast.
 */
package com.melnono.appjlr.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.common.string.LogUtils;
import com.melnono.common.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * QrCodeScanningActivity 二维码识别
 */

public class QrCodeScanningActivity extends BaseActivity implements QRCodeView.Delegate {
    private QRCodeView mQRCodeView;
    private CheckBox mCbOpenFlashLight;
    /**
     * Tracks the light state separately from the checkbox. Both start off and the listener flips
     * this flag on every change, so the two stay in step.
     */
    private boolean isOpenFlashight = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qr_code_scanning;
    }

    @Override
    protected int setStatusBarColor() {
        return R.color.color_50000000;
    }

    private void initView() {
        getToolBarHelper().setToolbarTitle("二维码");
        getToolBarHelper().setIsShownDividerLine(false);
        getToolBarHelper().getToolbarTitle().setTextColor(getResources().getColor(R.color.app_color_white));
        getToolBarHelper().getToolBar().setBackgroundColor(getResources().getColor(R.color.color_50000000));
        getToolBarHelper().getToolbarBack().setImageResource(R.mipmap.icon_back_white);

        mCbOpenFlashLight = (CheckBox) findViewById(R.id.cb_open_flash_light);
        mQRCodeView = (QRCodeView) findViewById(R.id.zxingview);
        mQRCodeView.setDelegate(this);
        mCbOpenFlashLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The branch follows the flag rather than isChecked, so each change of the
                // checkbox simply toggles the light.
                if (isOpenFlashight) {
                    mQRCodeView.closeFlashlight();
                    isOpenFlashight = false;
                } else {
                    mQRCodeView.openFlashlight();
                    isOpenFlashight = true;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }
    @Override
    protected boolean isOpendDarkStatusBar() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera opens before the scan frame is drawn and detection starts. onStop undoes
        // these in reverse, stopping detection before the camera.
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
        mQRCodeView.startSpot();
    }

    @Override
    protected void onStop() {
        mQRCodeView.stopSpot();
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    /**
     * Vibrates for 200 milliseconds. Any exception, such as a missing vibrator service, is
     * swallowed so the scan result is still handled.
     */
    private void vibrate() {
        try {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(200);
        } catch (Exception e) {
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        try {
            LogUtils.e("result:" + result);
            vibrate();
            // Null or empty text counts as unreadable. A toast is shown, and detection restarts
            // below.
            if (!TextUtils.isEmpty(result)){

                Intent intent = new Intent();
                intent.putExtra("result",result);
                // The result code is 1, not RESULT_OK (-1), so a caller must check for 1 before
                // reading the "result" extra.
                setResult(1,intent);
                finish();
            }else {
                ToastUtils.showShort(mContext, "不能识别的二维码");
            }
            // Restarts detection so the user can retry after an unreadable code. On success,
            // finish has already been called, so this runs on an activity that is closing.
            mQRCodeView.startSpot();
        } catch (Exception e) {
            // Any exception while handling the result shows the same unreadable-code toast, and
            // detection is not restarted.
            ToastUtils.showShort(mContext, "不能识别的二维码");
        }
    }

    /**
     * Changes in ambient brightness are ignored.
     */
    @Override
    public void onCameraAmbientBrightnessChanged(boolean b) {

    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // Only logs and shows a toast. The activity stays open with no working camera preview.
        LogUtils.e("打开相机出错");
        ToastUtils.showShort(mContext, "打开相机出错");
    }
}
