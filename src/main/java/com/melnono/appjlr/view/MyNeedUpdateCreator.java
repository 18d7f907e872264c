/*
 * Builds the custom update dialog for the update library's creator hook and connects its buttons
 * to the download and ignore actions inherited from DialogCreator. The cancel option is shown only
 * when the update is not forced, so a forced update offers only the download choice.
 */
package com.melnono.appjlr.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

import com.melnono.appjlr.view.dialog.NeedUpdateDialog;

import spring.update.creator.DialogCreator;
import spring.update.model.Update;
import spring.update.util.SafeDialogOper;

/**
 * 描述：建议更新框
 */
public class MyNeedUpdateCreator extends DialogCreator {

    @Override
    public Dialog create(final Update update, final Activity activity) {
        Dialog dialog = null;
        // Returns null without building a dialog when there is no live activity to attach it to.
        if (null == activity || activity.isFinishing()) {
            Log.e("DialogCreator--->", "Activity was recycled or finished,dialog shown failed!");
            return dialog;
        }

        //自定义更新框在这里做处理即可
        dialog = new NeedUpdateDialog(activity, update);
        ((NeedUpdateDialog)dialog).setOnClickListener(new NeedUpdateDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, int which) {
                // 0 starts the download and 1 records that the user ignores this update; both then
                // dismiss the dialog, and any other value does nothing.
                switch (which) {
                    //立即更新
                    case 0:
                        sendDownloadRequest(update, activity);
                        SafeDialogOper.safeDismissDialog(dialog);
                        break;
                    //忽略该版本
                    case 1:
                        sendUserIgnore(update);
                        SafeDialogOper.safeDismissDialog(dialog);
                        break;
                }
            }
        });
        ((NeedUpdateDialog)dialog).showCancel(!update.isForced());  //是否强制更新
        return dialog;
    }
}
