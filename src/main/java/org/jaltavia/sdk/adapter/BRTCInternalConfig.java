package org.jaltavia.sdk.adapter;

import androidx.annotation.NonNull;

import org.jaltavia.sdk.model.input.BRTCConfig;

/**
 * A BRTCConfig with what the engine needs besides: the signalling server and the join token. Rooms are
 * kept apart per app: the engine's room id is "appId_roomId" (ABRTC.splitRoomId gives the app's id back).
 */
public class BRTCInternalConfig extends BRTCConfig {

    /** Signalling server address. */
    public String uri;

    /** Token the server issued for joining. */
    public String token;

    public BRTCInternalConfig(@NonNull BRTCConfig config, @NonNull String uri, String token) {
        super(config.appId, config.appId + "_" + config.roomId, config.user, config.sign, config.context);
        this.uri = uri;
        this.token = token;
    }
}
