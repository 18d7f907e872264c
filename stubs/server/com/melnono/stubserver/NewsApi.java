package com.melnono.stubserver;

/**
 * Check-in and study diaries, news, career talks and free materials.
 */
final class NewsApi {

    private final ApiServer server;

    NewsApi(ApiServer server) {
        this.server = server;
    }

    private ServerData data() {
        return server.currentData();
    }

    void register(Routes routes) {
    }
}
