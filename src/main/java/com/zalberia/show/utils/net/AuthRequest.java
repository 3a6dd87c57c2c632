/*
 * A StringRequest that sends a fixed map of form fields and decodes the response body by its
 * declared charset.
 */
package com.zalberia.show.utils.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * A login request: POSTs params as a form (null sends none) and answers with the body as text.
 * The session cookie of the answer lands in RequestManager's cookie cache.
 */
public class AuthRequest extends StringRequest {

    private final Map<String, String> mParams;

    public AuthRequest(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        mParams = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley form-encodes this map into the body; with null, getBody returns null and no body
        // is sent.
        return mParams;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The charset comes from the Content-Type header, with utf-8 when the header names none;
        // for example, "text/html; charset=GBK" decodes as GBK.
        String parsed = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "utf-8")));
        // The parsed cache headers let Volley's cache keep the answer.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
