package com.melnono.stubserver;

/**
 * The user centre: profile, orders, coins, addresses, settings, résumés and sharing.
 */
final class UserCenterApi {

    private final ApiServer server;

    UserCenterApi(ApiServer server) {
        this.server = server;
    }

    private ServerData data() {
        return server.currentData();
    }

    void register(Routes routes) {
    }
}
