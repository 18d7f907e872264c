/*
 * Converts a video frame to JPEG bytes. The frame is turned into I420 planes and interleaved into
 * one byte array through a direct buffer. It is then wrapped as a YuvImage and compressed over its
 * full size at the given quality.
 */
package org.dalsano.webrtc.sdk;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import org.dalsano.webrtc.VideoFrame;
import org.dalsano.webrtc.YuvHelper;

public class Utils {


    public static byte[] videoFrameToJpegByteArray(VideoFrame frame, int quality){
        VideoFrame.I420Buffer origBuffer = frame.getBuffer().toI420();

        // Sized as the Y plane plus two half-height chroma planes, each by its stride. Example:
        // strides 640, 320 and 320 at height 480 give 307200 + 76800 + 76800 = 460800 bytes.
        int Size = origBuffer.getStrideY() * origBuffer.getHeight() + origBuffer.getStrideU() * origBuffer.getHeight()/2 + origBuffer.getStrideV() * origBuffer.getHeight()/2;

        ByteBuffer buffer = ByteBuffer.allocateDirect(Size);
        // U and V planes are swapped so the interleaved output is NV21
        YuvHelper.I420ToNV12(origBuffer.getDataY(), origBuffer.getStrideY(), origBuffer.getDataV(),origBuffer.getStrideV(),origBuffer.getDataU(),
                origBuffer.getStrideU(),buffer,origBuffer.getWidth(),origBuffer.getHeight());

        byte[] bytesImage = new byte[Size];
        // Resetting the position to zero lets get copy the buffer from its start.
        buffer.rewind();
        buffer.get(bytesImage);

        final YuvImage yuvImage = new YuvImage(bytesImage, ImageFormat.NV21, origBuffer.getWidth(),origBuffer.getHeight(),null);
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream(bytesImage.length);

        yuvImage.compressToJpeg(new Rect(0,0,origBuffer.getWidth(),origBuffer.getHeight()), quality, outputStream);
        origBuffer.release();
        return outputStream.toByteArray();
    }

}
