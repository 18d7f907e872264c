/*
 * Turns whiteboard shape messages from the room server into calls on an LPShapeReceiverListener.
 * start subscribes to the shape-list stream, handled on the emitting thread, and to the global
 * clear-cache stream, handled on the Android main thread. Each shape batch is folded into pending
 * groups, so later messages can cancel earlier ones in the same batch. The groups are then
 * delivered in a fixed order. A clear-cache event maps to the same deleteAllShape call as an
 * empty-id delete. destroy disposes both subscriptions.
 */
package com.baijiayun.playback.viewmodel.impl;

import android.text.TextUtils;

import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomShapeListModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.viewmodel.ShapeVM;
import com.baijiayun.videoplayer.log.BJLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShapeVMImpl extends BaseVM implements ShapeVM {
    private Disposable shapeListDisposable;
    private ShapeVM.LPShapeReceiverListener shapeListener;
    private Disposable globalDisposable;

    public ShapeVMImpl(LPSDKContext playerSDKContext, LPShapeReceiverListener shapeListener) {
        super(playerSDKContext);
        this.shapeListener = shapeListener;
    }

    @Override
    public void start() {
        shapeListDisposable = getLPSDKContext().getRoomServer().getObservableOfShapeList()
                .subscribe(this::handleShapeMessages);

        globalDisposable = getLPSDKContext().getGlobalVM().getObservableOfMockClearCache()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onClearCache);
    }

    /**
     * Groups one batch of shape messages by kind and sends each non-empty group to the listener
     * once, in the order clear-all, append, add, update, delete.
     */
    private void handleShapeMessages(List<LPResRoomShapeListModel> shapeListModelList) {
        LPResRoomShapeListModel clearAllShape = null;
        List<LPResRoomShapeListModel> addShapeList = new ArrayList<>();
        List<LPResRoomShapeListModel> appendShapeList = new ArrayList<>();
        List<LPResRoomShapeListModel> deleteShapeList = new ArrayList<>();
        List<LPResRoomShapeListModel> updateShapeList = new ArrayList<>();

        for (LPResRoomShapeListModel model : shapeListModelList) {

            switch (model.getMessageType()) {
                case "shape_add": //增加画笔
                    // A new add drops the appends collected so far in this batch. For
                    // [shape_append a, shape_add b], only addShape([b]) is called.
                    appendShapeList.clear();
                    addShapeList.add(model);
                    BJLog.d("SAEngine2", "shapeAdd: " + model.shape.id + "," + model.shape.number);
                    break;
                case "shape_del": //删除画笔

                    // A delete with no shape id means clear everything: all earlier pending work
                    // in the batch is dropped, and deleteAllShape is called first.
                    if (TextUtils.isEmpty(model.shapeId)) {
                        deleteShapeList.clear();
                        addShapeList.clear();
                        updateShapeList.clear();
                        appendShapeList.clear();
                        clearAllShape = model;

                    } else {
                        // Pending adds and updates are dropped only when they equal this delete
                        // message under the model's equals; pending appends are matched on their
                        // shape field instead.
                        addShapeList.remove(model);
                        for (Iterator<LPResRoomShapeListModel> iterator = appendShapeList.iterator(); iterator.hasNext(); ) {
                            LPResRoomShapeListModel shapeListModel = iterator.next();
                            if (shapeListModel.shape.equals(model.shape)) {
                                iterator.remove();
                            }
                        }
                        updateShapeList.remove(model);
                        deleteShapeList.add(model);
                    }
                    BJLog.d("SAEngine2", "shapeDel removeId:" + model.shapeId);
                    break;
                case "shape_all_res": // 完整画笔列表
                    // A full-list response can land in both the add group and the append group;
                    // null or empty lists are skipped.
                    if (model.shapeList != null && model.shapeList.size() > 0) {
                        addShapeList.add(model);
                    }
                    if (model.shapeAppendList != null
                            && model.shapeAppendList.size() > 0) {
                        appendShapeList.add(model);
                    }
                    break;
                case "shape_append":  //增量画笔
                    appendShapeList.add(model);
                    break;
                case "shape_update": //修改画笔
                    if (model.shapeList != null && model.shapeList.size() > 0)
                        updateShapeList.add(model);
                    break;
                case "shape_laser":  //激光笔
                    // The message model is overwritten in place with fixed ids, so every laser
                    // message refers to the same shape, which is delivered through addShape.
                    model.shape.id = "laser";
                    model.shape.number = "laser_shape";
                    addShapeList.add(model);
                    break;
                default:
                    break;
            }
        }
        //清空所有
        if (clearAllShape != null) {
            shapeListener.deleteAllShape(clearAllShape);
        }
        //加增量
        if (!appendShapeList.isEmpty()) {
            shapeListener.appendShape(appendShapeList);
        }
        //添加
        if (!addShapeList.isEmpty()) {
            shapeListener.addShape(addShapeList);
        }
        //修改
        if (!updateShapeList.isEmpty()) {
            shapeListener.updateShape(updateShapeList);
        }
        //删除
        if (!deleteShapeList.isEmpty()) {
            shapeListener.deleteShape(deleteShapeList);
        }
    }

    private void onClearCache(LPMockClearCacheModel lpMockClearCacheModel) {
        // The clear-cache model is passed to the same listener method that handles a full clear.
        shapeListener.deleteAllShape(lpMockClearCacheModel);
    }

    @Override
    public void destroy() {
        LPRxUtils.dispose(globalDisposable);
        LPRxUtils.dispose(shapeListDisposable);
    }

    @Override
    public void requestPageAllShape(String docId, int page) {
        // The request is only forwarded to the room server; no local state changes here.
        getLPSDKContext().getRoomServer().requestShapeAll(docId, page);
    }
}
