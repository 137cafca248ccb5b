package com.solvilix.lib.rn.android;

import com.facebook.react.devsupport.DevSettingsActivity;

/** The React Native debug screen: React Native's own developer settings. */
public class ReactDebugActivity extends DevSettingsActivity {
}
