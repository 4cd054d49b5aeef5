/*
 * Lock-screen variant whose fl_content area shows a news feed fragment and swaps in a detail
 * fragment for a clicked link. Back presses go to the fragment shown before the activity handles
 * them.
 */
package com.zennora.connect.sq.core.ui;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zennora.connect.sq.R;
import com.zennora.connect.sq.core.sl.InfoFlowDetailFragment;
import com.zennora.connect.sq.core.sl.InfoFlowMainFragment;

/**
 * The lock screen with the news feed of the SCREEN_LOCK plan; a link opens in a detail page.
 */
public class SLWifiCoreIFActivity extends SLWifiCoreActivity implements InfoFlowMainFragment.UrlClickListener {

    private InfoFlowMainFragment mainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainFragment = new InfoFlowMainFragment();
        // Set before the commit so clicks already route here; commitNow attaches the feed at once,
        // after super has set the layout.
        mainFragment.urlListener = this;
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, mainFragment).commitNow();
    }

    @Override
    public void onUrlClicked(Uri uri) {
        InfoFlowDetailFragment detail = new InfoFlowDetailFragment();
        detail.url = uri.toString();
        // On the back stack, so back returns to the feed.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, detail)
                .addToBackStack(null).commit();
    }

    @Override
    public void onBackPressed() {
        // The shown fragment gets the back press first; only when it declines does super pop the
        // stack or close.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fl_content);
        if (current instanceof InfoFlowDetailFragment && ((InfoFlowDetailFragment) current).onBackPressed()) {
            return;
        }
        if (current instanceof InfoFlowMainFragment && ((InfoFlowMainFragment) current).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
