/*
 * Shows the picture captcha dialog over the login screen and checks three things: the server's
 * picture loads with digit-coloured pixels, filling the blanks hands the typed code to the
 * listener, and refreshing after the server has dropped its captchas shows a load-failure toast.
 */
package com.melnono.appjlr.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.melnono.appjlr.R;
import com.melnono.appjlr.login.activity.LoginActivity;
import com.melnono.appjlr.login.fragment.CaptchaDialogFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The picture captcha dialog, when shown. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptchaTest extends LoginScreens {

    @Test
    public void captchaPictureLoadsAndTheTypedCodeIsHandedOn() {
        LoginActivity host = open(LoginActivity.class, new Intent());
        CaptchaDialogFragment captcha = new CaptchaDialogFragment();
        StringBuilder typed = new StringBuilder();
        // The listener appends each code it is given, so after one fill typed holds exactly that
        // code.
        captcha.setOnInputCompletedListener(typed::append);
        captcha.show(host.getSupportFragmentManager(), "captcha");
        settle();
        View root = captcha.getView();
        ImageView picture = root.findViewById(R.id.iv_captcha);
        waitUntil(() -> picture.getDrawable() instanceof GlideBitmapDrawable);

        // the server's picture: blue digits (0x335599) on grey
        Bitmap bitmap = ((GlideBitmapDrawable) picture.getDrawable()).getBitmap();
        int digitPixels = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int p = bitmap.getPixel(x, y);
                // Counts a pixel when blue exceeds red by more than 0x40. Grey has equal channels
                // and a difference of 0, while 0x335599 gives 0x99 - 0x33 = 0x66, so only digit
                // pixels count; native graphics mode gives the bitmap real pixels to read.
                digitPixels += (p & 0xff) - (p >> 16 & 0xff) > 0x40 ? 1 : 0;
            }
        }
        assertTrue(digitPixels > 0);

        // Exactly one captcha is stored after the load, and its code is the one typed into the
        // blanks.
        assertEquals(1, server.data().list("captchas").size());
        String code = server.data().list("captchas").getJSONObject(0).getString("code");
        ((TextView) root.findViewById(R.id.fill_blank_view)).setText(code);
        assertEquals(code, typed.toString());

        // the picture of a captcha the server no longer has
        server.data().list("captchas").clear();
        click(root, R.id.iv_refresh_code);
        waitUntil(() -> "加载图形验证码失败".equals(toast()));
    }
}
