/*
 * Turns response exceptions into short toasts. A 404 HTTP error and a network error each get a
 * fixed localized message, and showErrorToast shows any other exception's own message.
 */
package com.solvilix.biz.common.presenter;

import android.content.Context;
import android.widget.Toast;

import com.solvilix.ResourceIds;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.exception.HttpRespException;
import com.solvilix.base.http.exception.NetworkRespException;
import com.solvilix.base.http.exception.RespException;

import java.net.HttpURLConnection;

public class ErrorToaster {

    /*
        Returns:
            true if handled.
     */
    public static boolean handleNetworkError(RespException e) {
        boolean handled = false;
        // Only code 404 counts as handled here. Other HTTP errors fall through and the method
        // returns false.
        if (e instanceof HttpRespException && ((HttpRespException) e).getHttpCode() == HttpURLConnection.HTTP_NOT_FOUND) {
            toastServerFailure();
            handled = true;
        } else if (e instanceof NetworkRespException) {
            toastConnectException();
            handled = true;
        }
        return handled;
    }

    private static void toastConnectException() {
        String msg = AppContextHolder.getContext().getString(
                ResourceIds.Strings.common_text_msg_connect_exception);
        showToast(msg);
    }

    private static void toastServerFailure() {
        String msg = AppContextHolder.getContext().getString(
                ResourceIds.Strings.common_text_msg_server_failure);
        showToast(msg);
    }

    public static void showToast(String text) {
        // Callers can toast without passing a Context, since the context comes from
        // AppContextHolder.
        Context context = AppContextHolder.getContext();
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showErrorToast(RespException e) {
        // The exception's message is shown only when handleNetworkError did not already toast.
        if (!handleNetworkError(e)) {
            ErrorToaster.showToast(e.getMessage());
        }
    }
}
