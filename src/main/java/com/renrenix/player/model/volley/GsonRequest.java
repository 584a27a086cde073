/*
 * Extends Volley's Request so that a response body is decoded as text and turned by Gson into an
 * instance of the given class. Volley calls parseNetworkResponse first, and only a successful
 * result reaches deliverResponse and the success listener. Parse failures go to the error listener
 * passed to the base class.
 */
package com.renrenix.player.model.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

/**
 * Make an HTTP request and return a parsed JSON object.
 */
public class GsonRequest<T> extends Request<T> {
    private final Gson mGson;
    private final Class<T> mClass;
    private final Response.Listener<T> mListener;
    String mUrl;

    public GsonRequest(int method, String url, Class<T> clazz,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mUrl = url;
        this.mClass = clazz;
        this.mListener = listener;
        mGson = new Gson();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;
        try {
            // The charset comes from the Content-Type header, with Volley's default used when none
            // is given.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The cache headers become the cache entry, so Volley can serve this result from its
            // cache.
            result = Response.success(mGson.fromJson(json, mClass),
                 HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
}
