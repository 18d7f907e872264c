/** Stand-in for org.dalsano.webrtc.YuvHelper (WebRTC native library not available): the libyuv conversion, done in Java. */
package org.dalsano.webrtc;

import java.nio.ByteBuffer;

public class YuvHelper {

    /** Copies the Y plane and interleaves U and V into dst, all with stride width (NV12 layout). */
    public static void I420ToNV12(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU,
                                  ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int width, int height) {
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        int pos = 0;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                dst.put(pos++, srcY.get(row * srcStrideY + col));
            }
        }
        for (int row = 0; row < chromaHeight; row++) {
            for (int col = 0; col < chromaWidth; col++) {
                dst.put(pos++, srcU.get(row * srcStrideU + col));
                dst.put(pos++, srcV.get(row * srcStrideV + col));
            }
        }
    }
}
