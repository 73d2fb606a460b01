/*
 * Logs each HTTP call passing through an OkHttp chain. It writes the request's URL, method,
 * headers and, for text-like bodies, the body content, then lets the chain run. After that it logs
 * the response's URL, status code and, when showResponse is set, its text body. Because a response
 * body stream can be read only once, the response path reads the whole body into a string and
 * hands back a rebuilt Response carrying that string. Any failure while building a log entry is
 * printed and swallowed, so logging never stops the call itself.
 */
package com.torlanex.android.zuoyejun.net;

import com.torlanex.android.zuoyejun.utils.Logger;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class OkHttpLogInterceptor implements Interceptor {


    /**
     * Label passed to Logger.log for every entry; the no-arg constructor uses "okhttp_zuoyejun".
     */
    private String tag;

    /**
     * When false, response entries carry only URL and status code, and the body is never read.
     */
    private boolean showResponse = true;

    public OkHttpLogInterceptor(String tag, boolean showResponse) {
        this.showResponse = showResponse;
        this.tag = tag;
    }

    public OkHttpLogInterceptor() {
        this("okhttp_zuoyejun",true);
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logForRequest(request);
       // The request is logged before proceed, so it is written even if the call then throws. The
       // returned Response may be a rebuilt copy rather than the one proceed gave.
       return logForResponse( chain.proceed(request) );
    }

    /**
     * response的日志需要read ResponseBody，但是由于它stream只能读取一次的。
     * 所以读出来的content后再生成一个Response给后面用
     */
    private Response logForResponse(Response response) {
        try {

            StringBuilder sb = new StringBuilder();
            //clone用于读取
            Response clone = response.newBuilder().build();

            sb.append("response url = " + clone.request().url() + "\n");
            sb.append("code = " + clone.code() + "\n");
            if (showResponse) {

                ResponseBody body = clone.body();
                if (body != null) {
                    MediaType mediaType = body.contentType();

                    if (mediaType != null) {

                        sb.append("contentType = " + mediaType.toString() + "\n");

                        if (isText(mediaType)) {
                            String res = body.string();
                            sb.append("content = " + res);
                            // Logs here and returns early, so the shared log call below doesn't
                            // run a second time for text bodies.
                            Logger.log(tag,sb.toString());

                            // Rebuilds a body from the text already read, so downstream code still
                            // gets the content.
                            body = ResponseBody.create(mediaType, res);
                            return response.newBuilder()
                                    .body(body)
                                    .build();
                        } else {
                            sb.append("content =  maybe [file part] , too large too print , ignored!");
                        }
                    }

                }
            }

            Logger.log(tag,sb.toString());

        } catch (Exception e) {
            e.printStackTrace();

        }

        return response;
    }

    private void logForRequest(Request request) {
        try {
            String url = request.url().toString();

            StringBuilder sb = new StringBuilder();

            Headers headers = request.headers();

            sb.append("request url = "+url+"\n");
            sb.append( "method = " + request.method() + "\n" );

            if (headers != null && headers.size() > 0) {
                sb.append("headers = " + headers.toString() + "\n");
            }

            RequestBody requestBody = request.body();

            if (requestBody != null) {
                MediaType mediaType = requestBody.contentType();
                if (mediaType != null) {
                    sb.append("contentType = " + mediaType.toString() + "\n");
                    if (isText(mediaType)) {

                        sb.append("content = " + bodyToString(request));

                    } else {
                        sb.append("content :  maybe [file part] , too large too print , ignored!");
                    }
                }

            }

            Logger.log(tag,sb.toString());

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * True for any "text" type, or for the subtypes json, xml, html or webviewhtml. For example,
     * "application/json; charset=utf-8" passes on its subtype, while "image/png" or
     * "multipart/form-data" fails and that body is skipped.
     */
    private boolean isText(MediaType mediaType) {
        if (mediaType.type() != null && mediaType.type().equals("text")) {
            return true;
        }
        if (mediaType.subtype() != null) {
            if (mediaType.subtype().equals("json") ||
                    mediaType.subtype().equals("xml") ||
                    mediaType.subtype().equals("html") ||
                    mediaType.subtype().equals("webviewhtml")
            )
                return true;
        }
        return false;
    }

    private String bodyToString(final Request request){

        String err = "something error when show requestBody.";
        try {
            // Writes the body into an in-memory okio Buffer and decodes all of it as UTF-8. An
            // IOException yields the fixed error text instead of breaking the log entry.
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return err;
        }
    }
}
