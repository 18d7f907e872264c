/** Stand-in for com.http.okgo.request.BaseRequest (renamed OkGo 2.x, library not served): url, headers and params of one request, built into an OkHttp request. */
package com.http.okgo.request;

import com.http.okgo.OkGo;
import com.http.okgo.adapter.Call;
import com.http.okgo.adapter.CallAdapter;
import com.http.okgo.convert.Converter;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {

    protected final String url;
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    protected final LinkedHashMap<String, String> urlParams = new LinkedHashMap<>();

    protected BaseRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R params(Map<String, String> params) {
        if (params != null) urlParams.putAll(params);
        return (R) this;
    }

    public R params(String key, String value) {
        urlParams.put(key, value);
        return (R) this;
    }

    protected Headers allHeaders() {
        Headers.Builder builder = new Headers.Builder();
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getValue() != null) builder.set(e.getKey(), e.getValue());
        }
        return builder.build();
    }

    /** The OkHttp request this describes. */
    public abstract Request generateRequest();

    /** A new OkHttp call of this request on OkGo's client. */
    public okhttp3.Call getRawCall() {
        return OkGo.getInstance().getOkHttpClient().newCall(generateRequest());
    }

    /** The request as T (read by the converter) wrapped by the adapter, e.g. an rx.Observable&lt;T&gt;. */
    public <T, E> E getCall(Converter<T> converter, CallAdapter<T, E> adapter) {
        return adapter.adapt(new Call<T>(this, converter));
    }
}
