/**
 * Stand-in for org.dalsano.webrtc.sdk.VloudStreamImp (the native media stream, not available): a local
 * stream is published to its room through the stand-in VloudClientImp; each other member gets its own
 * handle on it, which connects when subscribed and follows the publisher's audio/video switches. Capture
 * only switches the capturer on and off; no frames, audio or status reports are produced.
 */
package org.dalsano.webrtc.sdk;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dalsano.webrtc.VideoCapturer;
import org.dalsano.webrtc.VideoSink;
import org.dalsano.webrtc.sdk.audio.AudioSink;
import org.dalsano.webrtc.sdk.bean.VloudStreamConfig;

public class VloudStreamImp extends VloudStream {

    public enum ConnectionState {
        Connected
    }

    private volatile VloudStreamConfig config;
    private final boolean local;
    private volatile VloudStreamObserver observer;
    private volatile VideoCapturer capturer;
    private final List<AudioSink> sinks = new CopyOnWriteArrayList<>();
    private volatile int recordVolume = 100;

    // Set by the client (server thread)
    volatile VloudClientImp client;
    volatile String userId;
    volatile String roomId;
    volatile boolean published;
    volatile boolean subscribed;
    /** For a receiver's handle: the published stream it stands for. */
    final VloudStreamImp source;
    /** For a published stream: each receiving client's handle. */
    final Map<VloudClientImp, VloudStreamImp> receivers = new HashMap<>();

    VloudStreamImp(VloudStreamConfig config) {
        this.config = config;
        this.local = true;
        this.source = null;
    }

    private VloudStreamImp(VloudStreamImp source, VloudClientImp receiver) {
        this.config = new VloudStreamConfig(source.config);
        this.local = false;
        this.source = source;
        this.client = receiver;
        this.userId = source.userId;
        this.roomId = source.roomId;
    }

    public static VloudStream create(VloudStreamConfig config) {
        return new VloudStreamImp(config);
    }

    /** The receiving client's handle on this published stream (server thread). */
    VloudStreamImp handleFor(VloudClientImp receiver) {
        VloudStreamImp handle = receivers.get(receiver);
        if (handle == null) {
            handle = new VloudStreamImp(this, receiver);
            receivers.put(receiver, handle);
        }
        return handle;
    }

    /** The stream went live (published, or subscribed for a handle): tells the observer (server thread). */
    void connected() {
        VloudStreamObserver current = observer;
        if (current == null || client == null || client.disposed) {
            return;
        }
        current.onStreamConnectionChange(this, ConnectionState.Connected);
        if (config.getHasAudio()) {
            current.onAudioTrackAdded(this);
        }
        if (config.getHasVideo()) {
            current.onVideoTrackAdded(this);
        }
    }

    /** Passes the publisher's audio/video switches on to the handles (server thread). */
    private void sendAVState() {
        VloudClientImp.post(new Runnable() {
            @Override
            public void run() {
                for (VloudStreamImp handle : receivers.values()) {
                    handle.config.setAudioEnable(config.getAudioEnable());
                    handle.config.setVideoEnable(config.getVideoEnable());
                    VloudStreamObserver current = handle.observer;
                    if (handle.subscribed && current != null && !handle.client.disposed) {
                        current.onStreamAVStateChange(handle, config.getAudioEnable(), config.getVideoEnable());
                    }
                }
            }
        });
    }

    private VloudClientImp requireClient() {
        VloudClientImp current = client;
        if (current == null) {
            throw new IllegalStateException("stream " + getStreamId() + " is not added to a client");
        }
        return current;
    }

