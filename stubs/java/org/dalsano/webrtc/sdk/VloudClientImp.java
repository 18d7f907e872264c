/**
 * Stand-in for org.dalsano.webrtc.sdk.VloudClientImp (the signalling client that talks to the media server
 * over the network, not available): clients of the same room id meet in an in-process room registry. A
 * client that joins hears onConnect, onRoomJoined and onUserList (the members already there, with handles
 * on their published streams); the others hear onParticipantJoin. A published stream reaches the other
 * members through onStreamPublished. All room work and every observer callback run on one "server" thread,
 * in order. No media flows, so streams deliver no frames, no audio and no status reports.
 */
package org.dalsano.webrtc.sdk;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.dalsano.webrtc.Logging;
import org.dalsano.webrtc.sdk.bean.JoinConfig;
import org.dalsano.webrtc.sdk.bean.VloudRoomInfo;

public class VloudClientImp extends VloudClient {
    private static final String TAG = "VloudClientImp";
    private static final int USER_PAGE_SIZE = 20;

    /** One page of a room's other members; total is the number of pages. */
    public static class UsersPageInfo {
        public final List<VloudUser> users;
        public final int index;
        public final int pageSize;
        public final int total;

        UsersPageInfo(List<VloudUser> users, int index, int pageSize, int total) {
            this.users = users;
            this.index = index;
            this.pageSize = pageSize;
            this.total = total;
        }
    }

    /** A member that joined again from elsewhere (never sent by this stand-in). */
    public static class UserRejoinedInfo {
    }

    private static class Room {
        final String roomId;
        final String callId = UUID.randomUUID().toString();
        final List<VloudClientImp> members = new ArrayList<>();

        Room(String roomId) {
            this.roomId = roomId;
        }
    }

    private static HandlerThread serverThread;
    private static Handler server;
    /** Touched on the server thread only. */
    private static final Map<String, Room> rooms = new HashMap<>();

    private final String uri;
    private final VloudClientObserver observer;
    // Server-thread state
    private Room room;
    private String userId;
    private final List<VloudStreamImp> streams = new ArrayList<>();

    /** Set by VloudClient.destroy: the observer hears nothing more. */
    volatile boolean disposed;

    VloudClientImp(String uri, VloudClientObserver observer) {
        this.uri = uri;
        this.observer = observer;
    }

    private static synchronized Handler server() {
        if (server == null || !serverThread.isAlive()) {
            serverThread = new HandlerThread("vloud-room-server");
            serverThread.start();
            server = new Handler(serverThread.getLooper());
        }
        return server;
    }

    static void post(Runnable task) {
        server().post(task);
    }

    @Override
    public void joinRoom(final JoinConfig config, final String token) {
        post(new Runnable() {
            @Override
            public void run() {
                if (disposed) {
                    return;
                }
                if (room != null) {
                    observer.onFailed(FAILED_JOIN_ROOM, "already in room " + room.roomId);
                    return;
                }
                if (token == null || token.isEmpty()) {
                    observer.onFailed(FAILED_TOKEN_INVALID, "no token");
                    return;
                }
                Room joined = rooms.get(config.getRoomId());
                if (joined == null) {
                    joined = new Room(config.getRoomId());
                    rooms.put(joined.roomId, joined);
                }
                room = joined;
                userId = config.getUserId();
                Logging.log(Logging.Severity.LS_INFO, TAG, "user " + userId + " (" + config.getPlatform() + " " + config.getVersion()
                        + ", " + config.getCustomInfo() + ") joins room " + room.roomId + " at " + uri);
                observer.onConnect();
                observer.onRoomJoined(room.roomId, new VloudRoomInfo(room.callId));
                sendUserPage(USER_PAGE_SIZE, 0);
                for (VloudClientImp member : room.members) {
                    if (!member.disposed) {
                        member.observer.onParticipantJoin(room.roomId, new VloudUser(userId, new VloudStream[0]));
                    }
                }
                room.members.add(VloudClientImp.this);
            }
        });
    }

    @Override
    public void leaveRoom() {
        post(new Runnable() {
            @Override
            public void run() {
                leave();
            }
        });
    }

    private void leave() {
        if (room == null) {
            return;
        }
        for (VloudStreamImp stream : new ArrayList<>(streams)) {
            removeStreamOnServer(stream);
        }
        room.members.remove(this);
        for (VloudClientImp member : room.members) {
            // Drops this client's handles on the member's streams
            for (VloudStreamImp published : member.streams) {
                published.receivers.remove(this);
            }
            if (!member.disposed) {
                member.observer.onParticipantLeft(room.roomId, new VloudUser(userId, new VloudStream[0]));
            }
        }
        if (room.members.isEmpty()) {
            rooms.remove(room.roomId);
        }
        Logging.log(Logging.Severity.LS_INFO, TAG, "user " + userId + " left room " + room.roomId);
        room = null;
    }

