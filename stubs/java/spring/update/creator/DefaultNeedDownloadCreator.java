/** Stand-in for spring.update.creator.DefaultNeedDownloadCreator (renamed UpdatePlugin-style library, not served): a progress dialog for the apk download. */
package spring.update.creator;

import android.app.Activity;
import android.app.ProgressDialog;

import java.io.File;

import spring.update.callback.UpdateDownloadCB;
import spring.update.model.Update;
import spring.update.util.SafeDialogOper;

public class DefaultNeedDownloadCreator extends DownloadCreator {

    @Override
    public UpdateDownloadCB create(Update update, Activity activity) {
        if (activity == null || activity.isFinishing()) return null;
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle("正在下载");
        dialog.setMax(100);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return new UpdateDownloadCB() {
            @Override
            public void onUpdateStart() {
                SafeDialogOper.safeShowDialog(dialog);
            }

            @Override
            public void onUpdateComplete(File file) {
                SafeDialogOper.safeDismissDialog(dialog);
            }

            @Override
            public void onUpdateProgress(long current, long total) {
                if (total > 0) dialog.setProgress((int) (current * 100 / total));
            }

            @Override
            public void onUpdateError(int code, String errorMsg) {
                SafeDialogOper.safeDismissDialog(dialog);
            }
        };
    }
}
