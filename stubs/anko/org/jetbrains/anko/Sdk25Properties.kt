// Stand-in for Anko's org.jetbrains.anko view properties (anko-sdk25; no registry serves Anko):
// the TextView properties the app sets.
@file:JvmName("Sdk25PropertiesKt")

package org.jetbrains.anko

import android.widget.TextView

var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)

var TextView.singleLine: Boolean
    get() = maxLines == 1
    set(v) = setSingleLine(v)
