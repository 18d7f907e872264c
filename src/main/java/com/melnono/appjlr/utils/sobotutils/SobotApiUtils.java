package com.melnono.appjlr.utils.sobotutils;

import android.content.Context;
import android.text.TextUtils;

import com.melnono.common.cache.ACache;
import com.sobot.chat.SobotApi;
import com.sobot.chat.api.model.Information;

/**
 * Opens the customer-service chat (Sobot) for the current user: the logged-in user is known to the
 * service by id, nickname, phone and avatar; a visitor who is not logged in chats anonymously.
 */
public class SobotApiUtils {

    /** Key of the app's customer-service account (to be filled in with the real key). */
    private static final String SOBOT_APP_KEY = "YOUR_SOBOT_APP_KEY";

    private static volatile SobotApiUtils sInstance;

    private SobotApiUtils() {
    }

    public static SobotApiUtils getInstance() {
        if (sInstance == null) {
            synchronized (SobotApiUtils.class) {
                if (sInstance == null) {
                    sInstance = new SobotApiUtils();
                }
            }
        }
        return sInstance;
    }

    public void startSobotChat(Context context) {
        ACache aCache = ACache.get(context);
        Information information = new Information();
        information.setAppkey(SOBOT_APP_KEY);
        String userId = aCache.getAsString("my_user_id");
        if (!TextUtils.isEmpty(userId)) {
            information.setPartnerid(userId);
            information.setUname(aCache.getAsString("nick_name"));
            information.setTel(aCache.getAsString("user_phone"));
            information.setFace(aCache.getAsString("user_avatar"));
        }
        SobotApi.startSobotChat(context, information);
    }
}
