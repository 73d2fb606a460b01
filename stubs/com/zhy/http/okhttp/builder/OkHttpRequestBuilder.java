// Stand-in for the okhttputils library (com.zhy.http.okhttp): the url/tag part shared by its request builders.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected String url;
    protected Object tag;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public RequestCall build() {
        return new RequestCall(buildRequest(new Request.Builder().tag(tag)));
    }

    protected abstract Request buildRequest(Request.Builder builder);
}
