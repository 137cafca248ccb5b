// Stand-in for android-ktx's androidx.core.text.buildSpannedString / inSpans (core-ktx 0.x, before
// AndroidX; no registry serves it).
package androidx.core.text

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString

inline fun buildSpannedString(builderAction: SpannableStringBuilder.() -> Unit): SpannedString =
    SpannedString(SpannableStringBuilder().apply(builderAction))

inline fun SpannableStringBuilder.inSpans(vararg spans: Any, builderAction: SpannableStringBuilder.() -> Unit): SpannableStringBuilder {
    val start = length
    builderAction()
    for (span in spans) setSpan(span, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    return this
}
