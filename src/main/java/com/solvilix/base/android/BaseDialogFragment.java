package com.solvilix.base.android;

import android.support.v4.app.DialogFragment;

/** The base of the app's dialog fragments (support library). */
public class BaseDialogFragment extends DialogFragment {
}
