/** Stand-in for the BJY playback SDK's com.baijiayun.playback.ppt.WhiteboardView (SDK not served): a plain
 * FrameLayout that draws nothing. Attached to a room it runs the room's PPTVMImpl and ShapeVMImpl, whose pages
 * and shapes it lets go by.
 */
package com.baijiayun.playback.ppt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomShapeListModel;
import com.baijiayun.playback.viewmodel.ShapeVM;
import com.baijiayun.playback.viewmodel.impl.LPPPTFragmentInterface;
import com.baijiayun.playback.viewmodel.impl.PPTVMImpl;
import com.baijiayun.playback.viewmodel.impl.ShapeVMImpl;

import java.util.List;

public class WhiteboardView extends FrameLayout implements ShapeVM.LPShapeReceiverListener, LPPPTFragmentInterface {
    private ShapeVMImpl shapeVM;
    private PPTVMImpl pptVM;

    public WhiteboardView(Context context) {
        super(context);
    }

    public WhiteboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WhiteboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void attachPBRoom(PBRoom room) {
        destroy();
        shapeVM = new ShapeVMImpl(room.getLPSDKContext(), this);
        pptVM = new PPTVMImpl(this, room.getLPSDKContext(), room.getDocListVM());
        shapeVM.start();
        pptVM.start();
    }

    public void destroy() {
        if (pptVM != null) {
            pptVM.destroy();
            pptVM = null;
        }
        if (shapeVM != null) {
            shapeVM.destroy();
            shapeVM = null;
        }
    }

    // LPPPTFragmentInterface

    @Override
    public void initDocList(List list) {
    }

    @Override
    public void setMaxPage(int maxPage) {
    }

    @Override
    public void updatePage(int page, boolean fromUser) {
    }

    // ShapeVM.LPShapeReceiverListener

    @Override
    public void appendShape(List<LPResRoomShapeListModel> models) {
    }

    @Override
    public void addShape(List<LPResRoomShapeListModel> models) {
    }

    @Override
    public void updateShape(List<LPResRoomShapeListModel> models) {
    }

    @Override
    public void deleteShape(List<LPResRoomShapeListModel> models) {
    }

    @Override
    public void deleteAllShape(LPResRoomShapeListModel model) {
    }

    @Override
    public void deleteAllShape(LPMockClearCacheModel model) {
    }
}
