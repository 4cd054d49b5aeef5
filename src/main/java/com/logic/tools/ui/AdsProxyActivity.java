/*
 * An otherwise empty activity that, once created, hands itself to AdActivityLauncher, which runs
 * whatever action it has pending on it.
 */
package com.logic.tools.ui;

import android.app.Activity;
import android.os.Bundle;

import app.ads.AdActivityLauncher;

/**
 * A bare host for an ad shown from a context that is no activity.
 */
public class AdsProxyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdActivityLauncher.launchPendingAction(this);
    }
}
