/*
 * Holds app-wide helpers and state: static login fields, the version-based user agent, and checks
 * of a book type string against the resource array of book types. It also reads streams and builds
 * and parses the broadcast intents used for auth errors and single-item updates. The version name
 * and the book type array are read through App.getInstance, so the class must not be loaded before
 * the application instance exists. The update intent and its two parse methods share the same
 * extra keys.
 */
package com.zalberia.show.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zalberia.show.App;
import com.zalberia.show.R;
import com.zalberia.show.bean.BookInfoEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Common {
    public static String TGT = "";
    public static String cookie = "";
    public static List<String> cookieList = new ArrayList<>();

    static final String ACTION_AUTHERROR = "com.zalberia.ACTION_AUTHERROR";

    /**
     * Filled during class initialization, while the field is still null, so getVersionName falls
     * through to the package manager.
     */
    private static String versionName = getVersionName();

    public static int book_list_item_avator_radius = DeviceUtils.dpToPx(40);

    /**
     * An empty version name leaves the string ending in a slash.
     */
    public static String getCustumUserAgent() {
        return ";ChartsShow/" + versionName;
    }

    private static String[] sBookTypeArray = null;

    /**
     * Loaded from resources on the first call and kept; later calls return the same array.
     */
    public static String[] getBookTypeArray() {
        if (sBookTypeArray == null) {
            sBookTypeArray = App.getInstance().getResources().getStringArray(R.array.book_type_array);
        }
        return sBookTypeArray;

    }

    /**
     * The four checks map positions 0 to 3 of the array to hot share, sample, my book and my
     * collection, so the array needs at least four entries. TextUtils.equals matches null only
     * against null.
     */
    public static boolean isMyBookType(String bookType) {
        return TextUtils.equals(bookType, getBookTypeArray()[2]);
    }

    public static boolean isHotShareBookType(String bookType) {
        return TextUtils.equals(bookType, getBookTypeArray()[0]);
    }

    public static boolean isSampleBookType(String bookType) {
        return TextUtils.equals(bookType, getBookTypeArray()[1]);
    }

    public static boolean isMyCollectBookType(String bookType) {
        return TextUtils.equals(bookType, getBookTypeArray()[3]);
    }

    /**
     * Reads 2048-byte chunks until read returns -1, decodes the bytes once at the end (so a
     * character cut between two chunks stays whole) and leaves the stream open for the caller; an
     * empty stream gives "".
     */
    public static String inputStream2String(InputStream is) throws IOException {
        byte[] b = new byte[2048];
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int readCount;
        while (true) {
            readCount = is.read(b);
            if (readCount > -1) {
                buf.write(b, 0, readCount);
            } else {
                break;
            }
        }
        // toString decodes the collected bytes with the platform default charset.
        return buf.toString();
    }

    public static String getVersionName() {
        String versionName;
        // Uses the cached value only when it is non-empty. The result is not stored back here, so
        // after a failed lookup returns "" each call queries the package manager again.
        if (!TextUtils.isEmpty(Common.versionName)) {
            versionName = Common.versionName;
        } else {
            Context context = App.getInstance();
            //获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();

            try {
                PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                versionName = packInfo.versionName;
            } catch (Exception e) {
                e.printStackTrace();
                versionName = "";
            }

        }

        return versionName;
    }


    /**
     * The intent and the filter below use the same action string, so a receiver registered with
     * the filter gets broadcasts of this intent.
     */
    public static final Intent  getAuthErrorIntent() {
       return new Intent("ACTION_AUTHERROR");
    }

    public static final IntentFilter  getAuthErrorIntentFilter() {
        return new IntentFilter("ACTION_AUTHERROR");
    }




    /**
     * The extra keys must match the ones read by the two parse methods below; an extra that is
     * absent reads back as null.
     */
    public static Intent getUpdateItemIntent(BookInfoEntity bookInfoEntity, String fromType) {
        Intent intent = new Intent("zalberia.action.UPDATE_SINGLE_ITEM");
        intent.putExtra("book_info", bookInfoEntity);
        intent.putExtra("from_type", fromType);

        return intent;
    }

    public static BookInfoEntity parseIntentToBookinfoEntity(Intent intent) {
        return intent.getParcelableExtra("book_info");
    }

    public static String parseIntentToBookType(Intent intent) {
        return intent.getStringExtra("from_type");
    }


}
