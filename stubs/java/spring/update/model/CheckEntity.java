/** Stand-in for spring.update.model.CheckEntity (renamed UpdatePlugin-style library, not served): url, method and params of the update check. */
package spring.update.model;

import java.util.Map;

public class CheckEntity {

    private HttpMethod method = HttpMethod.GET;
    private String url;
    private Map<String, String> params;

    public HttpMethod getMethod() {
        return method;
    }

    public CheckEntity setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public CheckEntity setUrl(String url) {
        this.url = url;
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public CheckEntity setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }
}
