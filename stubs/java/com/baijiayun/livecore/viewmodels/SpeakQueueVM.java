/** Stand-in for the BJY live SDK's speak queue (SDK not served): the users publishing audio/video, as a run or test publishes them with publishMedia. */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SpeakQueueVM {
    private final List<IMediaModel> activeUsers = new ArrayList<>();
    private final Subject<List<IMediaModel>> activeUsersSubject = PublishSubject.<List<IMediaModel>>create().toSerialized();
    private final Subject<IMediaModel> mediaPublishSubject = PublishSubject.<IMediaModel>create().toSerialized();

    public Observable<List<IMediaModel>> getObservableOfActiveUsers() {
        return activeUsersSubject;
    }

    public Observable<IMediaModel> getObservableOfMediaPublish() {
        return mediaPublishSubject;
    }

    /** Answers on the active-users observable with everyone publishing now. */
    public void requestActiveUsers() {
        activeUsersSubject.onNext(getActiveUsers());
    }

    public List<IMediaModel> getActiveUsers() {
        synchronized (activeUsers) {
            return new ArrayList<>(activeUsers);
        }
    }

    /** A user starts, changes or stops publishing (both video and audio off = stops). */
    public void publishMedia(IMediaModel media) {
        synchronized (activeUsers) {
            removeFromActive(media.getUser());
            if (media.isVideoOn() || media.isAudioOn()) {
                activeUsers.add(media);
            }
        }
        mediaPublishSubject.onNext(media);
    }

    private void removeFromActive(IUserModel user) {
        for (Iterator<IMediaModel> it = activeUsers.iterator(); it.hasNext(); ) {
            IUserModel u = it.next().getUser();
            if (u != null && user != null && u.getUserId() != null && u.getUserId().equals(user.getUserId())) {
                it.remove();
            }
        }
    }

    public void destroy() {
        activeUsersSubject.onComplete();
        mediaPublishSubject.onComplete();
    }
}
