/*
 * Builds a dialog from the dialog_layout resource using CBDialogBuilder, with the given title and
 * message. The dialog can be cancelled by touching outside it, slides in from the bottom, and is
 * returned to the caller.
 */
package com.melnono.appjlr.view;

import android.app.Dialog;
import android.content.Context;

import com.melnono.appjlr.R;
import com.zhl.cbdialog.CBDialogBuilder;

public class MessageDialog {

    public static Dialog creatMessageDialog(final Context context,final String title, final String info) {
        CBDialogBuilder messageDialog = new CBDialogBuilder(context, R.layout.dialog_layout, 1.f);
        messageDialog.setTouchOutSideCancelable(true)
                .setDialoglocation(10)
                .setTitle(title)
                .setMessage(info)
                .setDialogAnimation(CBDialogBuilder.DIALOG_ANIM_SLID_BOTTOM);

        return messageDialog.create();

    }
}
