/*
 * Sends an email request through UserServer carrying type, url, recipient and file name. It calls
 * the send-email presenter's success method when a result is delivered. sendEmail stores a new
 * subscriber in the inherited mSubscriber field before passing it to the server.
 */
package com.melnono.viewmodel.user;

import android.content.Context;

import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.server.UserServer;
import com.melnono.viewmodel.user.presenter.SendEmailPresenter;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class SendEmailViewModel extends BaseViewModel<JsonResponse<Void>> {

    private UserServer server;
    private BasePresenter base;
    private SendEmailPresenter sendEmail;

    public SendEmailViewModel(Context context, BasePresenter base, SendEmailPresenter sendEmail) {
        this.server = new UserServer(context);
        this.base = base;
        this.sendEmail = sendEmail;
    }


    public void sendEmail(String type, String url, String to, String file_name) {
        HashMap<String, String> map = new HashMap<>();
        // All four keys are always present, and none of the values is checked for null or empty
        // here.
        map.put("type", type);
        map.put("url", url);
        map.put("to", to);
        map.put("file_name", file_name);
        mSubscriber = getSub();
        server.sendEmail(mSubscriber, map);
    }

    private Subscriber<JsonResponse<Void>> getSub() {
        return new RXSubscriber<JsonResponse<Void>, Void>(base) {
            @Override
            public void requestNext(Void aVoid) {
                // The result is Void, so success carries no data; the call is skipped when no
                // presenter was given.
                if (sendEmail != null) {
                    sendEmail.success();
                }
            }
        };
    }
}
