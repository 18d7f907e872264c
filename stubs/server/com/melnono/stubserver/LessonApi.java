package com.melnono.stubserver;

/**
 * Live, playback and recorded lessons and downloads: class entry, comments, course materials.
 */
final class LessonApi {

    private final ApiServer server;

    LessonApi(ApiServer server) {
        this.server = server;
    }

    private ServerData data() {
        return server.currentData();
    }

    void register(Routes routes) {
    }
}
