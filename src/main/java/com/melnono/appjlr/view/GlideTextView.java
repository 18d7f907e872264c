/*
 * Shows an HTML string as rich text. Each image source is loaded with Glide into a placeholder
 * drawable that is resized and filled in once the image arrives, and each link becomes a span that
 * opens an in-app web page. setRichText parses the HTML with GlideImageGetter and MyTagHandler,
 * swaps the URL spans and sets the text with LinkMovementMethod so spans receive taps.
 * GlideImageGetter stores itself on the TextView's tag, so a later parse can cancel the earlier
 * getter's pending loads. Loaded images are scaled against the TextView's width before they are
 * shown.
 */
package com.melnono.appjlr.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.melnono.appjlr.R;
import com.melnono.appjlr.question.activity.LargeImageActivity;
import com.melnono.appjlr.web.DefaultWebActivity;
import com.melnono.common.sys.ActivityNavigator;

import java.util.HashSet;
import java.util.Set;

import org.xml.sax.XMLReader;

/**
 * 支持图片和链接的富文本TextView
 */
public class GlideTextView extends AppCompatTextView {
    private Context mContext;
    private String htmlSource;
    private boolean fillHorizontal=false;

    public GlideTextView(Context context) {
        super(context);
        mContext=context;
    }

    public GlideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }

    public GlideTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
    }

    public void setFillHorizontal(boolean fillHorizontal) {
        this.fillHorizontal = fillHorizontal;
    }

    public void setRichText(String htmlSource, boolean fillHorizontal) {
        // Null or empty input returns at once and leaves the current text unchanged.
        if (TextUtils.isEmpty(htmlSource)){
            return;
        }
        this.htmlSource = htmlSource;
        this.fillHorizontal=fillHorizontal;

        Spanned text;
        // From API 24 the parser takes a mode flag; compact mode separates block elements with
        // single line breaks.
        if (Build.VERSION.SDK_INT >= 24) {
            text = Html.fromHtml(htmlSource, Html.FROM_HTML_MODE_COMPACT,
                    new GlideImageGetter(mContext, this), new MyTagHandler(mContext));
        } else {
            text=Html.fromHtml(htmlSource,  new GlideImageGetter(mContext, this), new MyTagHandler(mContext));
        }
        SpannableStringBuilder stringBuilder;
        // When the parser already returned a SpannableStringBuilder, the span edits below change
        // it in place.
        if (text instanceof SpannableStringBuilder) {
            stringBuilder = (SpannableStringBuilder) text;
        } else {
            stringBuilder = new SpannableStringBuilder(text);
        }
        // Html.fromHtml转换链接属性失效，自己转换
        URLSpan[] urlSpans = stringBuilder.getSpans(0, stringBuilder.length(), URLSpan.class);
        int spanLen = urlSpans == null ? 0 : urlSpans.length;
        for (int i = 0; i < spanLen; i++) {
            URLSpan urlSpan = urlSpans[i];
            int spanStart = stringBuilder.getSpanStart(urlSpan);
            int spanEnd = stringBuilder.getSpanEnd(urlSpan);
            stringBuilder.removeSpan(urlSpan);
            LinkSpan linkSpan = new LinkSpan(urlSpan.getURL(), mContext);
            // 文字链接颜色 android原生 使用ForegroundColorSpan 、backgroundColorSpan
            // 设置颜色 android.graphics.Color
            stringBuilder.setSpan(linkSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(new ForegroundColorSpan(Color.BLUE)
                    , spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
        // ClickableSpans only receive taps when a LinkMovementMethod is set.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setRichText(String htmlSource) {
        setRichText(htmlSource, false);
    }

    /**
     * Supplies drawables for image sources while Html parses and tracks the Glide targets it
     * starts, so they can be cancelled later.
     */
    final class GlideImageGetter implements Html.ImageGetter {
        private final Context mContext;
        private final TextView mTextView;
        private final Set<ImageGetterViewTarget> mTargets;

        /**
         * Returns the getter stored on the view's tag, or null if none was stored.
         */
        public GlideImageGetter get(View view) {
            final GlideImageGetter imageGetter =
                    (GlideImageGetter) view.getTag(R.id.tag_glide_text_view);
            return imageGetter;
        }

        /**
         * Cancels every load started by the getter currently on mTextView's tag.
         */
        public void clear() {
            final GlideImageGetter imageGetter = get(mTextView);
            if (imageGetter == null) {
                return;
            }

            for (final ImageGetterViewTarget target : imageGetter.mTargets) {
                Glide.clear(target);
            }
        }

        /**
         * Order matters: mTextView must be set before clear() reads its tag, and setTag comes last
         * so clear() finds the previous getter, not this one.
         */
        public GlideImageGetter(final Context context, final TextView textView) {
            mContext = context;
            mTextView = textView;

            // 清除此TextView上一个GlideImageGetter发起的图片请求
            clear();

            mTargets = new HashSet<ImageGetterViewTarget>();

            mTextView.setTag(R.id.tag_glide_text_view, this);
        }

        @Override
        public Drawable getDrawable(String source) {
            // Html needs a drawable right away, so an empty UrlDrawable with zero bounds is
            // returned now and filled when Glide delivers.
            UrlDrawable drawable = new UrlDrawable();
            try {
                if (isBase64Img(source)) {
                    // Takes the text from "data:image" onward and splits it on commas; for
                    // "data:image/png;base64,<payload>", imgData[1] is the payload. That payload
                    // is decoded to bytes for Glide and also serves as the target's url.
                    String str = source.substring(source.indexOf("data:image"),source.length());
                    String[] imgData=str.split(",");
                    if (imgData!=null&&imgData.length>1) {
                        byte[] bytes= Base64.decode(imgData[1], Base64.DEFAULT);
                        Glide.with(mContext)
                                .load(bytes)
                                .crossFade(30)
                                .animate(android.R.anim.fade_in)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(new ImageGetterViewTarget(imgData[1], mTextView, drawable));
                    }
                }else {
                    Glide.with(mContext)
                            .load(source)
                            .crossFade(30)
                            .animate(android.R.anim.fade_in)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(new ImageGetterViewTarget(source, mTextView, drawable));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return drawable;
        }

        /**
         * Only these three data-URI prefixes count as inline images; any other source goes to
         * Glide as a plain string.
         */
        private boolean isBase64Img(String imgUrl) {
            boolean isBase64 = false;
            if(!TextUtils.isEmpty(imgUrl)) {
                if (imgUrl.contains("data:image/png;base64,")
                        ||imgUrl.contains("data:image/*;base64,")
                        ||imgUrl.contains("data:image/jpg;base64,")){//只识别png、jpg和*格式的base64图片
                    isBase64 = true;
                }
            }
            return isBase64;
        }

        private class ImageGetterViewTarget extends ViewTarget<TextView, GlideDrawable> {

            private final UrlDrawable mDrawable;
            private Request request;
            private final String url;

            private ImageGetterViewTarget(String url, TextView view, UrlDrawable d) {
                super(view);
                // Registering in the enclosing getter's set lets clear() cancel this target later.
                mTargets.add(this);
                mDrawable = d;
                this.url = url;
            }

            @Override
            public Request getRequest() {
                return request;
            }

            @Override
            public void setRequest(Request request) {
                this.request = request;
            }

            @Override
            public void onResourceReady(final GlideDrawable resource,final GlideAnimation<? super GlideDrawable> glideAnimation) {
                // Set the bounds on our mDrawable placeholder to the correct width and height. The
                // mDrawable param is just a wrapper.
                mTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        float ratio = 1;
                        float imageWidth = 1;
                        float imageHeight = 1;
                        //说明图片宽度大于textView宽度按textView宽度，按比例缩放
                        if (resource.getIntrinsicWidth() >= mTextView.getWidth()) {
                            ratio = (float) resource.getIntrinsicWidth() / (float) mTextView.getWidth();
                            imageWidth = resource.getIntrinsicWidth() / ratio;
                            imageHeight = resource.getIntrinsicHeight() / ratio;
                        } else if (resource.getIntrinsicWidth() <= 100) {//小图放大
                            ratio = 3;
                            imageWidth = resource.getIntrinsicWidth() * ratio;
                            imageHeight = resource.getIntrinsicHeight() * ratio;
                        }else {//其他情况图片宽度高度则按原图
                            imageWidth = resource.getIntrinsicWidth();
                            imageHeight = resource.getIntrinsicHeight();
                        }

                        Rect rect = new Rect(0, 0, Math.round(imageWidth), Math.round(imageHeight));
                        resource.setBounds(rect);
                        mDrawable.setBounds(rect);
                        mDrawable.setDrawable(resource);
                        ((TextView) getView()).setText(((TextView) getView()).getText());
                        ((TextView) getView()).invalidate();
                    }
                });
            }
        }
    }

    /**
     * 替代占位的Drawable
     */
    final class UrlDrawable extends Drawable {
        private Drawable mDrawable;

        public UrlDrawable() {

        }

        public UrlDrawable(Bitmap bitmap) {
            mDrawable = new BitmapDrawable(mContext.getResources(), bitmap);

        }

        @Override
        public void draw(Canvas canvas) {
            if (mDrawable != null) {
                mDrawable.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            if (mDrawable != null) {
                mDrawable.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            if (mDrawable != null) {
                mDrawable.setColorFilter(colorFilter);
            }
        }

        @Override
        public int getOpacity() {
            if (mDrawable != null) {
                return mDrawable.getOpacity();
            }
            return 0;
        }

        public void setDrawable(Drawable drawable) {
            if (mDrawable != null) {
                mDrawable.setCallback(null);
            }
            mDrawable = drawable;
        }
    }

    /**
     * 实现Html.TagHandler接口，可以转换自己能看懂的标签内容
     */
    class MyTagHandler implements Html.TagHandler {

        private Context context;

        public MyTagHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            // For an img tag, this reads the ImageSpan on the last character of the output so far
            // and lays an ImageClick with the same source over that character. If no ImageSpan is
            // there, images[0] throws.
            if (tag.toLowerCase().equals("img")) {
                int len = output.length();
                int start=len-1;
                ImageSpan[] images = output.getSpans(start, len, ImageSpan.class);
                String imgURL = images[0].getSource();
                output.setSpan(new ImageClick(context, imgURL), start, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }

        /**
         * 自定义clickspan
         */
        private class ImageClick extends ClickableSpan {
            private Context context;
            private String url;

            public ImageClick(Context context, String url) {
                this.context = context;
                this.url = url;
            }

            @Override
            public void onClick(View widget) {
                // Passes the image source under "image_url" to LargeImageActivity through
                // ActivityNavigator.
                Intent intent = new Intent();
                intent.putExtra("image_url", url);
                ActivityNavigator.navigator().navigateTo(LargeImageActivity.class, intent);
            }
        }
    }


    /**
     * URL点击事件
     */
    public static class LinkSpan extends URLSpan {
        String mUrl;
        Context mContext;

        /**
         * Overriding onClick sends the URL under "H5_URL" to DefaultWebActivity instead of
         * URLSpan's default view intent. The class is static, so it holds no reference to the
         * outer view.
         */
        public LinkSpan(String url, Context context) {
            super(url);
            this.mUrl = url;
            this.mContext = context;
        }

        @Override
        public void onClick(View widget) {
            Bundle bundle=new Bundle();
            bundle.putString("H5_URL", mUrl);
            ActivityNavigator.navigator().navigateTo(DefaultWebActivity.class,bundle);
        }
    }

}
