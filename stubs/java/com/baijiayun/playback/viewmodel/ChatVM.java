/** Stand-in for the BJY playback SDK's chat view model (SDK not served): holds the room's chat messages, which a
 * run or test gives with addMessage(s), and emits the whole list (teacher and assistant messages only while that
 * mode is on) each time it changes.
 */
package com.baijiayun.playback.viewmodel;

import com.baijiayun.playback.bean.models.imodels.IMessageModel;
import com.baijiayun.playback.context.PBConstants;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatVM {
    private final List<IMessageModel> messages = new ArrayList<>();
    private final Subject<List<IMessageModel>> notifySubject = BehaviorSubject.<List<IMessageModel>>create().toSerialized();
    private boolean teacherAndAssistantOnly;

    public Observable<List<IMessageModel>> getObservableOfNotifyDataChange() {
        return notifySubject;
    }

    public void addMessage(IMessageModel message) {
        addMessages(Collections.singletonList(message));
    }

    public void addMessages(List<? extends IMessageModel> newMessages) {
        synchronized (messages) {
            messages.addAll(newMessages);
        }
        notifyChange();
    }

    public void setMessageModeTAOnly(boolean only) {
        teacherAndAssistantOnly = only;
        notifyChange();
    }

    public List<IMessageModel> getMessages() {
        List<IMessageModel> shown = new ArrayList<>();
        synchronized (messages) {
            for (IMessageModel message : messages) {
                if (!teacherAndAssistantOnly || isTeacherOrAssistant(message)) {
                    shown.add(message);
                }
            }
        }
        return shown;
    }

    private static boolean isTeacherOrAssistant(IMessageModel message) {
        if (message.getFrom() == null) {
            return false;
        }
        PBConstants.LPUserType type = message.getFrom().getType();
        return type == PBConstants.LPUserType.Teacher || type == PBConstants.LPUserType.Assistant;
    }

    private void notifyChange() {
        notifySubject.onNext(getMessages());
    }

    public void destroy() {
        notifySubject.onComplete();
    }
}
