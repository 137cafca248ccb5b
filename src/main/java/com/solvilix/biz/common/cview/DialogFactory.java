/*
 * Creates AlertDialog builders themed with the night or day dialog style, chosen from
 * NightModeUtils.isNightMode at the moment the builder is made.
 */
package com.solvilix.biz.common.cview;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.solvilix.ResourceIds;
import com.solvilix.biz.common.utils.NightModeUtils;

public class DialogFactory {

    public static AlertDialog.Builder createBuilder(Context context) {
        int theme = NightModeUtils.isNightMode() ? ResourceIds.Style.SolvilixBase_Dialog_Night
                : ResourceIds.Style.SolvilixBase_Dialog_Day;
        return new AlertDialog.Builder(context, theme);
    }

}
