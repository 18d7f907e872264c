/** Stand-in for com.http.okgo.convert.BitmapConvert (renamed OkGo 2.x, library not served): decodes the response body into a Bitmap. */
package com.http.okgo.convert;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class BitmapConvert implements Converter<Bitmap> {

    public static BitmapConvert create() {
        return new BitmapConvert();
    }

    @Override
    public Bitmap convertSuccess(Response response) throws Exception {
        ResponseBody body = response.body();
        if (body == null) throw new IOException("empty response body");
        byte[] bytes = body.bytes();
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // A body that does not decode as an image fails the call instead of giving null.
        if (bitmap == null) throw new IllegalStateException("response is not an image");
        return bitmap;
    }
}
