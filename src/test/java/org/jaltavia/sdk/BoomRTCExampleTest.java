/*
 * Runs two BoomRTC engines, uid 1001 and uid 1002, against one signalling address in room "room-7"
 * under Robolectric, after granting camera and microphone permissions and registering one front
 * camera. The first engine joins and unmutes its video before the second is created. The test then
 * polls the main looper until each Events handler has recorded the expected strings. Events turns
 * callbacks into text, and waitFor and the final assertion match that text exactly. Both engines
 * leave and are destroyed at the end, the second one first.
 */
package org.jaltavia.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.jaltavia.sdk.adapter.BRTCInternalConfig;
import org.jaltavia.sdk.adapter.boomcore.BoomRTC;
import org.jaltavia.sdk.model.BRTCUser;
import org.jaltavia.sdk.model.input.BRTCConfig;
import org.jaltavia.sdk.model.output.BRTCRoomInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/** Two BoomRTC engines meet in one room: the second sees the first one's user and its published camera stream. */
@RunWith(RobolectricTestRunner.class)
public class BoomRTCExampleTest {

    /** What an app's handler hears, on the main thread. */
    private static class Events implements IBRTCEventHandler {
        /**
         * Entries are compared with equals by waitFor and the final assertion, so changing a
         * format below means changing those string literals too.
         */
        final List<String> heard = new ArrayList<>();

        @Override
        public void onJoinedRoom(String roomId, int uid, BRTCRoomInfo roomInfo) {
            heard.add("joined " + roomId + " as " + uid);
        }

        @Override
        public void onUserJoined(String roomId, int uid) {
            heard.add("user " + uid + " joined " + roomId);
        }

        @Override
        public void onUserVideoAvailable(int uid, boolean available) {
            // For example, uid 1001 with available true is recorded as "video of 1001 on", which
            // is exactly the string the test waits for.
            heard.add("video of " + uid + " " + (available ? "on" : "off"));
        }

        @Override
        public void onError(int errorCode) {
            // A code of -1 becomes "error -1", the entry the test asserts the second engine never
            // reported.
            heard.add("error " + errorCode);
        }
    }

    @Test
    public void secondMemberSeesFirstMembersUserAndStream() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric reports runtime permissions as denied until they are granted through the
        // shadow, so this happens before either engine is created.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // ShadowCamera lists no cameras until one is added, so a camera lookup under Robolectric
        // finds only this front-facing camera at id 0.
        ShadowCamera.addCameraInfo(0, front);

        BRTCInternalConfig teacherConfig = config(app, 1001);
        BoomRTC teacher = BoomRTC.createBoomRTC(teacherConfig);
        Events teacherEvents = new Events();
        teacher.setEventHandler(teacherEvents);
        teacher.joinRoom(teacherConfig);
        // The first engine's join is awaited before it unmutes and before the second engine
        // starts, so 1001 is already in the room when 1002 arrives.
        waitFor(teacherEvents, "joined room-7 as 1001");
        // Unmuting publishes the local (camera) stream
        teacher.muteLocalVideoStream(false);

        BRTCInternalConfig studentConfig = config(app, 1002);
        BoomRTC student = BoomRTC.createBoomRTC(studentConfig);
        Events studentEvents = new Events();
        student.setEventHandler(studentEvents);
        student.joinRoom(studentConfig);

        // The order of these waits does not matter: each one idles the looper and then searches
        // the whole list, so an event that was heard earlier passes at once.
        waitFor(studentEvents, "joined room-7 as 1002");
        waitFor(studentEvents, "user 1001 joined room-7");
        waitFor(studentEvents, "video of 1001 on");
        waitFor(teacherEvents, "user 1002 joined room-7");
        // The message prints everything the second handler heard, which shows what arrived when
        // the assertion fails.
        assertFalse(studentEvents.heard.toString(), studentEvents.heard.contains("error -1"));

        student.leaveRoom();
        teacher.leaveRoom();
        student.destroy();
        teacher.destroy();
    }

    private static BRTCInternalConfig config(Application app, int uid) {
        // For uid 1001 this gives sign "sign-1001" and token "token-1001". Both engines share app
        // id "app-1", room "room-7" and the signalling URL.
        BRTCConfig config = new BRTCConfig("app-1", "room-7", new BRTCUser(uid), "sign-" + uid, app);
        return new BRTCInternalConfig(config, "wss://rtc.example.com/signal", "token-" + uid);
    }

    /** Runs main-thread callbacks until the handler has heard the event (the engines work on their own threads). */
    private static void waitFor(Events events, String event) throws InterruptedException {
        // Each wait allows 5000 ms of wall-clock time. fail throws AssertionError, so the loop
        // ends either by returning or by that exception.
        long deadline = System.currentTimeMillis() + 5000;
        while (true) {
            // Under Robolectric's paused looper, tasks posted to the main thread run only when the
            // test thread idles the main looper, so without this step no callback would arrive.
            shadowOf(Looper.getMainLooper()).idle();
            if (events.heard.contains(event)) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("never heard \"" + event + "\", heard " + events.heard);
            }
            // The 10 ms sleep lets the engines' own threads post more work between one idle and
            // the next.
            Thread.sleep(10);
        }
    }
}
