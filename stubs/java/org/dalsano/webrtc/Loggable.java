/** Stand-in for org.dalsano.webrtc.Loggable (WebRTC native library not available): a receiver for engine log lines. */
package org.dalsano.webrtc;

public interface Loggable {
    void onLogMessage(String message, Logging.Severity severity, String tag);
}
