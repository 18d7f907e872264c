/*
 * Glide bitmap transformation that redraws the source image into a bitmap of the same size, filled
 * only inside a rounded rectangle with the corner radius given at construction.
 */
package com.melnono.common.glideUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds the image's corners.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private final float radius;

    /**
     * @param radius corner radius in px
     */
    public GlideRoundTransform(Context context, float radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Takes a pooled bitmap of the source size when Glide has one; the output keeps the source
        // dimensions, not outWidth and outHeight.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The CLAMP shader paints source pixels at their own coordinates, and drawRoundRect fills
        // only inside the rounded corners.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0f, 0f, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Cache key; the radius is rounded, so 8.2 and 7.6 both add "8" and share cached results.
        return getClass().getName() + Math.round(radius);
    }
}
