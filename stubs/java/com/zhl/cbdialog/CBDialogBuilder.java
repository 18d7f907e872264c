package com.zhl.cbdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * Stand-in for CBDialog's CBDialogBuilder (library not served): builds an android.app.Dialog from the given layout,
 * as wide as widthScale of the screen. In that layout the views with the ids cbdialog_title, cbdialog_message,
 * cbdialog_confirm and cbdialog_cancel (declared by the app's dialog layouts) get the title, the message
 * and the two buttons' texts and backgrounds; a click on a button reports 0 (confirm) or 1 (cancel).
 */
public class CBDialogBuilder {

    public static final int DIALOG_LOCATION_CENTER = 0;
    public static final int DIALOG_LOCATION_TOP = 1;
    public static final int DIALOG_LOCATION_BOTTOM = 10;

    public static final int DIALOG_ANIM_NORMAL = 0;
    public static final int DIALOG_ANIM_SLID_BOTTOM = 1;
    public static final int DIALOG_ANIM_SLID_TOP = 2;

    public static final int BUTTON_CONFIRM = 0;
    public static final int BUTTON_CANCEL = 1;

    private static final int ANIM_DURATION = 250;

    private final Context mContext;
    private final int mLayoutResId;
    private final float mWidthScale;

    private boolean mTouchOutSideCancelable = true;
    private int mLocation = DIALOG_LOCATION_CENTER;
    private int mAnimation = DIALOG_ANIM_NORMAL;
    private String mTitle;
    private String mMessage;
    private String mConfirmText;
    private String mCancelText;
    private int mConfirmBackground;
    private int mCancelBackground;
    private boolean mAutoDismiss = true;
    private onDialogbtnClickListener mButtonClickListener;

    public interface onDialogbtnClickListener {
        void onDialogbtnClick(Context context, Dialog dialog, int whichBtn);
    }

    public CBDialogBuilder(Context context, int layoutResId, float widthScale) {
        mContext = context;
        mLayoutResId = layoutResId;
        mWidthScale = widthScale;
    }

    public CBDialogBuilder setTouchOutSideCancelable(boolean cancelable) {
        mTouchOutSideCancelable = cancelable;
        return this;
    }

    public CBDialogBuilder setDialoglocation(int location) {
        mLocation = location;
        return this;
    }

    public CBDialogBuilder setDialogAnimation(int animation) {
        mAnimation = animation;
        return this;
    }

    public CBDialogBuilder setTitle(String title) {
        mTitle = title;
        return this;
    }

    public CBDialogBuilder setMessage(String message) {
        mMessage = message;
        return this;
    }

    public CBDialogBuilder setConfirmButtonText(String text) {
        mConfirmText = text;
        return this;
    }

    public CBDialogBuilder setCancelButtonText(String text) {
        mCancelText = text;
        return this;
    }

    public CBDialogBuilder setConfirmBackgroundResouce(int resId) {
        mConfirmBackground = resId;
        return this;
    }

    public CBDialogBuilder setCancelBackgroundResouce(int resId) {
        mCancelBackground = resId;
        return this;
    }

    /** The listener hears which button was clicked; with autoDismiss the dialog then closes. */
    public CBDialogBuilder setButtonClickListener(boolean autoDismiss, onDialogbtnClickListener listener) {
        mAutoDismiss = autoDismiss;
        mButtonClickListener = listener;
        return this;
    }

    public Dialog create() {
        final View content = LayoutInflater.from(mContext).inflate(mLayoutResId, null);
        final CBDialog dialog = new CBDialog(mContext, content);

        TextView title = findText(content, "cbdialog_title");
        if (title != null && mTitle != null) {
            title.setText(mTitle);
            title.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        }
        TextView message = findText(content, "cbdialog_message");
        if (message != null && mMessage != null) {
            message.setText(mMessage);
            message.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
        }
        bindButton(dialog, find(content, "cbdialog_confirm"), mConfirmText, mConfirmBackground, BUTTON_CONFIRM);
        bindButton(dialog, find(content, "cbdialog_cancel"), mCancelText, mCancelBackground, BUTTON_CANCEL);

        dialog.setCanceledOnTouchOutside(mTouchOutSideCancelable);
        dialog.setCancelable(true);
        return dialog;
    }

    private void bindButton(final Dialog dialog, View button, String text, int background, final int which) {
        if (button == null) {
            return;
        }
        if (text != null && button instanceof TextView) {
            ((TextView) button).setText(text);
            // A button given an empty text is not wanted.
            button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
        if (background != 0) {
            button.setBackgroundResource(background);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mButtonClickListener != null) {
                    mButtonClickListener.onDialogbtnClick(mContext, dialog, which);
                    if (mAutoDismiss) {
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    private View find(View root, String idName) {
        int id = mContext.getResources().getIdentifier(idName, "id", mContext.getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    private TextView findText(View root, String idName) {
        View view = find(root, idName);
        return view instanceof TextView ? (TextView) view : null;
    }

    /** The dialog window: no title, transparent, placed and animated as the builder says. */
    private class CBDialog extends Dialog {
        private final View mContent;

        CBDialog(Context context, View content) {
            super(context);
            mContent = content;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(content);
            Window window = getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                int width = mWidthScale > 0 ? (int) (screenWidth * mWidthScale) : ViewGroup.LayoutParams.WRAP_CONTENT;
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = width;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.gravity = mLocation == DIALOG_LOCATION_BOTTOM ? Gravity.BOTTOM
                        : mLocation == DIALOG_LOCATION_TOP ? Gravity.TOP : Gravity.CENTER;
                window.setAttributes(lp);
                if (mLocation == DIALOG_LOCATION_BOTTOM || mLocation == DIALOG_LOCATION_TOP) {
                    window.getDecorView().setPadding(0, 0, 0, 0);
                }
            }
        }

        @Override
        public void show() {
            super.show();
            mContent.startAnimation(enterAnimation());
        }

        /** How the dialog's content comes in (the builder's animation). */
        private Animation enterAnimation() {
            Animation move;
            switch (mAnimation) {
                case DIALOG_ANIM_SLID_BOTTOM:
                    move = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
                    break;
                case DIALOG_ANIM_SLID_TOP:
                    move = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
                    break;
                default:
                    move = new ScaleAnimation(0.9f, 1f, 0.9f, 1f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    break;
            }
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(move);
            set.addAnimation(new AlphaAnimation(0f, 1f));
            set.setDuration(ANIM_DURATION);
            return set;
        }
    }
}
