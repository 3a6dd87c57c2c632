/*
 * Wraps three blocking HTTP requests in cold RxJava Observables built with Observable.create, so
 * each subscription runs its request synchronously on whatever thread subscribes, and runs it
 * again on every new subscription. All three use the shared OkHttpClient from RequestManager,
 * which App.onCreate initializes, and parse JSON bodies with a new Gson per call. Each emits at
 * most one item followed by onCompleted, and reports failures through onError, mostly with a
 * generic exception that carries no detail.
 */
package com.zalberia.show.action;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalberia.show.bean.BookPlayPathEntity;
import com.zalberia.show.bean.ResponseBookListEntity;
import com.zalberia.show.bean.ResponseBookPlayPathEntity;
import com.zalberia.show.utils.net.RequestManager;
import com.zalberia.show.utils.net.UriHelper;

import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;

public class BookObservable {

    /***
     * 获取图表集播放路径
     *
     * @param isMy 区分 我的-图表，还是 发现-图表
     * @param code 图表集code
     */
    public static Observable<BookPlayPathEntity> getBookPlayPath(final String code, final boolean isMy) {
        // isMy picks between the two endpoints; code is appended to the query string as given,
        // without URL encoding.
        return Observable.create(new Observable.OnSubscribe<BookPlayPathEntity>() {
            @Override
            public void call(Subscriber<? super BookPlayPathEntity> subscriber) {
                try {
                    String url = "https://www.zalberia.com/srv/service/export_ext/getshareimgspath?code=" + code;
                    if (isMy) {
                        url = "https://www.zalberia.com/srv/service/export/getimgspath?code=" + code;
                    }
                    Request request = new Request.Builder().url(url).build();

                    Response response = RequestManager.getOkHttpClient().newCall(request).execute();
                    // A non-2xx status closes the response and throws, so the catch block below
                    // turns it into onError.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new Exception("error");
                    }
                    String _responseString = response.body().string();

                    ResponseBookPlayPathEntity _responseBookPlayPathEntity = new Gson().fromJson(_responseString, ResponseBookPlayPathEntity.class);
                    if (_responseBookPlayPathEntity != null) {
                        BookPlayPathEntity _bookPlayPathEntity = _responseBookPlayPathEntity.getObject();
                        // Only a usable path is emitted: the object must exist, imgCount must be
                        // positive and imgPath must be non-empty; for example imgCount 0 with a
                        // valid path still ends in onError.
                        if (_bookPlayPathEntity != null
                                && _bookPlayPathEntity.getImgCount() > 0
                                && !TextUtils.isEmpty(_bookPlayPathEntity.getImgPath())) {
                            subscriber.onNext(_responseBookPlayPathEntity.getObject());
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new Exception("error"));
                        }
                    } else {
                        subscriber.onError(new Exception("error"));
                    }

                } catch (Exception e) {
                    // Every failure, whether network, status or JSON parse, reaches the subscriber
                    // as the same generic exception; the cause is only printed.
                    e.printStackTrace();
                    subscriber.onError(new Exception("error"));
                }
            }
        });
    }

    /***
     * 获取图表card图地址
     *
     * @param bookId 图表集唯一标识 --> book_id
     */
    public static Observable<ArrayList<String>> getBookPicUrl(final String bookId) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<String>>() {
            @Override
            public void call(Subscriber<? super ArrayList<String>> subscriber) {
                try {
                    String urlPic = "https://www.zalberia.com/srv/?ticket=" + bookId;
                    Request request = new Request.Builder().url(urlPic).build();

                    // The response is closed straight after execute; its status code stays
                    // readable afterwards, so the success check below still works.
                    Response response = RequestManager.getOkHttpClient().newCall(request).execute();
                    // The body is not read.
                    response.close();
                    if (!response.isSuccessful()) {
                        subscriber.onError(new Exception("error"));
                        return;
                    }

                    // The list is never filled, so this always ends in an error
                    ArrayList<String> tempUrl = null;

                    // Emission needs a non-null list with at least one element.
                    if (tempUrl == null || tempUrl.size() < 1) {
                        subscriber.onError(new Exception("error"));
                    } else {
                        subscriber.onNext(tempUrl);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike the other two methods, this passes on the caught exception itself.
                    subscriber.onError(e);
                }
            }
        });
    }


    public static Observable<ResponseBookListEntity> getBookList(final String book_type, final String book_category, final int itemLimit, final int page) {
        return Observable.create(new Observable.OnSubscribe<ResponseBookListEntity>() {
            @Override
            public void call(Subscriber<? super ResponseBookListEntity> subscriber) {
                try {
                    // UriHelper builds the URL from all four arguments.
                    String _url = UriHelper.getRequestBookUrl(book_type, book_category, itemLimit, page);
                    Request _request = new Request.Builder().url(_url).build();
                    Response _response = RequestManager.getOkHttpClient().newCall(_request).execute();
                    // Any non-2xx status, 401 included, closes the response and ends in onError
                    // without parsing.
                    if (!_response.isSuccessful() || _response.code() == 401) {
                        _response.close();
                        subscriber.onError(new Exception("error"));
                        return;
                    }
                    ResponseBody _responseBody = _response.body();

                    String _responseStr = _responseBody.string();
                    ResponseBookListEntity _responseBookListEntity = new Gson().fromJson(_responseStr, ResponseBookListEntity.class);
                    // Gson returns null for an empty body, which lands here as onError; malformed
                    // JSON throws instead and is handled by the catch block.
                    if (_responseBookListEntity != null) {
                        subscriber.onNext(_responseBookListEntity);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new Exception("error"));
                    }
                    // Runs after the subscriber has been notified; string() above has already
                    // consumed the body.
                    _responseBody.close();
                } catch (Exception e) {
                    // The original exception is dropped and not printed.
                    subscriber.onError(new Exception("error"));
                }
            }
        });
    }


}
