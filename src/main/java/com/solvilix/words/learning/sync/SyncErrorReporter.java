/*
 * Decides which sync failures go to Bugly crash reporting. report drops null and
 * InterruptedException. It also drops exceptions whose message looks like a network or certificate
 * failure: unresolved host, timeout, failed connection, certificate path or hostname check.
 * Everything else is posted with CrashReport.postCatchedException. Each message check passes its
 * own small list of regexes to matchesAny.
 */
package com.solvilix.words.learning.sync;

import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 学习同步失败的错误跟踪
 */
public final class SyncErrorReporter {

    public static void report(Throwable exp) {
        if (exp == null) {
            return;
        }

        // Only the outer message is tested, not the cause, so a wrapped network error whose outer
        // message lacks these phrases is still posted.
        if (isUnresolvedHost(exp)
                || isTimeout(exp)
                || isInterrupted(exp)
                || isConnectionFailed(exp)
                || isCertificateError(exp)
                || isHostnameMismatch(exp)) {
            return;
        }

        CrashReport.postCatchedException(exp);
    }

    private static boolean isUnresolvedHost(Throwable exp) {
        String msg = exp.getMessage();
        String[] patterns = {
                ".*[U|u]nable to resolve host.*"
        };
        return matchesAny(msg, patterns);
    }

    private static boolean isTimeout(Throwable exp) {
        String msg = exp.getMessage();
        String[] patterns = {
                ".*[T|t]imeout.*",
                ".*timed out.*"
        };
        return matchesAny(msg, patterns);
    }

    private static boolean isConnectionFailed(Throwable exp) {
        String msg = exp.getMessage();
        String[] patterns = {
                ".*[F|f]ailed to connect to.*"
        };
        return matchesAny(msg, patterns);
    }

    private static boolean isCertificateError(Throwable exp) {
        String msg = exp.getMessage();
        String[] patterns = {
                ".*CertPathValidatorException.*"
        };
        return matchesAny(msg, patterns);
    }

    private static boolean isHostnameMismatch(Throwable exp) {
        String msg = exp.getMessage();
        String[] patterns = {
                ".*Hostname .* not verified: certificate.*"
        };
        return matchesAny(msg, patterns);
    }

    private static boolean isInterrupted(Throwable exp) {
        // Checks the type, not the message, so it catches an interrupt even when the message is
        // null.
        return (exp instanceof InterruptedException);
    }

    private static boolean matchesAny(String msg, String[] patterns) {
        // Null or empty messages match nothing, so such exceptions are posted unless they are
        // InterruptedException.
        if (TextUtils.isEmpty(msg)) {
            return false;
        }
        for (String p : patterns) {
            Pattern pattern = Pattern.compile(p);
            // matches() must cover the whole message and '.' does not cross line breaks, so a
            // message with a newline never matches; each pattern is compiled again on every call.
            Matcher matcher = pattern.matcher(msg);
            if (matcher.matches()) {
                return true;
            }
        }
        return false;
    }
}
