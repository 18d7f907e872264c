/** Stand-in for the BJY live SDK's com.baijiayun.livecore.context.LiveRoom (SDK not served): no class server is
 * reached. Chat messages sent come back on the chat observable; media is what a run or test feeds in
 * (SpeakQueueVM.publishMedia). No user leaves, no login conflicts and no room commands come.
 */
package com.baijiayun.livecore.context;

import com.baijiayun.livecore.models.LPLoginConflictModel;
import com.baijiayun.livecore.models.LPResRoomDebugModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.viewmodels.ChatVM;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.wrapper.LPPlayer;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class LiveRoom {
    private final long roomId;
    private final LPUserModel currentUser;
    private final SpeakQueueVM speakQueueVM = new SpeakQueueVM();
    private final ChatVM chatVM;
    private final LPPlayer player = new LPPlayer();
    private final Subject<IUserModel> userOutSubject = PublishSubject.<IUserModel>create().toSerialized();
    private final Subject<LPLoginConflictModel> loginConflictSubject = PublishSubject.<LPLoginConflictModel>create().toSerialized();
    private final Subject<LPResRoomDebugModel> debugSubject = PublishSubject.<LPResRoomDebugModel>create().toSerialized();
    private boolean quit;

    public LiveRoom(long roomId, LPUserModel currentUser) {
        this.roomId = roomId;
        this.currentUser = currentUser;
        this.chatVM = new ChatVM(currentUser);
    }

    public long getRoomId() {
        return roomId;
    }

    public LPUserModel getCurrentUser() {
        return currentUser;
    }

    public SpeakQueueVM getSpeakQueueVM() {
        return speakQueueVM;
    }

    public ChatVM getChatVM() {
        return chatVM;
    }

    public LPPlayer getPlayer() {
        return player;
    }

    public Observable<IUserModel> getObservableOfUserOutWithUserModel() {
        return userOutSubject;
    }

    public Observable<LPLoginConflictModel> getObservableOfLoginConflict() {
        return loginConflictSubject;
    }

    public Observable<LPResRoomDebugModel> getObservableOfDebug() {
        return debugSubject;
    }

    public boolean isQuit() {
        return quit;
    }

    /**
     * In this stub, quitting only releases local objects and completes the three subjects; no
     * leave reaches a room server, as it does in the BJY SDK.
     */
    public void quitRoom() {
        if (quit) {
            return;
        }
        quit = true;
        player.release();
        speakQueueVM.destroy();
        chatVM.destroy();
        userOutSubject.onComplete();
        loginConflictSubject.onComplete();
        debugSubject.onComplete();
    }
}
