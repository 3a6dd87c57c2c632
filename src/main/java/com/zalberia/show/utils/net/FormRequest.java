/*
 * A StringRequest whose body is a string the caller builds, sent as it is in the request's params
 * encoding; the response is decoded like the other string requests here.
 */
package com.zalberia.show.utils.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.Charset;

/**
 * A request whose body is a ready-made form string (null or "" sends none) and whose answer is
 * the body as text; POST unless a method is given. Retries through MyRetryPolicy2, which logs in
 * again on an auth failure.
 */
public class FormRequest extends StringRequest {

    private final String mBody;

    public FormRequest(String url, String body, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(Method.POST, url, body, listener, errorListener);
    }

    public FormRequest(int method, String url, String body, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        mBody = body;
        // This is set in the constructor, so a later setRetryPolicy by the caller replaces it.
        setRetryPolicy(new MyRetryPolicy2());
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Returning null leaves the body out, so "" and null behave the same.
        if (mBody == null || mBody.isEmpty()) {
            return null;
        }
        // getParamsEncoding is Volley's UTF-8 unless overridden, and the content type stays the
        // default form type, so body should already be URL-encoded, for example "a=1&b=2".
        return mBody.getBytes(Charset.forName(getParamsEncoding()));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "utf-8")));
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
