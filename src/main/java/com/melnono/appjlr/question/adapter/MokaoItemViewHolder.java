/*
 * Extends the list item view holder with a public rx Subscriber of Long values, kept per row view.
 */
package com.melnono.appjlr.question.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

import rx.Subscriber;

public class MokaoItemViewHolder extends BaseViewHolder {
    public Subscriber<Long> subscriber;

    public MokaoItemViewHolder(View view) {
        super(view);
    }
}
