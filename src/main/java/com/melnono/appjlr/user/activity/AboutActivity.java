/*
 * Shows the app's version name on an about screen, read from the package manager at creation. It
 * also turns ten quick taps on the logo into a "SHOW_DEV_OPTION" event posted on RxBus for other
 * listeners to act on.
 */
package com.melnono.appjlr.user.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.common.utils.RxBus;

public class AboutActivity extends BaseActivity {

    private ImageView mIvLogo;

    private TextView mTvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        getToolBarHelper().setToolbarTitle("关于我们");
        mTvVersion = (TextView) findViewById(R.id.tv_version);
        mIvLogo = (ImageView) findViewById(R.id.iv_logo);
        PackageManager pm = mContext.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            mTvVersion.setText("示例应用" + "V" + pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        /**
         * 2秒内连续点击logo十次，发送显示开发者选项的事件
         */
        mIvLogo.setOnClickListener(new View.OnClickListener() {

            // Holds the uptimes of the last ten taps, oldest at index 0; each tap drops the oldest
            // entry.
            long mHints[] = new long[10];

            @Override
            public void onClick(View v) {
                // Shifts every entry one slot left, then stores the new tap at the end, so the
                // window always spans the ten most recent taps.
                System.arraycopy(mHints, 1, mHints, 0, mHints.length - 1);
                mHints[mHints.length - 1] = SystemClock.uptimeMillis();
                // Fires when the oldest of ten taps is no more than two seconds old. For example,
                // a tenth tap at 5000 ms with the oldest at 3500 ms passes, since 3500 ≥ 3000.
                // Replacing the array means ten fresh taps are needed before the event is posted
                // again.
                if (mHints[0] >= (SystemClock.uptimeMillis() - 2000)) {
                    mHints = new long[10];
                    RxBus.get().post("SHOW_DEV_OPTION", "控制开发者选项");
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }
}
