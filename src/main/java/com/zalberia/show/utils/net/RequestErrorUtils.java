/*
 * Pulls the message string at error.m from a JSON response body; invalid JSON or a missing error
 * object or m field throws JSONException to the caller.
 */
package com.zalberia.show.utils.net;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class RequestErrorUtils {

    public static String dealResponseError(String responseBody) throws Exception
    {
        JSONObject json = new JSONObject(responseBody);
        JSONObject error = json.getJSONObject("error");
        return error.getString("m");
    }

    public static void  dealResponseAuthException(VolleyError error)
    {
        if(error instanceof AuthFailureError) {
        }

    }


}
