/*
 * Binds video comments into rows that show the comment text, creation time, mobile number and an
 * avatar loaded with Glide.
 */
package com.melnono.appjlr.course.adapter;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.data.course.model.VideoCommentBean;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentAdapter extends BaseQuickAdapter<VideoCommentBean, BaseViewHolder> {
    private Context context;

    public CommentAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // Screen adaptation runs once per inflated view, before the holder is created, rather than
        // on every bind.
        ScreenAdapterTools.getInstance().loadView(view);
        return super.createBaseViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoCommentBean item) {

        helper.setText(R.id.tv_comment, item.getContent());
        helper.setText(R.id.tv_time, item.getCreated_time());
        helper.setText(R.id.tv_user_phone, item.getMobile());

        CircleImageView view = helper.getView(R.id.civ_user_head);

        // Loaded through the application context, with the default head image shown while loading
        // and when the load fails.
        Glide.with(context.getApplicationContext()).load(item.getAvatar()).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.mipmap.default_head).error(R.mipmap.default_head).dontAnimate().into(view);

    }

}
