/*
 * Requests a message list of a given type from HomeServer, paged by the last seen id, and forwards
 * it to a MessageListPresenter. getMessageList fills a two-entry map, creates a subscriber with
 * getSub, stores it in the inherited mSubscriber and starts the request. getSub is public, so
 * other callers can build a subscriber that reports to the same presenter.
 */
package com.melnono.viewmodel.home;

import android.content.Context;

import com.melnono.data.home.model.MessageBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.home.presenter.MessageListPresenter;
import com.melnono.viewmodel.server.HomeServer;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class MessageListViewModel extends BaseViewModel<JsonResponse<List<MessageBean>>> {

    private HomeServer server;
    private BasePresenter basePresenter;
    private MessageListPresenter messageListPresenter;
    public MessageListViewModel(Context context, BasePresenter basePresenter, MessageListPresenter messageListPresenter) {
        server = new HomeServer(context);
        this.basePresenter = basePresenter;
        this.messageListPresenter = messageListPresenter;
    }

    public void getMessageList(String type, int last_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        // The map holds only strings, so the int id is turned into its decimal text: 0 becomes "0"
        // and 125 becomes "125".
        map.put("last_id", String.valueOf(last_id));
        mSubscriber = getSub();
        server.getMessageList(mSubscriber, map);
    }

    public  Subscriber<JsonResponse<List<MessageBean>>>getSub(){
        return new RXSubscriber<JsonResponse<List<MessageBean>>, List<MessageBean>>(basePresenter) {
            @Override
            public void requestNext(List<MessageBean> messageBeen ) {
                // Without a presenter the list is discarded.
                if (messageListPresenter!=null){
                    messageListPresenter.getMessageList(messageBeen );
                }
            }
        };
    }
}
