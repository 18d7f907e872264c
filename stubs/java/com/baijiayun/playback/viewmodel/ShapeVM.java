/** Stand-in for the BJY playback SDK's com.baijiayun.playback.viewmodel.ShapeVM (SDK not served): feeds whiteboard shapes to a listener. */
package com.baijiayun.playback.viewmodel;

import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomShapeListModel;

import java.util.List;

public interface ShapeVM {
    void start();

    void destroy();

    void requestPageAllShape(String docId, int page);

    interface LPShapeReceiverListener {
        void appendShape(List<LPResRoomShapeListModel> models);

        void addShape(List<LPResRoomShapeListModel> models);

        void updateShape(List<LPResRoomShapeListModel> models);

        void deleteShape(List<LPResRoomShapeListModel> models);

        /** A delete without a shape id: every shape goes. */
        void deleteAllShape(LPResRoomShapeListModel model);

        /** The room's cache was cleared: every shape goes. */
        void deleteAllShape(LPMockClearCacheModel model);
    }
}
