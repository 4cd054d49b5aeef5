/*
 * Loads the screen-lock ad plan URL from ServerConfigManager into a WebView, and closes the host
 * activity when no plan is set or the container is slid past its limit. Pull-to-refresh reloads
 * the same URL once a page has finished loading. onPageFinished stops both the progress bar and
 * the refresh spinner. MainWebViewClient keeps the plan URL itself and URLs containing "&chk=1" in
 * the WebView, and passes other links to urlListener when one is set.
 */
package com.zennora.connect.sq.core.sl;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;

import com.zennora.connect.sq.R;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zennora.connect.sq.core.sl.widget.SlidableRelativeLayout;

import app.server.config.ServerConfigManager;
import app.server.config.ads.AdPosition;
import app.server.config.ads.AdShowPolicy;

public class InfoFlowMainFragment extends Fragment implements SlidableRelativeLayout.ScrollListener {

    /**
     * Gets the link URIs the WebView does not load itself; while this is null, every link loads in
     * the WebView.
     */
    public UrlClickListener urlListener;
    public WebView webView;
    public boolean pageLoaded = false;
    public ContentLoadingProgressBar progressBar;
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Returns true when the WebView's own history took the back press.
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
        return inflater.inflate(R.layout.pr_fragment_info_flow_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SlidableRelativeLayout slidableContainer = view.findViewById(R.id.pr_webview_container);
        slidableContainer.setOnScrollOverMaxOffset(this);
        slidableContainer.setScrollEnabled(true);
        // This fragment is the container's listener, and its onScrollOverMaxOffset finishes the
        // activity.
        slidableContainer.setMaxOffset(200.0F);
        swipeRefreshLayout = view.findViewById(R.id.pr_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads only after a page has finished once; before that the
                // first load is still running. Either way its end stops the indicator.
                if (pageLoaded) {
                    loadLockerUrl();
                }
            }
        });
        webView = view.findViewById(R.id.pr_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new MainWebViewClient());
        progressBar = view.findViewById(R.id.pr_progressbar_horizontal);
        // Shown before the first load; MainWebViewClient.onPageFinished hides it.
        progressBar.show();
        loadLockerUrl();
    }

    @Override
    public void onScrollOverMaxOffset() {
        finishActivity();
    }

    @Override
    public void onScrollStateChanged(SlidableRelativeLayout.State state) {

    }

    @Override
    public void onScrollReset() {

    }

    public class MainWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning false lets the WebView load the URL in place, and returning true means the
            // app handled it.
            Uri url = request.getUrl();
            AdShowPolicy policy =
                    ServerConfigManager.getInstance().getBucket(AdPosition.SCREEN_LOCK);
            // With no policy this match is skipped and the URL falls through to the rules below.
            if (policy != null && url.toString().equals(policy.urlPlan)) {
                return false;
            }
            // &chk=1
            if (url.toString().contains("&chk=1")) {
                return false;
            }
            // Handing the URI out and returning true keeps the WebView on the current page.
            if (urlListener != null) {
                urlListener.onUrlClicked(url);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.hide();
            swipeRefreshLayout.setRefreshing(false);
            // From here on, pull-to-refresh reloads instead of doing nothing.
            pageLoaded = true;
        }
    }

    public interface UrlClickListener {
        void onUrlClicked(Uri uri);
    }

    /**
     * Reads the policy fresh on each call; when none is set, the activity closes instead of
     * loading.
     */
    public final void loadLockerUrl() {
        AdShowPolicy policy =
                ServerConfigManager.getInstance().getBucket(AdPosition.SCREEN_LOCK);
        if (policy != null) {
            webView.loadUrl(policy.urlPlan);
        } else {
            getActivity().finish();
        }
    }

    public void finishActivity() {
       getActivity().finish();
    }
}
