/** Stand-in for the BJY playback SDK's com.baijiayun.playback.context.LPSDKContext (SDK not served): a room's users, its (stand-in) room server and its global view model. */
package com.baijiayun.playback.context;

import android.content.Context;

import com.baijiayun.playback.bean.models.LPUserModel;
import com.baijiayun.playback.server.LPRoomServer;
import com.baijiayun.playback.viewmodel.impl.GlobalVM;

public class LPSDKContext {
    private final Context context;
    private final LPRoomServer roomServer = new LPRoomServer();
    private final GlobalVM globalVM;
    private final LPUserModel currentUser;
    private LPUserModel teacherUser;

    /** The viewer of a playback is an online student. */
    public LPSDKContext(Context context) {
        this.context = context;
        this.globalVM = new GlobalVM(this);
        this.currentUser = new LPUserModel("", "", "", PBConstants.LPUserType.Student, PBConstants.LPUserState.Online);
    }

    public Context getContext() {
        return context;
    }

    public LPRoomServer getRoomServer() {
        return roomServer;
    }

    public GlobalVM getGlobalVM() {
        return globalVM;
    }

    public LPUserModel getCurrentUser() {
        return currentUser;
    }

    public LPUserModel getTeacherUser() {
        return teacherUser;
    }

    public void setTeacherUser(LPUserModel teacherUser) {
        this.teacherUser = teacherUser;
    }

    public boolean isTeacherOrAssistant() {
        return currentUser != null && (currentUser.type == PBConstants.LPUserType.Teacher
                || currentUser.type == PBConstants.LPUserType.Assistant);
    }

    public void destroy() {
        roomServer.destroy();
        globalVM.destroy();
    }
}
