/** Stand-in for the Sobot customer-service chat SDK (service not available): a chat request is recorded and answered with a Toast; no chat screen opens. */
package com.sobot.chat;

import android.content.Context;
import android.widget.Toast;

import com.sobot.chat.api.model.Information;

import java.util.ArrayList;
import java.util.List;

public class SobotApi {

    private static final List<Information> sRequests = new ArrayList<>();

    /** Would open the chat with customer service for the given visitor. */
    public static void startSobotChat(Context context, Information information) {
        synchronized (sRequests) {
            sRequests.add(information);
        }
        Toast.makeText(context, "在线客服暂不可用", Toast.LENGTH_SHORT).show();
    }

    /** The chat requests made so far, oldest first. */
    public static List<Information> getChatRequests() {
        synchronized (sRequests) {
            return new ArrayList<>(sRequests);
        }
    }
}
