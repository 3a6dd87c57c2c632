/*
 * Builds the request URLs that the app sends to one hardcoded chart-book service: social login,
 * favorites and likes, comments, single-book info and deletion, share permissions, and paged book
 * lists. Every member is static and keeps no state, so methods can be called in any order. The
 * paged list builders put the item count and page number in the path, URL-encode the category, and
 * some also add the current login state. getRequestBookUrl picks a list builder from a book type,
 * and calculateTotalPages turns a total record count into pages of PAGE_LIMIT. Encoding failures
 * and unknown types give an empty string instead of throwing.
 */
package com.zalberia.show.utils.net;

import com.zalberia.show.config.Constants;
import com.zalberia.show.interactor.impl.AccountManager;
import com.zalberia.show.utils.Common;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.net.URLEncoder;

public class UriHelper {

    /**
     * 每页记录数
     */
    public static final int PAGE_LIMIT = 10;

    /**
     * 页面缓加载间隔
     */
    public static final int PAGE_LAZY_LOAD_DELAY_TIME_MS = 200;

    /* 友盟登录成功 */

    public static String getWeiboLoginUrl(String access_token, String uid) {
        // Values are appended verbatim, e.g. token abc and uid 7 give
        // .../oAuth2Login/mobile/weibo?access_token=abc&uid=7.
        StringBuffer sb = new StringBuffer();
        sb.append("https://www.chartbook.example/srv");
        sb.append("/oAuth2Login/mobile/weibo");
        sb.append("?access_token=");
        sb.append(access_token);
        sb.append("&uid=");
        sb.append(uid);
        return sb.toString();
    }

    /**
     * Same shape as the Weibo URL, but the second query parameter is named unionid.
     */
    public static String getWeixinLoginUrl(String access_token, String unionid) {
        StringBuffer sb = new StringBuffer();
        sb.append("https://www.chartbook.example/srv");
        sb.append("/oAuth2Login/mobile/weixin");
        sb.append("?access_token=");
        sb.append(access_token);
        sb.append("&unionid=");
        sb.append(unionid);
        return sb.toString();
    }

    /**
     * Same shape again, with the second parameter named openid.
     */
    public static String getQQLoginUrl(String access_token, String openid) {
        StringBuffer sb = new StringBuffer();
        sb.append("https://www.chartbook.example/srv");
        sb.append("/oAuth2Login/mobile/qq");
        sb.append("?access_token=");
        sb.append(access_token);
        sb.append("&openid=");
        sb.append(openid);
        return sb.toString();
    }

    public static String getSocialLoginUrl(SHARE_MEDIA share_media,
                                             String access_token,
                                             String openid,
                                             String unionid,
                                             String uid) {
        // Stays empty for any platform other than QQ, SINA and WEIXIN, so callers must treat "" as
        // no login URL.
        String url = "";

        // Switching on a null enum throws NullPointerException, so share_media must be non-null;
        // only the id that matches the platform is used.
        switch (share_media) {
            case QQ:
                url = UriHelper.getQQLoginUrl(access_token, openid);
                break;
            case SINA:
                url = UriHelper.getWeiboLoginUrl(access_token, uid);
                break;
            case WEIXIN:
                url = UriHelper.getWeixinLoginUrl(access_token, unionid);
                break;
            default:
                break;
        }

        return url;
    }

    /* 社交接口 */
    // 获取社交收藏的图表信息列表
    public static String getCollectBookListUrl() {
        // Unpaged form of the favorites path that getCollectBookUrl extends with count, page and
        // category.
        return "https://www.chartbook.example/srv/service/social/favorites/chartbooksinfo_ex";
    }

    // 收藏图表
    public static String getPostCollectUrl(String bookid) {
        // The book id becomes the last path segment as given.
        return "https://www.chartbook.example/srv/service/social/favorite/" + bookid;
    }

    // 点赞图表
    public static String getPostLikeUrl(String bookid) {
        return "https://www.chartbook.example/srv/service/social/liking/" + bookid;
    }

