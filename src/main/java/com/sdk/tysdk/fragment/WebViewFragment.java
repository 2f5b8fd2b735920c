/*
 * Shows one web page. Its URL and optional title come from the fragment arguments that args
 * builds. A null title hides the title bar, and the back button pops this screen off the fragment
 * back stack.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sdk.tysdk.R;
import com.sdk.tysdk.interfaces.OnFragJumpListener;

/**
 * 网页界面：标题栏带返回，没有标题时不显示标题栏
 */
@SuppressLint("ValidFragment")
public class WebViewFragment extends NewBaseF {
    public static final String TAG = WebViewFragment.class.getSimpleName();

    public WebViewFragment(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);
    }

    public static WebViewFragment newInstance(String url, String title, OnFragJumpListener onFragJumpListener) {
        WebViewFragment fragment = new WebViewFragment(onFragJumpListener);
        fragment.setArguments(args(url, title));
        return fragment;
    }

    /**
     * Package-private so AccountTradeFra can build the same arguments. A null title is stored as
     * given and later hides the bar.
     */
    static Bundle args(String url, String title) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        return args;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tysdkn_fragment_webview, null, false);
        String title = getArguments().getString("title");
        // Only null hides the bar; an empty title keeps the bar and shows blank text.
        if (title == null) {
            view.findViewById(R.id.tysdkn_webview_bar).setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.tysdkn_webview_title)).setText(title);
        view.findViewById(R.id.tysdkn_webview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the latest back-stack entry, which TYActivity.onJump adds for each screen
                // it opens.
                getFragmentManager().popBackStack();
            }
        });
        WebView webView = (WebView) view.findViewById(R.id.tysdkn_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, links would leave the page for an external browser; with it,
        // navigation stays inside this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url"));
        return view;
    }

    @Override
    void onScreenOrientationChange(boolean landScape) {

    }
}
