/** Stand-in for the BJY live SDK's chat view model (SDK not served): messages sent come back in the full message list, as do messages a run or test receives. */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatVM {
    private final IUserModel currentUser;
    private final List<IMessageModel> messages = new ArrayList<>();
    private final Subject<List<IMessageModel>> notifySubject = BehaviorSubject.<List<IMessageModel>>create().toSerialized();

    public ChatVM(IUserModel currentUser) {
        this.currentUser = currentUser;
    }

    public Flowable<List<IMessageModel>> getObservableOfNotifyDataChange() {
        return notifySubject.toFlowable(BackpressureStrategy.LATEST);
    }

    /** Sends a text message as the current user. */
    public void sendMessage(String content) {
        receiveMessage(new LPMessageModel(currentUser, new Date(), LPConstants.MessageType.Text, content, null));
    }

    /** A message arriving in the room. */
    public void receiveMessage(IMessageModel message) {
        List<IMessageModel> snapshot;
        synchronized (messages) {
            messages.add(message);
            snapshot = new ArrayList<>(messages);
        }
        notifySubject.onNext(snapshot);
    }

    public List<IMessageModel> getMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    public void destroy() {
        notifySubject.onComplete();
    }
}
