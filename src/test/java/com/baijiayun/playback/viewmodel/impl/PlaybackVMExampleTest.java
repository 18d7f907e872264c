/*
 * Checks, under Robolectric, that a playback room feeds its users and whiteboard shapes to the
 * online-user and shape view models. The test fills the room server with users and page shapes,
 * builds each view model on the room, then drives server messages and a global cache clear,
 * recording every shape callback as a string in heard and comparing that list with the expected
 * order.
 */
package com.baijiayun.playback.viewmodel.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baijiayun.playback.bean.models.LPShapeModel;
import com.baijiayun.playback.bean.models.LPUserModel;
import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomShapeListModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.context.PBConstants.LPUserState;
import com.baijiayun.playback.context.PBConstants.LPUserType;
import com.baijiayun.playback.viewmodel.ShapeVM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A playback room's server gives two users and a page's shapes; the user and shape view models hand them on. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackVMExampleTest {

    @Test
    public void usersAndPageShapesReachTheViewModels() {
        LPSDKContext room = new LPSDKContext(RuntimeEnvironment.getApplication());
        LPUserModel teacher = new LPUserModel("t1", "Teacher", "", LPUserType.Teacher, LPUserState.Online);
        LPUserModel assistant = new LPUserModel("a1", "Assistant", "", LPUserType.Assistant, LPUserState.Online);
        LPUserModel student = new LPUserModel("s1", "Student", "", LPUserType.Student, LPUserState.Online);
        room.setTeacherUser(teacher);
        room.getRoomServer().setUsers(Arrays.asList(assistant, student));

        // The view model asks for the first page of users as it is made.
        OnlineUserVMImpl users = new OnlineUserVMImpl(room, room.getGlobalVM());
        // The count includes the current user, whom the test never adds, so the room supplies it,
        // placed third between the server's users.
        assertEquals(4, users.getUserCount()); // teacher, assistant, self, student
        assertEquals(teacher, users.getUser(0));
        assertEquals(assistant, users.getUser(1));
        assertEquals(room.getCurrentUser(), users.getUser(2));
        assertEquals(student, users.getUser(3));

        // Each callback appends one string, so the list keeps both content and call order.
        List<String> heard = new ArrayList<>();
        ShapeVMImpl shapes = new ShapeVMImpl(room, new ShapeVM.LPShapeReceiverListener() {
            // Callbacks read only models.get(0), so each expects a non-empty list and reports just
            // its first model.
            @Override public void appendShape(List<LPResRoomShapeListModel> models) { heard.add("append " + ids(models.get(0).shapeAppendList)); }
            @Override public void addShape(List<LPResRoomShapeListModel> models) { heard.add("add " + ids(models.get(0).shapeList)); }
            @Override public void updateShape(List<LPResRoomShapeListModel> models) { heard.add("update"); }
            @Override public void deleteShape(List<LPResRoomShapeListModel> models) { heard.add("delete " + models.get(0).shapeId); }
            @Override public void deleteAllShape(LPResRoomShapeListModel model) { heard.add("delete all"); }
            @Override public void deleteAllShape(LPMockClearCacheModel model) { heard.add("cache cleared"); }
        });
        shapes.start();
        room.getRoomServer().setPageShapes("doc1", 2,
                Arrays.asList(new LPShapeModel("line1", "1", "{}"), new LPShapeModel("rect2", "2", "{}")),
                Arrays.asList(new LPShapeModel("pen3", "3", "{}")));
        // The test expects this request to report the later list (pen3) through appendShape before
        // the earlier list (line1, rect2) through addShape.
        shapes.requestPageAllShape("doc1", 2);
        LPResRoomShapeListModel del = new LPResRoomShapeListModel("shape_del", "doc1", 2);
        del.shapeId = "rect2";
        // A shape_del message naming shapeId rect2 is expected to reach deleteShape with that id.
        room.getRoomServer().sendShapeList(Arrays.asList(del));
        assertEquals(Arrays.asList("append [pen3]", "add [line1, rect2]", "delete rect2"), heard);

        // A cache clear reaches both view models on the main thread.
        room.getGlobalVM().mockClearCache();
        // Runs the tasks posted to the main looper; without it the cache-clear callback has not
        // run and heard still holds three entries.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cache cleared", heard.get(3));
        assertEquals(2, users.getUserCount()); // teacher and self remain

        // A clear-all and then a new shape in one batch: the new shape stays.
        LPResRoomShapeListModel clear = new LPResRoomShapeListModel("shape_del", "doc1", 2);
        LPResRoomShapeListModel add = new LPResRoomShapeListModel("shape_add", "doc1", 2);
        add.shape = new LPShapeModel("pen4", "4", "{}");
        add.shapeList = Arrays.asList(add.shape);
        // clear has no shapeId, unlike del above, and is expected to arrive as deleteAllShape;
        // addShape reports add's shapeList.
        room.getRoomServer().sendShapeList(Arrays.asList(clear, add));
        // subList(4, ...) skips the four earlier entries: append, add, delete and cache cleared.
        assertEquals(Arrays.asList("delete all", "add [pen4]"), heard.subList(4, heard.size()));
    }

    /**
     * Keeps ids in list order, so an expected string such as add [line1, rect2] also checks order.
     */
    private static List<String> ids(List<LPShapeModel> shapes) {
        List<String> ids = new ArrayList<>();
        for (LPShapeModel shape : shapes) ids.add(shape.id);
        return ids;
    }
}
