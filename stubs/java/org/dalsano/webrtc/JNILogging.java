/** Stand-in for org.dalsano.webrtc.JNILogging (WebRTC native library not available): wraps the Loggable handed to the native side. */
package org.dalsano.webrtc;

public class JNILogging {
    private final Loggable loggable;

    public JNILogging(Loggable loggable) {
        this.loggable = loggable;
    }
}
