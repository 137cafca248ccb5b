/*
 * Stores a per-user check-in token and wraps it into a colon-separated string: "a:", then the
 * Yasc.getP value, the cipher IV and the encrypted token.
 */
package com.solvilix.biz.checkin;

import android.content.Context;

import com.solvilix.biz.common.UserStore;
import com.solvilix.util.SpUtils;
import com.solvilix.yasc.SecurityToken;
import com.solvilix.yasc.Yasc;

import org.apache.commons.lang.StringUtils;

@Deprecated
public class CheckinTokenHelper {

    /**
     * Returns an empty string if any step throws, so callers must handle "" rather than an
     * exception. For example, with a getP value p, IV v and ciphertext c, the result is a:p:v:c.
     */
    public static String buildCheckinToken(Context context) {
        String checkinToken = "";
        try {
            String password = Yasc.getP(context);
            String passwordMd5 = Yasc.getMd5(password);
            SecurityToken securityToken = new SecurityToken(passwordMd5);
            String token = securityToken.encrypt(loadToken(context));
            checkinToken = "a:" + password + ":" + securityToken.getIv() + ":" + token;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return checkinToken;
    }

    public static void saveToken(Context context, String token) {
        if (context == null || StringUtils.isBlank(token)) {
            return;
        }
        // Keying by user id keeps each account's token separate on a shared device.
        SpUtils.putString(context, "checkin_token" + UserStore.getUserId(context), token);
    }

    private static String loadToken(Context context) {
        if (context == null) {
            // A null context yields "", so encryption still runs, on an empty payload.
            return "";
        }
        return SpUtils.getString(context, "checkin_token" + UserStore.getUserId(context), "");
    }
}
