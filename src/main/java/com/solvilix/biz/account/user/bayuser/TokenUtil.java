/*
 * Encrypts a token and packs it with the values needed to read it back. The token is encrypted
 * with a SecurityToken built from Yasc.getMd5 of the context value p, and the ciphertext is passed
 * through Bays4Handler.handle. The result is returned as "a:" followed by p, the IV and the
 * handled text, joined by colons.
 */
package com.solvilix.biz.account.user.bayuser;

import android.content.Context;

import com.solvilix.bays4.Bays4Handler;
import com.solvilix.yasc.SecurityToken;
import com.solvilix.yasc.Yasc;
import com.tencent.bugly.crashreport.CrashReport;

public class TokenUtil {
    public static String convert(Context context, String token) {
        try {
            SecurityToken securityToken;
            String p = Yasc.getP(context);
            String md5 = Yasc.getMd5(p);
            securityToken = new SecurityToken(md5);
            String encrypt = securityToken.encrypt(token);
            String iv = securityToken.getIv();
            String handle = Bays4Handler.handle(encrypt);
            token = String.format("a:%s:%s:%s", p, iv, handle);
        } catch (Exception e) {
            CrashReport.postCatchedException(new Exception("Token Util convert error", e));
            throw new IllegalStateException("Token Util convert error", e);
        }
        return token;
    }
}
