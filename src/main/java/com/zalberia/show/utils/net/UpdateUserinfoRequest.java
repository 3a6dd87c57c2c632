/*
 * Volley POST request that sends a preset string as a UTF-8 text/plain body and authenticates with
 * the shared Common.cookie value.
 */
package com.zalberia.show.utils.net;

import android.support.v4.util.ArrayMap;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zalberia.show.utils.Common;

import java.nio.charset.Charset;
import java.util.Map;

public class UpdateUserinfoRequest extends StringRequest {

    private String userinfoStr = "";

    public UpdateUserinfoRequest(String url, String bodyStr, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        this.userinfoStr = bodyStr;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Builds a new map on each call, so the cookie value current at that moment is sent; no
        // other headers are added.
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("Cookie", Common.cookie);
        return header;
    }

    @Override
    public String getBodyContentType() {
        return "text/plain;charset=utf-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] bodyBytes = null;
        try {
            // A null body string leaves the result null.
            if (userinfoStr != null) {
                bodyBytes = userinfoStr.getBytes(Charset.forName("utf-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bodyBytes;
    }
}
