package com.melnono.stubserver;

import com.melnono.data.common.url.CommonUrl;
import com.alibaba.fastjson.JSONObject;

/**
 * App version check. Settings "app_version": new_version, update_url, update_content,
 * force_upgrade, and is_upgrade (the answer when the request names no version).
 */
final class CommonApi {

    private final ApiServer server;

    CommonApi(ApiServer server) {
        this.server = server;
    }

    void register(Routes routes) {
        routes.add(CommonUrl.CHECK_VERSION, this::checkVersion);
    }

    /**
     * CHECK_VERSION: with a version (or app_version) param, an upgrade is offered when
     * new_version is higher; without one, as the settings say.
     */
    Object checkVersion(Request r) {
        JSONObject cfg = server.currentData().object("app_version");
        String version = !Util.isEmpty(r.param("version")) ? r.param("version") : r.param("app_version");
        String newVersion = cfg.getString("new_version");
        boolean upgrade;
        if (!Util.isEmpty(version) && !Util.isEmpty(newVersion)) {
            upgrade = Util.compareVersions(newVersion, version) > 0;
        } else {
            upgrade = cfg.getBooleanValue("is_upgrade");
        }
        JSONObject o = new JSONObject(true);
        o.put("is_upgrade", upgrade);
        o.put("force_upgrade", upgrade && cfg.getBooleanValue("force_upgrade"));
        o.put("new_version", newVersion);
        o.put("update_url", cfg.getString("update_url"));
        o.put("update_content", cfg.getString("update_content"));
        return o;
    }
}
