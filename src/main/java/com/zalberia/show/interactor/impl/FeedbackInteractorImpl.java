/*
 * Submits user feedback text as a form field through an AuthRequest queued in RequestManager. It
 * reports to IFeedbackListener with only success or failure and no message. An empty response body
 * is success. Anything else, or a network error, is failure.
 */
package com.zalberia.show.interactor.impl;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalberia.show.listeners.IFeedbackListener;
import com.zalberia.show.utils.net.AuthRequest;
import com.zalberia.show.utils.net.RequestErrorUtils;
import com.zalberia.show.utils.net.RequestManager;

import java.util.Map;

public class FeedbackInteractorImpl {

    private IFeedbackListener listener = null;

    public FeedbackInteractorImpl(IFeedbackListener feedbackLister){
        this.listener = feedbackLister;
    }

    public void feedback(String detail){
        // The server reads the feedback from the "details" form parameter.
        Map<String, String> params = new ArrayMap<>();
        params.put("details", detail);
        RequestManager.addRequest(new AuthRequest("https://www.service.example/srv/service/feedback2", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (TextUtils.isEmpty(s)){
                    listener.onSuccess();
                }else{
                    try{
                        // The return value of dealResponseError is discarded. Failure is reported
                        // whether that call returns normally or throws.
                        RequestErrorUtils.dealResponseError(s);
                        listener.onFailed();
                    }catch (Exception e){
                        listener.onFailed();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailed();
            }
        }),"send_feedback");
    }
}
