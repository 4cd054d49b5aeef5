/*
 * Shows one web page, given by the url field, in a WebView with JavaScript and DOM storage turned
 * on. Its WebViewClient shows the progress bar as each page starts and hides it when the page
 * finishes. onBackPressed steps back through the WebView's history before leaving back to the
 * host.
 */
package com.zennora.connect.sq.core.sl;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;

import com.zennora.connect.sq.R;

public class InfoFlowDetailFragment extends Fragment {

    public String url;
    public ContentLoadingProgressBar progressBar;
    public WebView webView;

    /**
     * Returns true when it used the back press to go back a page; webView must already be set by
     * onViewCreated.
     */
    public boolean onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pr_fragment_info_flow_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.pr_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new DetailWebViewClient());

        // Looked up before loadUrl runs, so the client's callbacks find it set.
        progressBar = view.findViewById(R.id.pr_progressbar_horizontal);

        // url must be set before the view is created, since it is read only here.
        webView.loadUrl(url);
    }

    public class DetailWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.hide();
        }
    }
}