    /* 评论 */
    // 评论列表
    public static String getCommentListUrl(String chartBookId, int pageCount, int pageNo) {
        // Segments go id, count, page; book 42 with 10 per page, page 1 gives
        // .../social/comment/42/10/1.
        StringBuffer sb = new StringBuffer();
        sb.append("https://www.chartbook.example/srv");
        sb.append("/service/social/comment");
        sb.append("/");
        sb.append(chartBookId);
        sb.append("/");
        sb.append(pageCount);
        sb.append("/");
        sb.append(pageNo);
        return sb.toString();
    }
    /**
     * Same comment prefix without paging segments, keyed by book id.
     */
    public static String getSendCommentUrl(String chartBookId) {
        StringBuffer sb = new StringBuffer();
        sb.append("https://www.chartbook.example/srv");
        sb.append("/service/social/comment");
        sb.append("/");
        sb.append(chartBookId);
        return sb.toString();
    }
    // 删除评论
    public static String getDeleteCommentUrl(String commentId) {
        // Same path shape as getSendCommentUrl, but the last segment is a comment id, not a book
        // id.
        return "https://www.chartbook.example/srv/service/social/comment/" + commentId;
    }

    /* 获取单本图表信息 */
    public static String getSingleBookInfoUrl(String bookid) {
        return "https://www.chartbook.example/srv/service/charting/chartbookinfo_ex/" + bookid;
    }

    /* 删除图表接口 */
    public static String getDeleteBookUrl(String bookid) {
        // Differs from the info URL only in the chartbookdata path segment.
        return "https://www.chartbook.example/srv/service/charting/chartbookdata/" + bookid;
    }

    /* 获取设置图表公共读权限接口 */
    public static String getSetPermissionUrl(String bookid , Constants.PERMISSION_STATUS status) {
        // type=0 is fixed; status.getValue() supplies shareType, so a null status throws
        // NullPointerException.
        String url = "https://www.chartbook.example/srv/service/resource/sharing?type=0";
        url += "&id=" + bookid + "&shareType=" + status.getValue();
        return url;
    }

    /* 输入分享链接申请查看获泉 */
    public static String getBookShareInfoUrl(String bookid) {
        // The sharing query from getSetPermissionUrl without shareType.
        String url = "https://www.chartbook.example/srv/service/resource/sharing?type=0";
        url += "&id=" + bookid;
        return url;
    }

    /* 发起密码查看申请 */
    public static String getBookPassUrl(String shareCode) {
        // The share code goes directly after ?code= with no encoding.
        String url = "https://www.chartbook.example/srv/service/resource/sharing/password/?code=";
        url += shareCode;
        return url;
    }

    /**
     * 计算总页数
     */
    public static int calculateTotalPages(int totalNumber) {
        // Rounds up: 25 records give 25/10+1 = 3 pages, 20 give exactly 2, and zero or negative
        // totals give 0.
        if (totalNumber > 0) {
            if (totalNumber % UriHelper.PAGE_LIMIT != 0) {
                return totalNumber / UriHelper.PAGE_LIMIT + 1;
            } else {
                return totalNumber / UriHelper.PAGE_LIMIT;
            }
        }
        return 0;
    }


    public static String getHotShareBookUrl(String book_category, int itemCount, int pageNo) {
        String url = "";
        StringBuffer sb = new StringBuffer();
        sb.append("https://www.chartbook.example/srv");
        sb.append("/service/charting/chartbooksinfo_hotest");
        sb.append("/");
        sb.append(itemCount);
        sb.append("/");
        sb.append(pageNo);
        sb.append("?category=");

        try {
            // Encoding makes the category query-safe, e.g. "a b" becomes "a+b"; a null category
            // throws here and ends in the catch.
            String category = URLEncoder.encode(book_category, "utf-8");
            sb.append(category);
            sb.append("&auth=" );
            // Appends the login flag as the text true or false, e.g.
            // .../chartbooksinfo_hotest/10/1?category=a+b&auth=true.
            boolean socialAuth = AccountManager.isLogOn();
            sb.append(socialAuth);
            url = sb.toString();
        } catch (Exception e) {
            url = "";
            e.printStackTrace();
        }

        return url;
    }

