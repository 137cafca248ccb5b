/*
 * Shows a one-time data-sharing consent dialog on the Google channel and stores the answer in
 * preferences; other channels count as consenting. checkAgreement either shows the dialog, whose
 * dismissal notifies the listener, or notifies the listener at once, so setDismissListener must
 * run before checkAgreement.
 */
package com.solvilix.biz;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.solvilix.biz.analytics.ChannelUtils;
import com.solvilix.biz.common.cview.DialogFactory;
import com.solvilix.util.SpUtils;

public class PrivacyAgreementHelper {

    private Context context;

    private AgreementDismissListener listener;

    public PrivacyAgreementHelper(Context context) {
        this.context = context;
    }

    public void checkAgreement() {
        if (ChannelUtils.isGoogleChannel(context) && isFirstEnter()) {
            showAgreementDialog();
        } else if (listener != null) {
            listener.onDismiss();
        }
        // Cleared on every call, whether or not the dialog was shown, so the dialog appears at
        // most once until preferences are wiped.
        setFirstEnter(false);
    }

    private void showAgreementDialog() {
        AlertDialog dialog = DialogFactory.createBuilder(context)
                .setTitle("帮助我们做的更好")
                .setMessage("为了让星图能够为你和其他用户提供更好的服务，我们希望你能和我们共享使用数据。你共享的数据仅用于汇总分析，我们不记录你的隐私，也不会永久存储你的数据。\n\n我们仅在你同意之后才上传你的数据。")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setGoogleAgreementAllowed(context, true);
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setGoogleAgreementAllowed(context, false);
                    }
                })
                .create();
        // Fires after either button and after any other dismissal, such as back, in which case no
        // choice is stored and consent stays false.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void setFirstEnter(boolean isFirstEnter) {
        SpUtils.putBoolean(context, "is_first_enter", isFirstEnter);
    }

    private boolean isFirstEnter() {
        // Defaults to true, so a fresh install counts as a first entry.
        return SpUtils.getBoolean(context, "is_first_enter", true);
    }

    public static void setGoogleAgreementAllowed(Context context, boolean isAllowed) {
        SpUtils.putBoolean(context, "is_google_agreement_allowed", isAllowed);
    }

    public static boolean isGoogleAgreementAllowed(Context context) {
        // Non-Google channels return true without reading preferences; on Google the default false
        // holds until the user taps agree. Example: a Google build whose dialog was dismissed with
        // back returns false.
        return !ChannelUtils.isGoogleChannel(context) || SpUtils.getBoolean(context, "is_google_agreement_allowed", false);
    }

    public void setDismissListener(AgreementDismissListener listener) {
        this.listener = listener;
    }

    public interface AgreementDismissListener{
        void onDismiss();
    }
}
