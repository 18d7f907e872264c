/**
 * Stand-in for org.dalsano.webrtc.Logging (WebRTC native library not available): engine log lines go to
 * the injected Loggable when one is set, else to android.util.Log from the debug-output level up.
 */
package org.dalsano.webrtc;

import android.util.Log;

public class Logging {

    public enum Severity {
        LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE
    }

    private static Severity debugOutputLevel = Severity.LS_NONE;
    private static Loggable loggable;
    private static Severity loggableLevel = Severity.LS_NONE;
    private static boolean timeStamps;
    private static boolean threads;

    public static synchronized void enableLogToDebugOutput(Severity severity) {
        debugOutputLevel = severity;
    }

    public static synchronized void enableLogTimeStamps() {
        timeStamps = true;
    }

    public static synchronized void enableLogThreads() {
        threads = true;
    }

    public static synchronized void injectLoggable(Loggable injected, Severity severity) {
        loggable = injected;
        loggableLevel = severity;
    }

    public static synchronized void deleteInjectedLoggable() {
        loggable = null;
    }

    /** One engine log line; the stand-in engine (client and streams) logs through here. */
    public static void log(Severity severity, String tag, String message) {
        Loggable target;
        Severity targetLevel;
        Severity outputLevel;
        String text = message;
        synchronized (Logging.class) {
            target = loggable;
            targetLevel = loggableLevel;
            outputLevel = debugOutputLevel;
            // The thread and time prefixes are added here in Java, so an injected Loggable gets
            // them too. In WebRTC these options are set on the native logger.
            if (threads) {
                text = "(" + Thread.currentThread().getName() + ") " + text;
            }
            if (timeStamps) {
                text = "[" + System.currentTimeMillis() + "] " + text;
            }
        }
        if (severity == Severity.LS_NONE) {
            return;
        }
        if (target != null) {
            if (severity.ordinal() >= targetLevel.ordinal()) {
                target.onLogMessage(text, severity, tag);
            }
            return;
        }
        // Without an injected Loggable, WebRTC hands log calls to the native logger, or to
        // java.util.logging before that library loads. This stub writes to android.util.Log
        // itself, from the level set by enableLogToDebugOutput.
        if (severity.ordinal() < outputLevel.ordinal()) {
            return;
        }
        switch (severity) {
            case LS_VERBOSE:
                Log.v(tag, text);
                break;
            case LS_INFO:
                Log.i(tag, text);
                break;
            case LS_WARNING:
                Log.w(tag, text);
                break;
            default:
                Log.e(tag, text);
                break;
        }
    }
}
