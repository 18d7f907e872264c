/*
 * Binds a teacher row: the avatar (via Glide, with a default-head placeholder and error image),
 * the nickname, and the intro rendered from HTML.
 */
package com.melnono.appjlr.course.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.data.home.model.TeachersBean;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

public class CourseDetailsTeacherAdapter extends BaseQuickAdapter<TeachersBean, BaseViewHolder> {

    private Context context;

    public CourseDetailsTeacherAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // Rescales the inflated row for the current screen before the holder is created.
        ScreenAdapterTools.getInstance().loadView(view);
        return super.createBaseViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeachersBean item) {
        // The request uses the application context, so it follows the application's lifecycle
        // rather than an activity's. dontAnimate shows the image without a fade when a recycled
        // row gets a new avatar.
        Glide.with(context.getApplicationContext()).load(item.getAvatar()).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.mipmap.default_head).error(R.mipmap.default_head).dontAnimate().into((ImageView) helper.getView(R.id.iv_avatar));
        helper.setText(R.id.tv_teacher_name, item.getNickname());

        // A null or empty intro is replaced with an empty string before HTML parsing, so the view
        // shows blank text.
        helper.setText(R.id.tv_intro, Html.fromHtml(TextUtils.isEmpty(item.getIntro()) ? "" : item.getIntro()));
    }

}
