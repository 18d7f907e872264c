/*
 * Shows playback chat messages. Each row has a timestamp, the sender's name and avatar, and a
 * body. The body is text, an image scaled by the server that opens full screen when tapped, or an
 * emoji drawn at a fixed square size. Image messages load through ImageTarget, which fits the view
 * to the picture's proportions. That target is stored as a view tag so the next bind of a recycled
 * row can cancel it before it paints a stale image. Text and emoji rows clear the tap listener,
 * and rows without a sender show an empty name and the default avatar.
 */
package com.melnono.appjlr.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.utils.DisplayUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.Date;

public class LiveBackMessageAdapter extends BaseQuickAdapter<IMessageModel,BaseViewHolder> {
    private Context context;
    /**
     * Emoji edge in pixels: 32dp times the screen density. For example, a density of 3 gives 96
     * px.
     */
    private int emojiSize;

    public LiveBackMessageAdapter(int layoutResId,Context context){
        super(layoutResId);
        this.context = context;
        emojiSize = (int) (32 * DisplayUtils.getScreenDensity(context));
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        ScreenAdapterTools.getInstance().loadView(view);
        return super.createBaseViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, IMessageModel itemBean) {

        // A message with no timestamp shows the current time instead.
        Date time = itemBean.getTimestamp() != null ? itemBean.getTimestamp() : new Date();
        helper.setText(R.id.tv_time, DateUtils.getLongToSring(time.getTime()));

        ImageView imageView = helper.getView(R.id.iv_comment);
        // Clearing the previous row's ImageTarget stops an earlier image request from finishing
        // into a view that now shows another message.
        Object previousTarget = imageView.getTag(R.id.iv_comment);
        if (previousTarget instanceof ImageTarget) {
            Glide.clear((ImageTarget) previousTarget);
            imageView.setTag(R.id.iv_comment, null);
        }

        // A message type not handled below leaves the body views as the recycled row last had
        // them.
        switch (itemBean.getMessageType()) {
            case Text:
                helper.setGone(R.id.tv_comment,true);
                helper.setGone(R.id.iv_comment,false);
                helper.setText(R.id.tv_comment, itemBean.getContent());
                // Removing the listener keeps a recycled image row's tap-to-enlarge from firing on
                // a text message.
                imageView.setOnClickListener(null);
                break;
            case Image: {
                helper.setGone(R.id.tv_comment,false);
                helper.setGone(R.id.iv_comment,true);
                // The view is reset to wrap_content because ImageTarget sets fixed pixel sizes on
                // this same recycled view.
                setImageViewLayoutParams(imageView);

                ImageTarget imageTarget = new ImageTarget(context, (ImageView) helper.getView(R.id.iv_comment));
                imageView.setTag(R.id.iv_comment, imageTarget);

                // The list loads a 300×300 copy resized through AliCloudImageUtil, while a tap
                // passes the unscaled URL to LargeImageActivity.
                Glide.with(context.getApplicationContext()).load(AliCloudImageUtil.getScaledUrl(itemBean.getUrl(), "m_mfit", 300, 300))
                        .asBitmap()
                        .placeholder(R.mipmap.default_pic)
                        .error(R.mipmap.default_pic)
                        .dontAnimate()
                        .into(imageTarget);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("image_url", itemBean.getUrl());
                        ActivityNavigator.navigator().navigateTo(LargeImageActivity.class, intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                break;
            }
            case Emoji:
            case EmojiWithName: {
                helper.setGone(R.id.tv_comment,false);
                helper.setGone(R.id.iv_comment,true);
                setImageViewLayoutParams(imageView);

                // Emojis are loaded straight into the view at emojiSize with a center crop. No
                // ImageTarget is involved, so the view keeps the wrap_content size set just above.
                Glide
                        .with(context.getApplicationContext())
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
        }

        // Without a sender, the name is emptied and the avatar reset to the default.
        if (itemBean.getFrom() != null){
            helper.setText(R.id.tv_user_phone,itemBean.getFrom().getName());
            CircleImageView userHead = helper.getView(R.id.civ_user_head);
            Glide.with(context.getApplicationContext()).load(itemBean.getFrom().getAvatar()).diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.mipmap.default_head).error(R.mipmap.default_head).dontAnimate().into(userHead);
        } else {
            helper.setText(R.id.tv_user_phone, "");
            CircleImageView userHead = helper.getView(R.id.civ_user_head);
            // Cancelling the view's pending load before setting the default image stops a late
            // avatar result from overwriting it.
            Glide.clear(userHead);
            userHead.setImageResource(R.mipmap.default_head);
        }


    }
    /**
     * The image view's parent must be a FrameLayout; any other parent's LayoutParams would fail
     * this cast.
     */
    private void setImageViewLayoutParams(ImageView imageView) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * A Glide target that shows the placeholder and error drawables directly. Once the bitmap
     * arrives, it sizes the view from the bitmap's dimensions with limits of 100dp and 50dp, then
     * shows it. The context is held weakly and used only for dp conversion; if the context has
     * been collected, the loaded bitmap is dropped.
     */
    @SuppressWarnings("deprecation")
    private static class ImageTarget extends SimpleTarget<Bitmap> {
        private ImageView imageView;
        private WeakReference<Context> mContext;

        ImageTarget(Context context, ImageView imageView) {
            this.imageView = imageView;
            mContext = new WeakReference<>(context);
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
            if (context == null) {
                return;
            }

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            // sizes works as an in/out array: it holds the bitmap's width and height going in, and
            // calculateImageSize leaves the view size in it coming out.
            int[] sizes = {resource.getWidth(), resource.getHeight()};
            UUtils.calculateImageSize(sizes, DisplayUtils.dip2px(context, 100), DisplayUtils.dip2px(context, 50));
            layoutParams.width = sizes[0];
            layoutParams.height = sizes[1];
            imageView.setLayoutParams(layoutParams);
            imageView.setImageBitmap(resource);
        }
    }
}