    /**
     * Same steps as getHotShareBookUrl, but on the sample path.
     */
    public static String getSampleBookUrl(String book_category, int itemCount, int pageNo) {
        String url = "";
        StringBuffer sb = new StringBuffer();
        sb.append("https://www.chartbook.example/srv");
        sb.append("/service/charting/chartbooksinfo_ex/sample");
        sb.append("/");
        sb.append(itemCount);
        sb.append("/");
        sb.append(pageNo);
        sb.append("?category=");

        try {
            String category = URLEncoder.encode(book_category, "utf-8");
            sb.append(category);
            sb.append("&auth=" );
            boolean auth = AccountManager.isLogOn();
            sb.append(auth);
            url = sb.toString();
        } catch (Exception e) {
            url = "";
            e.printStackTrace();
        }

        return url;
    }

    /**
     * Unlike the hot and sample builders, it adds no auth parameter.
     */
    public static String getMyBookUrl(String book_category, int itemCount, int pageNo) {
        String url = "";
        StringBuffer sb = new StringBuffer();
        sb.append("https://www.chartbook.example/srv");
        sb.append("/service/charting/chartbooksinfo_ex");
        sb.append("/");
        sb.append(itemCount);
        sb.append("/");
        sb.append(pageNo);
        sb.append("?category=");

        try {
            String category = URLEncoder.encode(book_category, "utf-8");
            sb.append(category);
            url = sb.toString();
        } catch (Exception e) {
            url = "";
            e.printStackTrace();
        }

        return url;
    }

    /**
     * Same as getMyBookUrl, but under the social favorites path.
     */
    public static String getCollectBookUrl(String book_category, int itemCount, int pageNo) {
        String url = "";
        StringBuffer sb = new StringBuffer();
        sb.append("https://www.chartbook.example/srv");
        sb.append("/service/social/favorites/chartbooksinfo_ex");
        sb.append("/");
        sb.append(itemCount);
        sb.append("/");
        sb.append(pageNo);
        sb.append("?category=");

        try {
            String category = URLEncoder.encode(book_category, "utf-8");
            sb.append(category);
            url = sb.toString();
        } catch (Exception e) {
            url = "";
            e.printStackTrace();
        }

        return url;
    }

    /**
     * Checks run in this order and the first match wins; a type matching none of them gives "".
     */
    public static String getRequestBookUrl(String book_type, String book_category, int itemLimit, int pageNo) {

        if(Common.isHotShareBookType(book_type)) {
            return getHotShareBookUrl(book_category, itemLimit, pageNo);
        } else if(Common.isSampleBookType(book_type)) {
            return getSampleBookUrl(book_category, itemLimit, pageNo);
        } else if(Common.isMyBookType(book_type)) {
            return getMyBookUrl(book_category, itemLimit, pageNo);
        } else if(Common.isMyCollectBookType(book_type)) {
            return getCollectBookUrl(book_category, itemLimit, pageNo);
        } else {
            return "";
        }
    }
    /**
     * Unpaged overload: only my-book and sample types are recognized, and they map to the bare
     * list paths below.
     */
    public static String getRequestBookUrl(String book_type) {

        if(Common.isMyBookType(book_type)) {
            return getMyBookUrl();
        } else if(Common.isSampleBookType(book_type)) {
            return getSampleBookUrl();
        } else {
            return "";
        }
    }

    /**
     * The prefix that getMyBookUrl extends with count, page and category.
     */
    public static String getMyBookUrl() {
        return "https://www.chartbook.example/srv/service/charting/chartbooksinfo_ex";
    }

    /**
     * The prefix that getSampleBookUrl extends with count, page and category.
     */
    public static String getSampleBookUrl() {
        return "https://www.chartbook.example/srv/service/charting/chartbooksinfo_ex/sample";
    }
}
