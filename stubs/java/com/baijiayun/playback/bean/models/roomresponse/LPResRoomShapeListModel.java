/** Stand-in for the BJY playback SDK's shape message (SDK not served): messageType is "shape_add", "shape_del",
 * "shape_all_res", "shape_append", "shape_update" or "shape_laser". Two messages are equal when they are about
 * the same shape (shape.id, or shapeId for a delete) on the same document page.
 */
package com.baijiayun.playback.bean.models.roomresponse;

import com.baijiayun.playback.bean.models.LPShapeModel;

import java.util.List;

public class LPResRoomShapeListModel {
    public String messageType;
    public String docId;
    public int page;
    public LPShapeModel shape;
    public String shapeId;
    public List<LPShapeModel> shapeList;
    public List<LPShapeModel> shapeAppendList;

    public LPResRoomShapeListModel() {
    }

    public LPResRoomShapeListModel(String messageType, String docId, int page) {
        this.messageType = messageType;
        this.docId = docId;
        this.page = page;
    }

    public String getMessageType() {
        return messageType;
    }

    private String targetId() {
        return shape != null && shape.id != null ? shape.id : shapeId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LPResRoomShapeListModel)) return false;
        LPResRoomShapeListModel other = (LPResRoomShapeListModel) o;
        String id = targetId();
        return id != null && id.equals(other.targetId()) && page == other.page
                && (docId == null ? other.docId == null : docId.equals(other.docId));
    }

    @Override
    public int hashCode() {
        String id = targetId();
        return id == null ? System.identityHashCode(this) : id.hashCode() * 31 + page;
    }
}
