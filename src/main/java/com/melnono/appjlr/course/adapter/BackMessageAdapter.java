/*
 * Binds playback chat messages into list rows that show the send time, the sender's name and
 * avatar, and either text, a picture of bounded size or a small fixed-size emoji. Rows are
 * recycled, so each message type explicitly resets the visibility, layout size and click listener
 * that another type may have changed. Pictures load through ImageTarget, which sizes the view from
 * the loaded bitmap. Tapping a picture opens LargeImageActivity with the full image URL.
 */
package com.melnono.appjlr.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baijiayun.playback.bean.models.imodels.IMessageModel;
import com.baijiayun.playback.util.DisplayUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.appjlr.question.activity.LargeImageActivity;
import com.melnono.appjlr.utils.AliCloudImageUtil;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.common.utils.DateUtils;
import com.melnono.common.utils.UUtils;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.Date;

public class BackMessageAdapter extends BaseQuickAdapter<IMessageModel, BaseViewHolder> {
    private Context context;
    /**
     * Emoji edge in pixels is 32 dp times the screen density, e.g. 32 × 3.0 = 96 px.
     */
    private int emojiSize;

    public BackMessageAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
        emojiSize = (int) (32 * DisplayUtils.getScreenDensity(context));
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // Screen adaptation runs once per inflated view, not on every bind.
        ScreenAdapterTools.getInstance().loadView(view);
        return super.createBaseViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, IMessageModel itemBean) {
        // A message without a timestamp shows the current time.
        Date date = itemBean.getTimestamp() != null ? itemBean.getTimestamp() : new Date();
        helper.setText(R.id.tv_time, DateUtils.getLongToSring(date.getTime()));
        ImageView imageView = helper.getView(R.id.iv_comment);
        switch (itemBean.getMessageType()) {
            case Text:
                // setGone(id, true) shows the view and setGone(id, false) hides it.
                helper.setGone(R.id.tv_comment, true);
                helper.setGone(R.id.iv_comment, false);
                helper.setText(R.id.tv_comment, itemBean.getContent());
                // Clears any click listener left by an Image row that used this view before.
                imageView.setOnClickListener(null);
                Glide.clear(imageView);
                break;
            case Image:
                helper.setGone(R.id.tv_comment, false);
                helper.setGone(R.id.iv_comment, true);
                // Before the new image loads, any explicit size that ImageTarget set on a recycled
                // view is reset to wrap_content.
                setImageViewLayoutParams(imageView);
                ImageTarget target = new ImageTarget(context, (ImageView) helper.getView(R.id.iv_comment));
                // The list loads a scaled-down copy (300×300 with the m_mfit mode), while the
                // click handler below opens the unscaled URL.
                Glide.with(context.getApplicationContext())
                        .load(AliCloudImageUtil.getScaledUrl(itemBean.getUrl(), "m_mfit", 300, 300))
                        .asBitmap()
                        .placeholder(R.mipmap.default_pic)
                        .error(R.mipmap.default_pic)
                        .dontAnimate()
                        .into(target);
                imageView.setOnClickListener(v -> {
                    Intent intent = new Intent();
                    intent.putExtra("image_url", itemBean.getUrl());
                    ActivityNavigator.navigator().navigateTo(LargeImageActivity.class,intent);
                });
                break;
            case Emoji:
            case EmojiWithName:
                helper.setGone(R.id.tv_comment, false);
                helper.setGone(R.id.iv_comment, true);
                setImageViewLayoutParams(imageView);
                // Emojis are decoded to a fixed emojiSize square and center-cropped, so every
                // emoji shows at the same size.
                Glide.with(context.getApplicationContext())
                        .load(itemBean.getUrl())
                        .placeholder(R.mipmap.default_pic)
                        .centerCrop()
                        .dontAnimate()
                        .error(R.mipmap.default_pic)
                        .override(emojiSize, emojiSize)
                        .into(imageView);
                imageView.setOnClickListener(null);
                break;
        }

        // Without a sender, the name is emptied and the avatar shows the default head.
        if (itemBean.getFrom() != null) {
            helper.setText(R.id.tv_user_phone, itemBean.getFrom().getName());
            CircleImageView view = helper.getView(R.id.civ_user_head);
            Glide.with(context.getApplicationContext()).load(itemBean.getFrom().getAvatar())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.mipmap.default_head)
                    .error(R.mipmap.default_head)
                    .dontAnimate()
                    .into(view);
        } else {
            helper.setText(R.id.tv_user_phone, "");
            CircleImageView view = helper.getView(R.id.civ_user_head);
            Glide.clear(view);
            view.setImageResource(R.mipmap.default_head);
        }

    }

    private void setImageViewLayoutParams(ImageView imageView) {
        // The cast requires the image view's parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * Sizes the image view from the loaded bitmap instead of using a fixed size. The context is
     * held weakly so that a pending load does not keep it alive.
     */
    private static class ImageTarget extends SimpleTarget<Bitmap> {

        private WeakReference<Context> mContext;
        private ImageView imageView;

        ImageTarget(Context context, ImageView imageView) {
            this.imageView = imageView;
            this.mContext = new WeakReference<>(context);
        }

        @Override
        public void setRequest(Request request) {
            imageView.setTag(request);
        }

        @Override
        public Request getRequest() {
            Object tag = imageView.getTag();
            return tag instanceof Request ? (Request) tag : null;
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            imageView.setImageDrawable(placeholder);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            imageView.setImageDrawable(errorDrawable);
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            Context context = mContext.get();
            // If the context has been collected, the bitmap is dropped and the view is left as it
            // is.
            if (context == null) {
                return;
            }

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            // The bitmap's width and height go into a two-slot array, which
            // UUtils.calculateImageSize is given together with 100 dp and 50 dp converted to
            // pixels. The array is then read back as the view's width and height.
            int[] size = new int[]{resource.getWidth(), resource.getHeight()};
            UUtils.calculateImageSize(size, DisplayUtils.dip2px(context, 100), DisplayUtils.dip2px(context, 50));
            layoutParams.width = size[0];
            layoutParams.height = size[1];
            imageView.setLayoutParams(layoutParams);
            imageView.setImageBitmap(resource);
        }
    }
}
