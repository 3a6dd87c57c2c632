/*
 * newInstance stores the url in the arguments. onCreateView configures a fresh WebView and loads
 * the url, and onDestroyView detaches and destroys that same WebView, so none outlives its views.
 * The user agent is the WebView's default with Common.getCustumUserAgent appended.
 */
package com.zalberia.show.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalberia.show.R;
import com.zalberia.show.utils.Common;

/**
 * Shows one web page (a played book or a link) in a WebView that identifies the app in its user
 * agent and keeps the page's own links inside itself.
 */
public class WebFragment extends Fragment {

    private static final String ARG_URL = "url";

    private WebView mWebView;

    public static WebFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_web, container, false);
        mWebView = (WebView) root.findViewById(R.id.web_view);

        WebSettings settings = mWebView.getSettings();
        // The played books are script-drawn pages.
        settings.setJavaScriptEnabled(true);
        // Lets pages keep localStorage data while they run.
        settings.setDomStorageEnabled(true);
        // Appended to the default string, so servers still see the usual WebView agent followed by
        // the app's part.
        settings.setUserAgentString(settings.getUserAgentString() + Common.getCustumUserAgent());
        // With a client set, links open in this view instead of a browser.
        mWebView.setWebViewClient(new WebViewClient());

        // Loaded on every view creation, so the page reloads whenever the view is rebuilt.
        mWebView.loadUrl(getArguments().getString(ARG_URL));
        return root;
    }

    @Override
    public void onDestroyView() {
        // Taken out of its parent before destroy, then cleared so the fragment never holds a
        // destroyed WebView.
        if (mWebView != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        // super runs last, after the WebView is gone.
        super.onDestroyView();
    }
}
