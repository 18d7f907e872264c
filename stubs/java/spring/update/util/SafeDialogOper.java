/** Stand-in for spring.update.util.SafeDialogOper (renamed UpdatePlugin-style library, not served): shows/dismisses a dialog only while its activity is alive. */
package spring.update.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

public class SafeDialogOper {

    public static void safeShowDialog(Dialog dialog) {
        if (dialog == null || dialog.isShowing()) return;
        Activity activity = activityOf(dialog);
        if (activity != null && activity.isFinishing()) return;
        dialog.show();
    }

    public static void safeDismissDialog(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) return;
        Activity activity = activityOf(dialog);
        if (activity != null && activity.isFinishing()) return;
        dialog.dismiss();
    }

    private static Activity activityOf(Dialog dialog) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
