/** Stand-in for com.http.okgo.adapter.CallAdapter (renamed OkGo 2.x, library not served): turns a Call&lt;T&gt; into R (e.g. an rx.Observable&lt;T&gt;). */
package com.http.okgo.adapter;

public interface CallAdapter<T, R> {

    R adapt(Call<T> call);
}
