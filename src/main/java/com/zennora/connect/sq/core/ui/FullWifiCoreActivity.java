package com.zennora.connect.sq.core.ui;

import androidx.fragment.app.FragmentActivity;

/**
 * A full-screen host over other apps; dialogs check for it.
 */
public class FullWifiCoreActivity extends FragmentActivity {
}
