/*
 * Keeps an in-memory roster of online students, visitors and assistants, built from the room
 * server's user-list messages. The roster is republished as one ordered list after every message
 * batch. The constructor subscribes to the user-list stream and the global clear-cache stream,
 * then requests the first page of users. Each batch updates the two lists and emits a total count
 * if the batch reported one. It then emits the list in the order teacher, assistants, current
 * user, students. getUserCount and getUser index a similar layout, in which the current user takes
 * a slot only when Online. destroy completes both subjects and ends both subscriptions.
 */
package com.baijiayun.playback.viewmodel.impl;

import com.baijiayun.playback.bean.models.LPUserModel;
import com.baijiayun.playback.bean.models.imodels.IUserModel;
import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomUserListModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.viewmodel.OnlineUserVM;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class OnlineUserVMImpl extends BaseVM implements OnlineUserVM {
    /**
     * Page size sent once, with the first requestUserMore call in the constructor.
     */
    private static int userPageSize = 30;

    private PublishSubject<List<IUserModel>> userListSubject = PublishSubject.create(); // 用户列表变化通知
    /**
     * Emits the count from the last "user_count_change" message of a batch; callers reach it
     * through getPublishSubjectUserCount or getUserCountSubject.
     */
    private PublishSubject<Integer> userCountSubject = PublishSubject.create();
    private Disposable clearCacheDisposable;
    private Disposable userListDisposable;

    /**
     * The lists are wrapped as synchronized because user-list batches run on the room server's
     * emitting thread, while clear-cache events are handled on the Android main thread.
     */
    private List<LPUserModel> students = Collections.synchronizedList(new Vector<LPUserModel>()); // 在线观众
    private List<LPUserModel> assistants = Collections.synchronizedList(new Vector<LPUserModel>()); //助教


    @Override
    public Observable getPublishSubjectUserCount() {
        return getUserCountSubject();
    }

    public OnlineUserVMImpl(LPSDKContext BJYPlayerSDKContext, GlobalVM globalVM) {
        super(BJYPlayerSDKContext);

        userListDisposable = getLPSDKContext().getRoomServer().getObservableOfUserList()
                .subscribe(this::handleUserListMessages);

        clearCacheDisposable = globalVM.getObservableOfMockClearCache()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onClearCache);

        // Asks for the first page of users with a page size of 30; replies come back through the
        // user-list stream subscribed above.
        getLPSDKContext().getRoomServer().requestUserMore(userPageSize);
    }

    /**
     * Applies the batch in message order and keeps only the last count change. For the batch
     * [user_in A, user_count_change 5, user_count_change 6], A is added and the count subject
     * emits 6 once. A list is emitted after every batch, even when nothing changed.
     */
    private void handleUserListMessages(List<LPResRoomUserListModel> userListModelList) {
        LPResRoomUserListModel userCountChangeModel = null;
        for (LPResRoomUserListModel model : userListModelList) {
            switch (model.messageType) {
                case "user_in":
                    // Users of any other type, such as the teacher, are not stored here; the
                    // teacher is read from the context instead.
                    if (model.user.getType() == PBConstants.LPUserType.Student ||
                            model.user.getType() == PBConstants.LPUserType.Visitor) {
                        students.add(model.user);
                    } else if (model.user.getType() == PBConstants.LPUserType.Assistant) {
                        assistants.add(model.user);
                    }
                    break;
                case "user_out":
                    // The type is not checked, so the user is removed from both lists; List.remove
                    // drops only the first equal entry.
                    students.remove(model.user);
                    assistants.remove(model.user);
                    break;
                case "user_count_change":
                    userCountChangeModel = model;
                    break;
                default:
                    break;
            }
        }
        //在线总数改变
        if (null != userCountChangeModel) {
            userCountSubject.onNext(userCountChangeModel.userCount);
        }
        emitUserList();
    }

    /**
     * Empties both lists without emitting, so observers see the change only when the next
     * user-list batch arrives.
     */
    private void onClearCache(LPMockClearCacheModel lpMockClearCacheModel) {
        this.students.clear();
        this.assistants.clear();
    }

    @Override
    public void destroy() {
        students.clear();
        assistants.clear();
        userListSubject.onComplete();
        userCountSubject.onComplete();
        LPRxUtils.dispose(clearCacheDisposable);
        LPRxUtils.dispose(userListDisposable);
    }

    @Override
    public Observable<List<IUserModel>> getObservableOfOnlineUser() {
        return userListSubject;
    }

    @Override
    public int getUserCount() {
        // For example, with a teacher present, the viewer an online student, 2 assistants and 5
        // students, the count is 1 + 1 + 2 + 5 = 9.
        int userCount = 0;
        if (getLPSDKContext().getTeacherUser() != null && getLPSDKContext().getCurrentUser().type != PBConstants.LPUserType.Teacher)
            userCount++;
        if (getLPSDKContext().getCurrentUser().status == PBConstants.LPUserState.Online)
            userCount++;

        userCount += students.size();
        userCount += assistants.size();

        return userCount;
    }

    public PublishSubject<Integer> getUserCountSubject() {
        return userCountSubject;
    }

    @Override
    public IUserModel getUser(int position) {
        // Positions at or past the count return null; negative positions are not checked.
        if (position >= getUserCount()) {
            return null;
        }

        int assistantSize = assistants.size();
        boolean hasTeacher = getLPSDKContext().getTeacherUser() != null;
        boolean isSelfOnline = getLPSDKContext().getCurrentUser().status == PBConstants.LPUserState.Online;

        // With a teacher, the current user online and 2 assistants: position 0 is the teacher, 1
        // and 2 are assistants, 3 is the current user (3 - 2 - 1 = 0), and position 4 maps to
        // students.get(4 - 2 - 2), the first student.
        if (hasTeacher && getLPSDKContext().getCurrentUser().type != PBConstants.LPUserType.Teacher) {
            if (position == 0) {
                return getLPSDKContext().getTeacherUser();
            } else if (position - 1 < assistantSize) {
                return assistants.get(position - 1);
            } else if (position - assistantSize - 1 == 0 && isSelfOnline) {
                return getLPSDKContext().getCurrentUser();
            } else if (position - assistantSize - 1 == 0 && isSelfOnline) {
                return students.get(0);
            } else if (isSelfOnline) {
                return students.get(position - assistantSize - 2);
            } else {
                return students.get(position - assistantSize - 1);
            }
        } else {
            // No teacher slot here. With 1 assistant and the current user offline: position 0 is
            // the assistant, 1 gives students.get(0), and 2 gives students.get(2 - 1).
            if (position < assistantSize) {
                return assistants.get(position);
            } else if (position - assistantSize == 0 && isSelfOnline) {
                return getLPSDKContext().getCurrentUser();
            } else if (position - assistantSize == 0 && !isSelfOnline) {
                return students.get(0);
            } else if (isSelfOnline) {
                return students.get(position - assistantSize - 1);
            } else {
                return students.get(position - assistantSize);
            }
        }
    }

    @Override
    public IUserModel getUserById(String userId) {

        // While there is no teacher, only the assistants and students are searched.
        if (getLPSDKContext().getTeacherUser() != null
                && getLPSDKContext().getTeacherUser().getUserId().equals(userId)) {
            return getLPSDKContext().getTeacherUser();
        }

        // Assistants are scanned before students, and the first matching id wins; null is returned
        // when nothing matches.
        for (LPUserModel user : assistants) {
            if (user.getUserId().equals(userId)) return user;
        }

        for (LPUserModel user : students) {
            if (user.getUserId().equals(userId)) return user;
        }

        return null;
    }

    /**
     * Builds a new list on each call. The current user is added whenever they are not the teacher,
     * whatever their online status.
     */
    private void emitUserList() {
        List<IUserModel> userList = new ArrayList<>();
        if (getLPSDKContext().getTeacherUser() != null && getLPSDKContext().getCurrentUser().type != PBConstants.LPUserType.Teacher) {
            userList.add(getLPSDKContext().getTeacherUser());
        }
        userList.addAll(assistants);
        if (getLPSDKContext().getCurrentUser().type != PBConstants.LPUserType.Teacher) {
            userList.add(getLPSDKContext().getCurrentUser());
        }
        // the current user was added above, keep it out of the student part
        students.remove(getLPSDKContext().getCurrentUser());
        // The removal above edits the stored students list itself, so after any emission getUser
        // and getUserCount no longer find the current user among the students.
        userList.addAll(students);

        userListSubject.onNext(userList);
    }
}
