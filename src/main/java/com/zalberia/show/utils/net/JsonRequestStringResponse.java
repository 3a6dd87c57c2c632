/*
 * Posts a JSON object through Volley's JsonRequest, which sends it with the JSON content type, and
 * decodes the answer as text instead of parsing it.
 */
package com.zalberia.show.utils.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * POSTs a JSON object and answers with the body as text.
 */
public class JsonRequestStringResponse extends JsonRequest<String> {

    public JsonRequestStringResponse(String url, JSONObject jsonRequest, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // A null object becomes a null body, so nothing is sent.
        super(Method.POST, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // PROTOCOL_CHARSET is JsonRequest's utf-8, used when Content-Type names no charset.
        String parsed = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET)));
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
