/**
 * Stand-in for org.dalsano.webrtc.CallSessionFileRotatingLogSink (WebRTC native library not available): the
 * native sink writes engine logs into a size-capped folder; here it only makes sure the folder exists.
 */
package org.dalsano.webrtc;

import java.io.File;

public class CallSessionFileRotatingLogSink {

    public CallSessionFileRotatingLogSink(String dirPath, int maxFileSize, Logging.Severity severity) {
        if (dirPath == null) {
            throw new IllegalArgumentException("dirPath may not be null.");
        }
        new File(dirPath).mkdirs();
    }

    public void dispose() {
    }
}
