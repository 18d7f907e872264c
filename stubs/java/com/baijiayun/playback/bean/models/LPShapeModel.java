/** Stand-in for the BJY playback SDK's whiteboard shape (SDK not served); a shape is identified by its id. */
package com.baijiayun.playback.bean.models;

public class LPShapeModel {
    public String id;
    public String number;
    /** The shape's drawing data as the room server sent it. */
    public String data;

    public LPShapeModel() {
    }

    public LPShapeModel(String id, String number, String data) {
        this.id = id;
        this.number = number;
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LPShapeModel)) return false;
        LPShapeModel other = (LPShapeModel) o;
        return id != null && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
