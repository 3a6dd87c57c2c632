/*
 * Builds the app's networking once and serves it through static methods: a Volley queue for tagged
 * requests, an OkHttp client, and a CookieManager over a store that ignores hosts. init must run
 * first, because every other method uses the fields it sets. Cookies from responses on either
 * stack go into the one store and come back out as Cookie headers on both, and getCookie lets
 * other code add them by hand.
 */
package com.zalberia.show.utils.net;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import timber.log.Timber;

/**
 * Holds the Volley queue, the OkHttp client and the app's one cookie cache. The cache is the
 * default CookieHandler, so every HttpURLConnection (Volley, Glide) uses it, and the OkHttp client
 * reads and writes it through its CookieJar. All hosts the app calls are one service under several
 * names, so cookies are kept without binding them to a host: the session set by the CAS login goes
 * along with every later request.
 */
public class RequestManager {

    private static RequestQueue mRequestQueue;
    private static OkHttpClient mOkHttpClient;
    private static CookieManager mCookieManager;

    public static void init(Context context) {
        // ACCEPT_ALL makes CookieManager take cookies from any host, so the store's name-only rule
        // is the only filter; setDefault makes this manager process-wide.
        mCookieManager = new CookieManager(new OneServiceCookieStore(), CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(mCookieManager);

        mRequestQueue = Volley.newRequestQueue(context);

        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(NetCommon.HTTP_CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(NetCommon.HTTP_READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(NetCommon.HTTP_WRITE_TIMEOUT, TimeUnit.SECONDS)
                .cache(new Cache(new File(context.getCacheDir(), "okhttp"), NetCommon.HTTP_RESPONSE_DISK_CACHE_MAX_SIZE))
                .cookieJar(new SharedCookieJar())
                .build();
    }

    public static void addRequest(Request<?> request, Object tag) {
        // The tag lets cancelAll drop every request queued under it, for example all of one
        // screen's requests.
        request.setTag(tag);
        mRequestQueue.add(request);
    }

    public static void cancelAll(Object tag) {
        mRequestQueue.cancelAll(tag);
    }

    public static OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * The Cookie header value for url, e.g. "JSESSIONID=abc; lang=zh", or "" with no cookie.
     */
    public static String getCookie(String url) {
        // Each cookie comes back as its own list entry, so joining them with "; " builds a single
        // header value.
        return TextUtils.join("; ", cookieHeaders(URI.create(url)));
    }

    public static void clearCookieCache() {
        // Empties the shared store, so Volley, OkHttp and getCookie all stop sending the session.
        mCookieManager.getCookieStore().removeAll();
    }

    private static List<String> cookieHeaders(URI uri) {
        try {
            // CookieManager.get still applies its own path and Secure checks to the store's list,
            // and returns the kept cookies under the key "Cookie".
            List<String> cookies = mCookieManager.get(uri, Collections.<String, List<String>>emptyMap()).get("Cookie");
            if (cookies != null) {
                return cookies;
            }
        } catch (IOException e) {
            // A failed read is logged and treated as no cookies.
            Timber.e(e, "read cookies");
        }
        return Collections.emptyList();
    }

    /**
     * OkHttp's side of the shared cookie cache.
     */
    private static class SharedCookieJar implements CookieJar {

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // OkHttp's Cookie.toString gives Set-Cookie syntax with its attributes, so
            // CookieManager can parse each one back into an HttpCookie.
            List<String> setCookies = new ArrayList<>();
            for (Cookie cookie : cookies) {
                setCookies.add(cookie.toString());
            }
            try {
                // Passing them in as a Set-Cookie header sends them through the same put path as
                // HttpURLConnection responses.
                mCookieManager.put(url.uri(), Collections.singletonMap("Set-Cookie", setCookies));
            } catch (IOException e) {
                Timber.e(e, "save cookies");
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = new ArrayList<>();
            for (String header : cookieHeaders(url.uri())) {
                // Each entry is plain "name=value" because of the setVersion call in the store, so
                // it parses; entries that do not parse come back null and are skipped.
                Cookie cookie = Cookie.parse(url, header);
                if (cookie != null) {
                    cookies.add(cookie);
                }
            }
            return cookies;
        }
    }

    /**
     * Keeps cookies by name only, whatever host set them; a cookie that arrives already expired
     * removes the one of the same name. Cookies are stored in the plain "name=value" form.
     */
    private static class OneServiceCookieStore implements CookieStore {

        /**
         * Guarded by this store's lock; it holds at most one cookie per name.
         */
        private final List<HttpCookie> mCookies = new ArrayList<>();

        @Override
        public synchronized void add(URI uri, HttpCookie cookie) {
            // Removing first keeps names unique: a new cookie named a replaces the old a, and an
            // expired a only deletes it.
            removeByName(cookie.getName());
            if (!cookie.hasExpired()) {
                // Version 0 makes HttpCookie.toString print "name=value" with no quotes or
                // $Version, which is the form loadForRequest can parse.
                cookie.setVersion(0);
                mCookies.add(cookie);
            }
        }

        @Override
        public List<HttpCookie> get(URI uri) {
            // The uri is ignored, so every request gets every cookie, whatever host set it.
            return getCookies();
        }

        @Override
        public synchronized List<HttpCookie> getCookies() {
            // Expired cookies are dropped on read, and callers get a copy they can keep using
            // after the lock is released.
            Iterator<HttpCookie> iterator = mCookies.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().hasExpired()) {
                    iterator.remove();
                }
            }
            return new ArrayList<>(mCookies);
        }

        @Override
        public List<URI> getURIs() {
            // Cookies are bound to no URI, so there are none to list.
            return Collections.emptyList();
        }

        @Override
        public synchronized boolean remove(URI uri, HttpCookie cookie) {
            return removeByName(cookie.getName());
        }

        @Override
        public synchronized boolean removeAll() {
            boolean changed = !mCookies.isEmpty();
            mCookies.clear();
            return changed;
        }

        private boolean removeByName(String name) {
            boolean changed = false;
            Iterator<HttpCookie> iterator = mCookies.iterator();
            while (iterator.hasNext()) {
                if (TextUtils.equals(iterator.next().getName(), name)) {
                    iterator.remove();
                    changed = true;
                }
            }
            return changed;
        }
    }
}
