/*
 * Full-screen one-time guide overlay that closes on any touch and, whenever it is dismissed,
 * records per user that the guide was shown. The flag is written to the "jlr_data" cache under a
 * key built from a fixed prefix and the user id read from the default ACache.
 */
package com.melnono.appjlr.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.melnono.appjlr.R;
import com.melnono.common.cache.ACache;

/**
 * 首次引导 进阶按钮
 */
public class FirstAdvanceTipsDialog extends Dialog {
    private Context context;

    public FirstAdvanceTipsDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = View.inflate(context, R.layout.dialog_first_advance, null);
        setContentView(inflate);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        inflate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Closes on the first touch event that reaches the content view; returning false
                // leaves the event unconsumed.
                dismiss();
                return false;
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Every dismiss path writes the flag; for a user id of "42" the key is
        // "first_advance_tips_42".
        ACache.get(context, "jlr_data").put("first_advance_tips_" + ACache.get(context).getAsString("my_user_id"), true);
    }

}
