/** Stand-in for the BJY playback SDK's com.baijiayun.playback.ppt.WhiteboardView (SDK not served): a plain
 * FrameLayout that draws nothing but keeps the room's document pages, current page and shapes, fed by the
 * room's PPTVMImpl and ShapeVMImpl; changing page asks the room server for that page's shapes.
 */
package com.baijiayun.playback.ppt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.bean.models.LPDocModel;
import com.baijiayun.playback.bean.models.LPShapeModel;
import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomShapeListModel;
import com.baijiayun.playback.viewmodel.ShapeVM;
import com.baijiayun.playback.viewmodel.impl.LPPPTFragmentInterface;
import com.baijiayun.playback.viewmodel.impl.PPTVMImpl;
import com.baijiayun.playback.viewmodel.impl.ShapeVMImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WhiteboardView extends FrameLayout implements ShapeVM.LPShapeReceiverListener, LPPPTFragmentInterface {
    private final List<LPDocModel> docList = new ArrayList<>();
    private final Map<String, LPShapeModel> shapes = new LinkedHashMap<>();
    private ShapeVMImpl shapeVM;
    private PPTVMImpl pptVM;
    private int maxPage;
    private int currentPage;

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

    public List<LPDocModel> getDocList() {
        return new ArrayList<>(docList);
    }

    public int getMaxPage() {
        return maxPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public synchronized List<LPShapeModel> getShapes() {
        return new ArrayList<>(shapes.values());
    }

    // LPPPTFragmentInterface

    @Override
    public void initDocList(List list) {
        docList.clear();
        for (Object item : list) {
            if (item instanceof LPDocModel) {
                docList.add((LPDocModel) item);
            }
        }
        showPage(currentPage);
    }

    @Override
    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }

    @Override
    public void updatePage(int page, boolean fromUser) {
        showPage(page);
    }

    private void showPage(int page) {
        currentPage = page;
        synchronized (this) {
            shapes.clear();
        }
        invalidate();
        if (shapeVM != null && page >= 0 && page < docList.size()) {
            LPDocModel doc = docList.get(page);
            shapeVM.requestPageAllShape(doc.docId, doc.page);
        }
    }

    // ShapeVM.LPShapeReceiverListener

    @Override
    public void appendShape(List<LPResRoomShapeListModel> models) {
        for (LPResRoomShapeListModel model : models) {
            if (model.shapeAppendList != null) {
                putAll(model.shapeAppendList);
            } else if (model.shape != null) {
                put(model.shape);
            }
        }
        postInvalidate();
    }

    @Override
    public void addShape(List<LPResRoomShapeListModel> models) {
        for (LPResRoomShapeListModel model : models) {
            if (model.shapeList != null) {
                putAll(model.shapeList);
            }
            if (model.shape != null) {
                put(model.shape);
            }
        }
        postInvalidate();
    }

    @Override
    public void updateShape(List<LPResRoomShapeListModel> models) {
        for (LPResRoomShapeListModel model : models) {
            if (model.shapeList != null) {
                putAll(model.shapeList);
            }
        }
        postInvalidate();
    }

    @Override
    public synchronized void deleteShape(List<LPResRoomShapeListModel> models) {
        for (LPResRoomShapeListModel model : models) {
            shapes.remove(model.shapeId);
        }
        postInvalidate();
    }

    @Override
    public synchronized void deleteAllShape(LPResRoomShapeListModel model) {
        shapes.clear();
        postInvalidate();
    }

    @Override
    public synchronized void deleteAllShape(LPMockClearCacheModel model) {
        shapes.clear();
        postInvalidate();
    }

    private synchronized void putAll(List<LPShapeModel> list) {
        for (LPShapeModel shape : list) {
            put(shape);
        }
    }

    private synchronized void put(LPShapeModel shape) {
        if (shape != null && shape.id != null) {
            shapes.put(shape.id, shape);
        }
    }
}
