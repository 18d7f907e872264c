package org.jaltavia.sdk.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Audio route, audio mode and playout volume through the system AudioManager. Volumes are 0-100.
 */
public class AudioModeManger {
    private final AudioManager audioManager;
    private boolean speakerOn;

    public AudioModeManger(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void setSpeakerPhoneOn(boolean on) {
        speakerOn = on;
        audioManager.setSpeakerphoneOn(on);
    }

    /** An AudioManager mode, e.g. MODE_NORMAL (0) or MODE_IN_COMMUNICATION (3). */
    public void setSystemVoiceMode(int mode) {
        audioManager.setMode(mode);
    }

    public int getSpeakerVolume(boolean speakerOn) {
        int stream = playoutStream(speakerOn);
        return audioManager.getStreamVolume(stream) * 100 / audioManager.getStreamMaxVolume(stream);
    }

    public void setSpeakerVolume(int volume) {
        int stream = playoutStream(speakerOn);
        audioManager.setStreamVolume(stream, volume * audioManager.getStreamMaxVolume(stream) / 100, 0);
    }

    /** The earpiece, and calls, play on the call stream; the speaker outside a call on the media stream. */
    private int playoutStream(boolean speakerOn) {
        if (!speakerOn || audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION) {
            return AudioManager.STREAM_VOICE_CALL;
        }
        return AudioManager.STREAM_MUSIC;
    }
}
