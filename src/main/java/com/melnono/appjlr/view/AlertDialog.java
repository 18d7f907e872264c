/*
 * Builds the whole dialog in code: a rounded white card with a title and message body, a hairline,
 * and a button row, in a window 80% of the screen wide. Both buttons go through one helper that
 * calls the listener with the button's index and then closes the dialog, so the listener still
 * sees the dialog showing. Sizes are given in dp and turned into pixels by a rounding helper.
 */
package com.melnono.appjlr.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.zhl.cbdialog.CBDialogBuilder;

/**
 * Confirm dialog: a title, an optional message and one or two buttons. The confirm button reports
 * index 0 and the cancel button index 1 to the listener, then the dialog closes. An empty message
 * or cancel text leaves that part out. The dialog is returned unshown.
 */
public class AlertDialog {

    /**
     * These are the values passed as which to the listener. Confirm is 0 even though it sits to
     * the right of cancel.
     */
    private static final int BUTTON_CONFIRM = 0;
    private static final int BUTTON_CANCEL = 1;

    public static Dialog creatAlertDialog(final Context context, String title, String message, String confirmText,
                                          String cancelText, boolean touchOutSideCancelable,
                                          final CBDialogBuilder.onDialogbtnClickListener listener) {
        final Dialog dialog = new Dialog(context);
        // The platform title bar is removed before any content is set, because
        // requestWindowFeature must come before setContentView or it throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(context, 8));
        // Only the root has rounded corners. The window background is made transparent further
        // down so the corners actually show.
        root.setBackground(bg);

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER_HORIZONTAL);
        body.setPadding(dp(context, 20), dp(context, 24), dp(context, 20), dp(context, 24));
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tvTitle.setText(title);
        // A null or empty title hides the title view entirely.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        body.addView(tvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tvMessage = new TextView(context);
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setTextColor(Color.parseColor("#666666"));
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvMessage.setLineSpacing(dp(context, 3), 1f);
        tvMessage.setText(message);
        LinearLayout.LayoutParams messageLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 12 dp gap above the message is added only when a title is shown, so a message on its
        // own starts right at the body's top padding.
        if (!TextUtils.isEmpty(title)) {
            messageLp.topMargin = dp(context, 12);
        }
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        body.addView(tvMessage, messageLp);

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // The separator between the body and the button row is 1 pixel high, not 1 dp.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 48)));

        // Without cancel text, confirm is the only weighted child and takes the full row. With it,
        // the two buttons share the width equally across a 1-pixel divider, with cancel on the
        // left.
        if (!TextUtils.isEmpty(cancelText)) {
            TextView tvCancel = button(context, cancelText, Color.parseColor("#999999"));
            tvCancel.setOnClickListener(v -> onButton(context, dialog, listener, BUTTON_CANCEL));
            buttons.addView(tvCancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            View divider = new View(context);
            divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
            buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Confirm is added whatever confirmText holds, even when it is empty.
        TextView tvConfirm = button(context, confirmText, context.getResources().getColor(R.color.app_main_color));
        tvConfirm.setOnClickListener(v -> onButton(context, dialog, listener, BUTTON_CONFIRM));
        buttons.addView(tvConfirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(touchOutSideCancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // The width is 80% of the screen's pixel width; for example, 1080 px gives 864 px. The
            // height follows the content.
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
        return dialog;
    }

    private static void onButton(Context context, Dialog dialog, CBDialogBuilder.onDialogbtnClickListener listener,
                                 int which) {
        // The listener runs first, while the dialog is still showing. With a null listener the tap
        // just closes the dialog.
        if (listener != null) {
            listener.onDialogbtnClick(context, dialog, which);
        }
        // This check skips the dismiss when the listener has already closed the dialog.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static TextView button(Context context, String text, int color) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(color);
        tv.setText(text);
        return tv;
    }

    private static int dp(Context context, float dp) {
        // Rounds to the nearest pixel. For example, 8 dp at density 2.75 is 22.0 + 0.5, giving 22,
        // and 3 dp is 8.25 + 0.5, giving 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