    @Override
    public void reConnect(final String token, int delayMs) {
        server().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    observer.onConnect();
                }
            }
        }, delayMs);
    }

    /** No server checks tokens after the join. */
    @Override
    public void refreshToken(String token) {
    }

    @Override
    public void getUserList(final int pageSize, final int index) {
        post(new Runnable() {
            @Override
            public void run() {
                if (room != null && !disposed) {
                    sendUserPage(pageSize, index);
                }
            }
        });
    }

    private void sendUserPage(int pageSize, int index) {
        List<VloudClientImp> others = new ArrayList<>(room.members);
        others.remove(this);
        int total = (others.size() + pageSize - 1) / pageSize;
        List<VloudUser> users = new ArrayList<>();
        for (int i = index * pageSize; i < others.size() && i < (index + 1) * pageSize; i++) {
            VloudClientImp member = others.get(i);
            List<VloudStream> handles = new ArrayList<>();
            for (VloudStreamImp stream : member.streams) {
                if (stream.published) {
                    handles.add(stream.handleFor(this));
                }
            }
            users.add(new VloudUser(member.userId, handles.toArray(new VloudStream[0])));
        }
        observer.onUserList(room.roomId, new UsersPageInfo(users, index, pageSize, total));
    }

    @Override
    public void addStream(final VloudStream stream) {
        final VloudStreamImp local = (VloudStreamImp) stream;
        local.client = this;
        post(new Runnable() {
            @Override
            public void run() {
                local.userId = userId;
                local.roomId = room == null ? null : room.roomId;
                if (!streams.contains(local)) {
                    streams.add(local);
                }
            }
        });
    }

    @Override
    public void removeStream(final VloudStream stream) {
        post(new Runnable() {
            @Override
            public void run() {
                removeStreamOnServer((VloudStreamImp) stream);
            }
        });
    }

    private void removeStreamOnServer(VloudStreamImp stream) {
        if (stream.isLocal()) {
            unpublishOnServer(stream);
            streams.remove(stream);
            stream.client = null;
        } else if (stream.source != null) {
            stream.subscribed = false;
            stream.source.receivers.remove(this);
        }
    }

    /** Publishes a stream added to this client to the other members of its room. */
    void publish(final VloudStreamImp stream) {
        post(new Runnable() {
            @Override
            public void run() {
                if (room == null || stream.published || !streams.contains(stream)) {
                    return;
                }
                stream.published = true;
                stream.connected();
                for (VloudClientImp member : room.members) {
                    if (member != VloudClientImp.this && !member.disposed) {
                        member.observer.onStreamPublished(stream.handleFor(member));
                    }
                }
            }
        });
    }

    void unPublish(final VloudStreamImp stream) {
        post(new Runnable() {
            @Override
            public void run() {
                unpublishOnServer(stream);
            }
        });
    }

    private void unpublishOnServer(VloudStreamImp stream) {
        if (!stream.published) {
            return;
        }
        stream.published = false;
        for (Map.Entry<VloudClientImp, VloudStreamImp> receiver : new HashMap<>(stream.receivers).entrySet()) {
            receiver.getValue().subscribed = false;
            if (!receiver.getKey().disposed) {
                receiver.getKey().observer.onStreamUnpublished(receiver.getValue());
            }
        }
        stream.receivers.clear();
    }

    /** Starts receiving a member's stream through this client's handle on it. */
    void subscribe(final VloudStreamImp handle) {
        post(new Runnable() {
            @Override
            public void run() {
                if (handle.subscribed || handle.source == null || !handle.source.published) {
                    return;
                }
                handle.subscribed = true;
                handle.connected();
            }
        });
    }

    void unSubscribe(final VloudStreamImp handle) {
        post(new Runnable() {
            @Override
            public void run() {
                handle.subscribed = false;
            }
        });
    }

    @Override
    public void dataChannelSendMessage(String message) {
        Logging.log(Logging.Severity.LS_INFO, TAG, "data channel: " + message);
    }

    /** No device is reported to a server. */
    @Override
    public void AddDevice(VloudDevice device) {
    }

    /** No statistics are gathered: no media flows. */
    @Override
    public void statisticsStatus(boolean enable, int intervalMs, int level) {
    }

    /** No audio is played. */
    @Override
    public void setSystemVolumeType(int type) {
    }

    @Override
    void dispose() {
        disposed = true;
        leaveRoom();
    }
}
