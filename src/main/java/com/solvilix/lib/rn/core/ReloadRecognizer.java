/*
 * Detects the reload key shortcut by passing key events to React's DoubleTapReloadRecognizer. Each
 * instance holds its own recognizer.
 */
package com.solvilix.lib.rn.core;

import android.view.View;

import com.facebook.react.devsupport.DoubleTapReloadRecognizer;

/**
 * 包装 DoubleTapReloadRecognizer 的 reload recognizer
 */
public class ReloadRecognizer {

    private DoubleTapReloadRecognizer reloadRecognizer = new DoubleTapReloadRecognizer();

    public boolean didDoubleTap(int keyCode, View view) {
        // Returns true when the recognizer reports a double R press for this key code and view.
        return reloadRecognizer.didDoubleTapR(keyCode, view);
    }

}
