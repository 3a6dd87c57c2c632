/*
 * A Volley request that turns the JSON answer into an instance of clazz with Gson and hands it to
 * the listener. The method depends on whether a body was given, and the content type is JSON
 * either way.
 */
package com.zalberia.show.utils.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.nio.charset.Charset;

/**
 * GETs url (POSTs body as JSON when one is given) and parses the answer into clazz with Gson; an
 * empty answer reaches the listener as null. Retries through MyRetryPolicy2.
 */
public class GsonRequest<T> extends Request<T> {

    private final Gson mGson = new Gson();
    private final String mBody;
    private final Class<T> mClazz;
    private final Response.Listener<T> mListener;

    public GsonRequest(String url, String body, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // Only null selects GET; an empty string is still a POST, with an empty body.
        super(body == null ? Method.GET : Method.POST, url, errorListener);
        mBody = body;
        mClazz = clazz;
        mListener = listener;
        setRetryPolicy(new MyRetryPolicy2());
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return mBody == null ? null : mBody.getBytes(Charset.forName("utf-8"));
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "utf-8")));
            // Gson gives null for empty text, and that null is delivered as a success.
            return Response.success(mGson.fromJson(json, mClazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonSyntaxException e) {
            // Malformed JSON, or JSON that does not fit clazz, goes to errorListener as a
            // ParseError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this on its delivery thread, which is the main thread by default.
        mListener.onResponse(response);
    }
}
