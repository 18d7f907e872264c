/*
 * Holds the state for one stream id: a BRTCStream built from that id, the VloudStream once it
 * arrives, the canvas and first-render sink to draw into, the render mode, and connection and loss
 * figures. renderCanvas and setStream may come in either order. If the canvas comes first, it is
 * stored and setStream attaches it. If the stream already exists, renderCanvas removes the old
 * sinks and adds the new ones. The loss, packet and type fields are only stored and returned.
 */
package org.jaltavia.sdk.adapter.boomcore;

import org.dalsano.webrtc.VideoSink;
import org.dalsano.webrtc.sdk.VloudStream;
import org.jaltavia.sdk.BRTCCanvas;
import org.jaltavia.sdk.Constant;
import org.jaltavia.sdk.model.output.BRTCStream;

class BRTCBoomStream {

  private BRTCStream bRtcStream;
  private VloudStream stream;
  private Constant.BRTCVideoRenderMode renderMode;
  private BRTCCanvas canvas;
  private VideoSink firstRenderCallBack;
  private boolean renderModeChange = false;
  private boolean isConnect;

  private Constant.BRTCVideoStreamType type;
  private int receiveLoss;
  private int sendLoss;
  private long packetSum;

  BRTCBoomStream(String streamId) {
    // The stream id is passed as both constructor arguments of BRTCStream.
    bRtcStream = new BRTCStream(streamId, streamId);
    renderMode = Constant.BRTCVideoRenderMode.BRTCVideoRenderModeFit;
    this.type = Constant.BRTCVideoStreamType.BRTCVideoStreamTypeBig;
    receiveLoss = 0;
    sendLoss = 0;
    packetSum = 0;
  }

  void setStream(VloudStream stream) {
    this.stream = stream;
    if (canvas != null && stream != null) {
      // The canvas view is cast to VideoSink, so a view that is not one throws ClassCastException
      // here.
      stream.addRender((VideoSink) canvas.getView());
    }
    if (firstRenderCallBack != null && stream != null) {
      stream.addRender(firstRenderCallBack);
    }
  }

  VloudStream getStream() {
    return stream;
  }

  BRTCStream getBRtcStream() {
    return bRtcStream;
  }

  void setRenderMode(Constant.BRTCVideoRenderMode renderMode) {
    // The flag makes renderCanvas push the mode to the canvas only after it was set here. A canvas
    // that is already attached keeps its mode until the next renderCanvas call that has a stream.
    renderModeChange = true;
    this.renderMode = renderMode;
  }

  void renderCanvas(BRTCCanvas canvas, VideoSink firstRenderCallBack) {
    try {
      // No stream yet: remember the targets, setStream attaches the canvas later
      if (null == stream) {
        this.canvas = canvas;
        this.firstRenderCallBack = firstRenderCallBack;
        return;
      }
      // Old sinks are removed before new ones are added, so a view is not attached twice. Passing
      // a null canvas detaches the current one and attaches nothing.
      if (this.canvas != null) {
        stream.removeRender((VideoSink) this.canvas.getView());
      }
      if (this.firstRenderCallBack != null) {
        stream.removeRender(this.firstRenderCallBack);
      }
      this.canvas = canvas;
      if (canvas != null) {
        if (renderModeChange) {
          this.canvas.setRenderMode(renderMode);
        }
        stream.addRender((VideoSink) this.canvas.getView());
      }
      this.firstRenderCallBack = firstRenderCallBack;
      if (firstRenderCallBack != null) {
        stream.addRender(firstRenderCallBack);
      }
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
  }

  boolean isConnect() {
    return isConnect;
  }

  void setConnect(boolean connect) {
    isConnect = connect;
  }

  void setType(Constant.BRTCVideoStreamType type) {
    this.type = type;
  }

  Constant.BRTCVideoStreamType getType() {
    return this.type;
  }

  void setReceiveLoss(int receiveLoss) {
    this.receiveLoss = receiveLoss;
  }

  int getReceiveLoss() {
    return receiveLoss;
  }

  void setSendLoss(int sendLoss) {
    this.sendLoss = sendLoss;
  }

  int getSendLoss() {
    return sendLoss;
  }

  void setPacketSum(long packetSum) {
    this.packetSum = packetSum;
  }

  long getPacketSum() {
    return packetSum;
  }
}
