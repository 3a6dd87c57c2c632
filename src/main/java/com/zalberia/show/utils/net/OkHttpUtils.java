/*
 * Performs blocking login and ticket requests that post an account name and a password passed
 * through EncryptUtil.encryptSHA256. The two login methods return the response's Set-Cookie values
 * for callers such as MyRetryPolicy to store. getTicketGrantingTicket extracts a ticket from a 201
 * response. The OkHttp paths share the client from RequestManager.getOkHttpClient(), and all
 * methods wait on the network, so they belong off the Android main thread.
 */
package com.zalberia.show.utils.net;

import android.text.TextUtils;

import com.zalberia.show.utils.Common;
import com.zalberia.show.utils.EncryptUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import timber.log.Timber;

public class OkHttpUtils {

    /**
     * 模拟表单分别post数据给服务器
     * @param userName
     * @param pass
     * @return
     * @throws Exception
     */
    public static List<String> sendPostRequestByForm(String userName, String pass) throws Exception {
        String path = "https://www.app.example/srv/login";
        String encyptPass = EncryptUtil.encryptSHA256(pass);
        StringBuffer params = new StringBuffer();
        // The account name is URL-encoded; the hashed password is appended without encoding.
        params.append("account").append("=").append(URLEncoder.encode(userName, "utf-8"))
                .append("&").append("password").append("=")
                .append(encyptPass);
        byte[] bytes = params.toString().getBytes("utf-8");
        URL url = new URL(path);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(2000);
        conn.setDoOutput(true);
        OutputStream outStream = conn.getOutputStream();
        outStream.write(bytes);
        outStream.close();
        // The body must be written and closed before getInputStream, which sends the request and
        // waits for the response.
        InputStream inStream = conn.getInputStream();
        String response = Common.inputStream2String(inStream);
        inStream.close();
        // Any non-empty body counts as a failed login, so only an empty reply returns the cookies.
        if(!TextUtils.isEmpty(response)) {
            throw new Exception("");
        }
        // Map.get yields null when the response set no cookies.
        return conn.getHeaderFields().get("Set-Cookie");
    }

    /**
     * 模拟登陆 okhttp版
     * @param userName
     * @param pass
     * @return
     * @throws Exception
     */
    public static List<String> postFormLogin(String userName, String pass) throws Exception {
        String path = "https://www.app.example/srv/login";
        String encyptPass = EncryptUtil.encryptSHA256(pass);

        FormBody.Builder formEncodingBuilder = new FormBody.Builder();
        formEncodingBuilder.add("account",userName);
        formEncodingBuilder.add("password",encyptPass);
        RequestBody formBody = formEncodingBuilder.build();
        Request request = new Request.Builder().
                url(path).
                post(formBody).
                build();
        Response response  = RequestManager.getOkHttpClient().newCall(request).execute();
        // Only the status and the headers are read.
        response.close();
        // Status and headers remain readable after close, so the check and the header read can
        // follow it.
        if (!response.isSuccessful()) {
            throw new IOException("Unexpected code " + response);
        }
        // OkHttp returns an empty list rather than null when no Set-Cookie header exists.
        return response.headers("Set-Cookie");
    }


    public static String getTicketGrantingTicket(String serverUrl,String username,String password) throws Exception{

        String encyptPass = EncryptUtil.encryptSHA256(password);

        FormBody.Builder formEncodingBuilder = new FormBody.Builder();
        formEncodingBuilder.add("username",username);
        formEncodingBuilder.add("password",encyptPass);
        RequestBody formBody = formEncodingBuilder.build();
        Request request = new Request.Builder().
                url(serverUrl).
                post(formBody).
                build();
        Response response  = RequestManager.getOkHttpClient().newCall(request).execute();
        // Any non-2xx status closes the response and throws; a 2xx body is then read fully with
        // string().
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }
        String res = response.body().string();
        String tgt = "";

        switch (response.code()) {
            case 201:
                Matcher matcher = Pattern.compile(".*action=\".*/(.*?)\".*", Pattern.DOTALL).matcher(res);
                if (matcher.matches())
                    tgt = matcher.group(1);
                else {
                    Timber.e("Successful ticket granting request, but no ticket found!");
                    Timber.e("Response (1k): " + res.substring(0, Math.min(1024, res.length())));
                }
                break;
            // Any other 2xx code, such as 200, is logged with at most the first 1024 characters of
            // the body and yields an empty ticket.
            default:
                Timber.e("Invalid response code (" + response.code() + ") from CAS server!");
                Timber.e("Response (1k): " + res.substring(0, Math.min(1024, res.length())));
                break;
        }

        return tgt;
    }
}
