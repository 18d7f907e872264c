/** Stand-in for com.http.okgo.adapter.Call (renamed OkGo 2.x, library not served): one request plus its converter; execute() runs it synchronously. */
package com.http.okgo.adapter;

import com.http.okgo.convert.Converter;
import com.http.okgo.request.BaseRequest;

import java.io.IOException;

import okhttp3.Response;

public class Call<T> {

    private final BaseRequest<?> request;
    private final Converter<T> converter;
    private volatile okhttp3.Call rawCall;
    private volatile boolean canceled;

    public Call(BaseRequest<?> request, Converter<T> converter) {
        this.request = request;
        this.converter = converter;
    }

    /** Sends the request on the calling thread and converts the answer. */
    public T execute() throws Exception {
        okhttp3.Call call = request.getRawCall();
        rawCall = call;
        if (canceled) call.cancel();
        Response response = call.execute();
        try {
            int code = response.code();
            if (code == 404 || code >= 500) {
                throw new IOException("服务器异常 (HTTP " + code + ")");
            }
            return converter.convertSuccess(response);
        } finally {
            response.close();
        }
    }

    public void cancel() {
        canceled = true;
        okhttp3.Call call = rawCall;
        if (call != null) call.cancel();
    }

    /** A fresh call of the same request, so each subscription sends its own request. */
    @Override
    public Call<T> clone() {
        return new Call<>(request, converter);
    }
}
