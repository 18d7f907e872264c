/*
 * Click handler for one teacher avatar: it keeps the course item and the avatar's index i, and on
 * a click passes both, with the view, to HomePageAdapter.openTeacherDetails.
 */
package com.melnono.appjlr.home.adapter;

import android.view.View;

import com.melnono.data.home.model.DiscoveryCourseListBean;

final class TeacherClickListener implements View.OnClickListener{
    private final DiscoveryCourseListBean item;
    private final int i;

    TeacherClickListener(DiscoveryCourseListBean item, int i) {
        this.item=item;
        this.i=i;
    }

    @Override
    public void onClick(View view) {
        HomePageAdapter.openTeacherDetails(item, i, view);
    }
}
