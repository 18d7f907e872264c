/** Stand-in for spring.update.creator.DefaultNeedInstallCreator (renamed UpdatePlugin-style library, not served): asks whether to install the downloaded apk. */
package spring.update.creator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import java.io.File;

import spring.update.model.Update;
import spring.update.util.SafeDialogOper;

public class DefaultNeedInstallCreator extends InstallCreator {

    @Override
    public Dialog create(Update update, final File file, Activity activity) {
        if (activity == null || activity.isFinishing()) return null;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("安装包已下载完成")
                .setMessage("是否立即安装 " + update.getVersionName() + " 版本？")
                .setCancelable(false)
                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SafeDialogOper.safeDismissDialog((Dialog) dialog);
                        sendToInstall(file);
                    }
                });
        if (!update.isForced()) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SafeDialogOper.safeDismissDialog((Dialog) dialog);
                    sendUserCancel();
                }
            });
        }
        return builder.create();
    }
}
