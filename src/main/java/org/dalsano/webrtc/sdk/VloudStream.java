package org.dalsano.webrtc.sdk;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.util.Map;

import org.dalsano.webrtc.VideoCapturer;
import org.dalsano.webrtc.VideoSink;
import org.dalsano.webrtc.sdk.audio.AudioSink;
import org.dalsano.webrtc.sdk.bean.VloudStreamConfig;

/**
 * Abstract API for a stream. Instances come only from create, which returns VloudStreamImp.
 */
public abstract class VloudStream {

    /**
     * 创建流
     *
     * @param config 流配置信息
     * @return 流实例
     */
    public static VloudStream create(VloudStreamConfig config) {
        return new VloudStreamImp(config);

    }

    /**
     * 获取流本地唯一标识流实例的 id
     *
     * @return 流实例 id
     */
    public abstract String getStreamId();

    /**
     * 获取流所在的远端对端的id
     *
     * @return 流所在对端 id
     */
    public abstract String getUserId();

    /**
     * 获取房间 id
     *
     * @return 房间 id
     */
    public abstract String getRoomId();

    /**
     * 获取桥接的URL
     *
     * @return URL
     */
    public abstract String getBridgeUrl();

    /**
     * 获取流的配置
     *
     * @return 流配置
     */
    public abstract VloudStreamConfig getConfig();

    /**
     * 设置流的配置属性
     *
     * @param streamConfig 流配置信息
     */
    public abstract void setConfig(VloudStreamConfig streamConfig);

    /**
     * 开始预览
     */
    public abstract void preview();

    /**
     * 停止预览
     */
    public abstract void unPreview();

    /**
     * 释放流的资源
     */
    public abstract void release();

    /**
     * 设置视频捕捉
     *
     * @param videoCapture 视频捕捉
     */
    public abstract void setVideoCapture(VideoCapturer videoCapture);


    /**
     * 控制视频流是否允许发布
     *
     * @param enableVideo 是否开启视频
     */
    public abstract void enableVideo(boolean enableVideo);


    /**
     * 控制音频流是否允许发布
     *
     * @param enableAudio 是否开启音频
     */
    public abstract void enableAudio(boolean enableAudio);


    /**
     * 发布流到房间
     */
    public abstract void publish();


    /**
     * 取消流发布
     */
    public abstract void unPublish();

    /**
     * 订阅流
     */
    public abstract void subscribe();

    /**
     * 取消订阅
     */
    public abstract void unSubscribe();


    /**
     * Handle to the native stream object, for use inside the package only.
     */
    abstract long getNativeVloudStream();


    /**
     * 注册用于监听流的回调对象
     *
     * @param observer 流的回调
     */
    public abstract void registerObserver(VloudStreamObserver observer);

    /**
     * 取消监听流的回调对象
     */
    public abstract void unregisterObserver();

    /**
     * 该流是否是本地流
     *
     * @return 是否是本地流
     */
    public abstract boolean isLocal();

    /**
     * 该流是否支持视频数据传输
     *
     * @return 是否有视频数据
     */
    public abstract boolean hasVideo();

    /**
     * 该流是否支持音频数据传输
     *
     * @return 该流是否支持音频数据传输
     */
    public abstract boolean hasAudio();


    /**
     * 该流是否开启视频数据流传输支持
     *
     * @return 是否开启视频流传输
     */
    public abstract boolean isVideoEnable();


    /**
     * 该流是否开启音频数据流传输支持
     *
     * @return 是否开启音频流传输
     */
    public abstract boolean isAudioEnable();


    /**
     * 添加视频渲染器
     *
     * @param render 视频渲染器
     */
    public abstract void addRender(VideoSink render);

    /**
     * 移除视频渲染器
     *
     * @param render 视频渲染器
     */
    public abstract void removeRender(VideoSink render);

    /**
     * 添加音频输出流的监听器
     *
     * @param sink 音频输出流监听器
     */
    public abstract void addSink(AudioSink sink);


    /**
     * 移除音频输出流的监听器
     *
     * @param sink 音频输出流监听器
     */
    public abstract void removeSink(AudioSink sink);


    /**
     * 设置音量
     *
     * @param volume 音量
     */
    public abstract void setVolume(double volume);


    /**
     * 开始通过服务器进行媒体流桥接
     *
     * @param bridgeUrl 桥接地址
     * @param width     视频宽
     * @param height    视频高
     */
    public abstract void startBridge(String bridgeUrl, int width, int height);

    /**
     * 开始通过服务器进行媒体流桥接
     *
     * @param bridgeUrl 桥接地址
     * @param roleType  流的桥接角色，是 rtc 流还是 rtmp 流
     */
    public abstract void startBridge(String bridgeUrl, int roleType);

    /**
     * 停止媒体流桥接
     */
    public abstract void stopBridge();

    /**
     * 添加图片水印
     *
     * @param logoId    水印id，自定义但必须唯一，否则会相互覆盖
     * @param logoImg   水印图片
     * @param x         水印在图片中的x坐标
     * @param y         水印在图片中的y坐标
     * @param transform 透明度
     */
    public abstract void addImageLogo(@NonNull String logoId, @NonNull Bitmap logoImg, int x, int y, double transform);

    /**
     * 添加图片水印
     *
     * @param logoId    水印id，自定义但必须唯一，否则会相互覆盖
     * @param logoImg   水印图片
     * @param x         水印在图片中的x坐标
     * @param y         水印在图片中的y坐标
     * @param width     水印的宽度
     * @param height    水印的高度
     * @param transform 透明度
     */
    public abstract void addImageLogo(@NonNull String logoId, @NonNull Bitmap logoImg, int x, int y, int width, int height, double transform);

    /**
     * 添加文字水印
     *
     * @param logoId      水印id，自定义但必须唯一，否则会相互覆盖
     * @param text        水印文本
     * @param textColorHex 水印颜色16进制
     * @param x           水印在图片中的x坐标
     * @param y           水印在图片中的y坐标
     * @param fontSize    文本大小
     * @param alignment   文本内容的对齐方式
     * @param transform   透明度
     */
    public abstract void addTextLogo(@NonNull String logoId, String text, String textColorHex, int x, int y, int fontSize, int alignment, double transform);


    /**
     * 开启监控
     */
    public abstract void startReportStatus();

    /**
     * 停止监控
     */
    public abstract void stopReportStatus();

    /**
     * Returns a map of String to String whose meaning is defined by the implementation.
     */
    public abstract Map<String,String> getRelationalMap();

    /**
     * Removes a watermark that was added under this logo id.
     */
    public abstract void removeLogo(String id);
    /**
     * 调整视频流属性
     */
    public abstract void toggleVideoStream(int videoStreamState);

    /**
     * Gets the record volume, as the integer value the implementation uses.
     */
    public abstract int getRecordVolume();

    /**
     * Sets the record volume, as the integer value the implementation uses.
     */
    public abstract void setRecordVolume(int volume);
}
