package com.melnono.stubserver;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * The route table: the path of each app endpoint (taken from the app's *Url constants, so no
 * path is written twice) to its handler.
 */
final class Routes {

    private final Map<String, Handler> table = new HashMap<>();

    Routes(ApiServer server) {
        new CommonApi(server).register(this);
        new AccountApi(server).register(this);
        new CouponApi(server).register(this);
        new HomeApi(server).register(this);
        new CourseApi(server).register(this);
        new QuestionApi(server).register(this);
        new LessonApi(server).register(this);
        new NewsApi(server).register(this);
        new UserCenterApi(server).register(this);
    }

    void add(String url, Handler handler) {
        table.put(pathOf(url), handler);
    }

    Handler get(String path) {
        return table.get(path);
    }

    /** The path of an endpoint URL, whatever host it was built with. */
    static String pathOf(String url) {
        return URI.create(url).getPath();
    }
}
