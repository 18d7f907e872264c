/**
 * Stand-in for org.dalsano.webrtc.sdk.VloudStreamImp (the native media stream, not available): a local
 * stream is published to its room through the stand-in VloudClientImp; each other member gets its own
 * handle on it, which connects when subscribed and follows the publisher's audio/video switches. Capture
 * only switches the capturer on and off; no frames, audio or status reports are produced.
 */
package org.dalsano.webrtc.sdk;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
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
    private final List<VideoSink> renders = new CopyOnWriteArrayList<>();
    private final List<AudioSink> sinks = new CopyOnWriteArrayList<>();
    private final Map<String, Object> logos = new ConcurrentHashMap<>();
    private volatile String bridgeUrl;
    private volatile boolean reportStatus;
    private volatile boolean receiveAudio = true;
    private volatile boolean receiveVideo = true;
    private volatile int videoStreamState = 1;
    private volatile int recordVolume = 100;
    private volatile double volume = 1.0;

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

    @Override
    public String getBridgeUrl() {
        return bridgeUrl;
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
        renders.clear();
        observer = null;
        capturer = null;
    }

    @Override
    public void setVideoCapture(VideoCapturer videoCapture) {
        capturer = videoCapture;
    }

    @Override
    public void enableVideo(boolean enableVideo) {
        if (local) {
            config.setVideoEnable(enableVideo);
            sendAVState();
        } else {
            receiveVideo = enableVideo;
        }
    }

    @Override
    public void enableAudio(boolean enableAudio) {
        if (local) {
            config.setAudioEnable(enableAudio);
            sendAVState();
        } else {
            receiveAudio = enableAudio;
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
        return local ? config.getVideoEnable() : receiveVideo;
    }

    @Override
    public boolean isAudioEnable() {
        return local ? config.getAudioEnable() : receiveAudio;
    }

    @Override
    public void addRender(VideoSink render) {
        renders.add(render);
    }

    @Override
    public void removeRender(VideoSink render) {
        renders.remove(render);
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

    @Override
    public void setVolume(double volume) {
        this.volume = volume;
    }

    @Override
    public void startBridge(String bridgeUrl, int width, int height) {
        this.bridgeUrl = bridgeUrl;
    }

    @Override
    public void startBridge(String bridgeUrl, int roleType) {
        this.bridgeUrl = bridgeUrl;
    }

    @Override
    public void stopBridge() {
        bridgeUrl = null;
    }

    @Override
    public void addImageLogo(@NonNull String logoId, @NonNull Bitmap logoImg, int x, int y, double transform) {
        logos.put(logoId, logoImg);
    }

    @Override
    public void addImageLogo(@NonNull String logoId, @NonNull Bitmap logoImg, int x, int y, int width, int height, double transform) {
        logos.put(logoId, logoImg);
    }

    @Override
    public void addTextLogo(@NonNull String logoId, String text, String textColorHex, int x, int y, int fontSize, int alignment, double transform) {
        logos.put(logoId, text);
    }

    @Override
    public void removeLogo(String id) {
        logos.remove(id);
    }

    @Override
    public void startReportStatus() {
        reportStatus = true;
    }

    @Override
    public void stopReportStatus() {
        reportStatus = false;
    }

    @Override
    public Map<String, String> getRelationalMap() {
        Map<String, String> map = new HashMap<>();
        map.put("streamId", getStreamId());
        map.put("userId", userId);
        map.put("roomId", roomId);
        return map;
    }

    @Override
    public void toggleVideoStream(int videoStreamState) {
        this.videoStreamState = videoStreamState;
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
