/*
 * Opens the coin charge screen when the URL path contains the charge route followed by a slash,
 * and otherwise returns false.
 */
package com.solvilix.biz.web.handler2;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.payment.ChargeActivity;

import java.util.regex.Pattern;

public class ChargeHandler extends PathUrlHandler {
    /**
     * Not anchored, so "/coins/charge/99" matches but "/coins/charge" without the slash does not.
     */
    private static final Pattern chargePattern = Pattern.compile("/coins/charge/");

    @Override
    public boolean handle(BizActivity bizActivity, String path) {
        boolean handle = false;
        if (chargePattern.matcher(path).find()) {
            bizActivity.startActivity(ChargeActivity.createIntent(bizActivity));
            handle = true;
        }
        return handle;
    }
}