    @Override
    public String getStreamId() {
        return config.getStreamId();
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    /** No bridge is started. */
    @Override
    public String getBridgeUrl() {
        return null;
    }

    @Override
    public VloudStreamConfig getConfig() {
        return config;
    }

    @Override
    public void setConfig(VloudStreamConfig streamConfig) {
        config = streamConfig;
    }

    @Override
    public void preview() {
        VideoCapturer current = capturer;
        if (current != null && config.getVideoStreamCount() > 0) {
            VloudStreamConfig.VideoInfo big = config.getVideoInfos().get(0);
            current.startCapture(big.width, big.height, config.getFps());
        }
    }

    @Override
    public void unPreview() {
        VideoCapturer current = capturer;
        if (current != null) {
            current.stopCapture();
        }
    }

    @Override
    public void release() {
        unPreview();
        for (AudioSink sink : sinks) {
            removeSink(sink);
        }
        observer = null;
        capturer = null;
    }

    @Override
    public void setVideoCapture(VideoCapturer videoCapture) {
        capturer = videoCapture;
    }

    /** On a receiver's handle this changes nothing: no media is received. */
    @Override
    public void enableVideo(boolean enableVideo) {
        if (local) {
            config.setVideoEnable(enableVideo);
            sendAVState();
        }
    }

    /** On a receiver's handle this changes nothing: no media is received. */
    @Override
    public void enableAudio(boolean enableAudio) {
        if (local) {
            config.setAudioEnable(enableAudio);
            sendAVState();
        }
    }

    @Override
    public void publish() {
        requireClient().publish(this);
    }

    @Override
    public void unPublish() {
        requireClient().unPublish(this);
    }

    @Override
    public void subscribe() {
        requireClient().subscribe(this);
    }

    @Override
    public void unSubscribe() {
        requireClient().unSubscribe(this);
    }

    @Override
    long getNativeVloudStream() {
        // No native stream behind this stand-in
        return 0;
    }

    @Override
    public void registerObserver(VloudStreamObserver observer) {
        this.observer = observer;
    }

    @Override
    public void unregisterObserver() {
        observer = null;
    }

    @Override
    public boolean isLocal() {
        return local;
    }

    @Override
    public boolean hasVideo() {
        return config.getHasVideo();
    }

    @Override
    public boolean hasAudio() {
        return config.getHasAudio();
    }

    @Override
    public boolean isVideoEnable() {
        return config.getVideoEnable();
    }

    @Override
    public boolean isAudioEnable() {
        return config.getAudioEnable();
    }

    /** No frames come to render. */
    @Override
    public void addRender(VideoSink render) {
    }

    @Override
    public void removeRender(VideoSink render) {
    }

    @Override
    public void addSink(AudioSink sink) {
        sinks.add(sink);
        if (local) {
            // Recorded audio reaches local sinks through the global pipe
            VloudSDKConfig.getPipe().addSink(sink);
        }
    }

    @Override
    public void removeSink(AudioSink sink) {
        sinks.remove(sink);
        if (local) {
            VloudSDKConfig.getPipe().removeSink(sink);
        }
    }

    /** No audio is played. */
    @Override
    public void setVolume(double volume) {
    }

    /** No media is bridged. */
    @Override
    public void startBridge(String bridgeUrl, int width, int height) {
    }

    @Override
    public void startBridge(String bridgeUrl, int roleType) {
    }

    @Override
    public void stopBridge() {
    }

    /** No frames are drawn on. */
    @Override
    public void addImageLogo(@NonNull String logoId, @NonNull Bitmap logoImg, int x, int y, double transform) {
    }

    @Override
    public void addImageLogo(@NonNull String logoId, @NonNull Bitmap logoImg, int x, int y, int width, int height, double transform) {
    }

    @Override
    public void addTextLogo(@NonNull String logoId, String text, String textColorHex, int x, int y, int fontSize, int alignment, double transform) {
    }

    @Override
    public void removeLogo(String id) {
    }

    /** No status reports are produced. */
    @Override
    public void startReportStatus() {
    }

    @Override
    public void stopReportStatus() {
    }

    @Override
    public Map<String, String> getRelationalMap() {
        return Collections.emptyMap();
    }

    /** Only one video stream is sent. */
    @Override
    public void toggleVideoStream(int videoStreamState) {
    }

    @Override
    public int getRecordVolume() {
        return recordVolume;
    }

    @Override
    public void setRecordVolume(int volume) {
        recordVolume = volume;
    }
}
