package com.jkb.vcedittext;

/** Stand-in for vercodeedittext's VerificationAction (library not served). */
public interface VerificationAction {

    void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener);

    interface OnVerificationCodeChangedListener {
        /** The code changed, as TextWatcher.onTextChanged reports it. */
        void onVerCodeChanged(CharSequence s, int start, int before, int count);

        /** Every figure is filled. */
        void onInputCompleted(CharSequence s);
    }
}
