/** Stand-in for com.http.okgo.convert.Converter (renamed OkGo 2.x, library not served): turns an OkHttp response into T. */
package com.http.okgo.convert;

import okhttp3.Response;

public interface Converter<T> {

    /** Reads the response (on the calling thread) and returns the value it carries. */
    T convertSuccess(Response response) throws Exception;
}
