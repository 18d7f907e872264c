/** Stand-in for the BJY playback SDK's room server (SDK not served): no server is reached. It emits the user
 * lists and shapes a run or test gives it (sendUserList, sendShapeList), pages through the users given with
 * setUsers on requestUserMore, and answers requestShapeAll with the shapes given with setPageShapes.
 */
package com.baijiayun.playback.server;

import com.baijiayun.playback.bean.models.LPShapeModel;
import com.baijiayun.playback.bean.models.LPUserModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomShapeListModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomUserListModel;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LPRoomServer {
    private final Subject<List<LPResRoomUserListModel>> userListSubject = PublishSubject.<List<LPResRoomUserListModel>>create().toSerialized();
    private final Subject<List<LPResRoomShapeListModel>> shapeListSubject = PublishSubject.<List<LPResRoomShapeListModel>>create().toSerialized();

    private final List<LPUserModel> users = new ArrayList<>();
    private int usersSent;
    private final Map<String, List<LPShapeModel>> pageShapes = new HashMap<>();
    private final Map<String, List<LPShapeModel>> pageAppendShapes = new HashMap<>();

    public Observable<List<LPResRoomUserListModel>> getObservableOfUserList() {
        return userListSubject;
    }

    public Observable<List<LPResRoomShapeListModel>> getObservableOfShapeList() {
        return shapeListSubject;
    }

    /** The users in the room; requestUserMore hands them out page by page. */
    public synchronized void setUsers(List<LPUserModel> roomUsers) {
        users.clear();
        users.addAll(roomUsers);
        usersSent = 0;
    }

    /** Emits the next count users not sent yet as "user_in" messages, followed by the room's user count. */
    public void requestUserMore(int count) {
        List<LPResRoomUserListModel> batch = new ArrayList<>();
        synchronized (this) {
            int end = Math.min(users.size(), usersSent + Math.max(0, count));
            for (int i = usersSent; i < end; i++) {
                batch.add(new LPResRoomUserListModel("user_in", users.get(i), 0));
            }
            usersSent = end;
            batch.add(new LPResRoomUserListModel("user_count_change", null, users.size()));
        }
        userListSubject.onNext(batch);
    }

    /** Emits a batch of user messages as the server would push it. */
    public void sendUserList(List<LPResRoomUserListModel> batch) {
        userListSubject.onNext(new ArrayList<>(batch));
    }

    /** The shapes drawn on a document page, answered by requestShapeAll. */
    public synchronized void setPageShapes(String docId, int page, List<LPShapeModel> shapes, List<LPShapeModel> appendShapes) {
        String key = key(docId, page);
        pageShapes.put(key, shapes == null ? new ArrayList<LPShapeModel>() : new ArrayList<>(shapes));
        pageAppendShapes.put(key, appendShapes == null ? new ArrayList<LPShapeModel>() : new ArrayList<>(appendShapes));
    }

    /** Answers with one "shape_all_res" message holding every shape of the page. */
    public void requestShapeAll(String docId, int page) {
        LPResRoomShapeListModel model = new LPResRoomShapeListModel("shape_all_res", docId, page);
        synchronized (this) {
            String key = key(docId, page);
            List<LPShapeModel> shapes = pageShapes.get(key);
            List<LPShapeModel> appendShapes = pageAppendShapes.get(key);
            model.shapeList = shapes == null ? new ArrayList<LPShapeModel>() : new ArrayList<>(shapes);
            model.shapeAppendList = appendShapes == null ? new ArrayList<LPShapeModel>() : new ArrayList<>(appendShapes);
        }
        shapeListSubject.onNext(Collections.singletonList(model));
    }

    /** Emits a batch of shape messages as the server would push it. */
    public void sendShapeList(List<LPResRoomShapeListModel> batch) {
        shapeListSubject.onNext(new ArrayList<>(batch));
    }

    public void destroy() {
        userListSubject.onComplete();
        shapeListSubject.onComplete();
    }

    private static String key(String docId, int page) {
        return docId + "#" + page;
    }
}
