/*
 * Shows the last page of a password reset in one of two forms chosen by an intent extra: an email
 * form that names the address the reset went to, or a phone form with fixed text. The two factory
 * methods build the intent for each form.
 */
package com.solvilix.biz.account.user.forgetpassword;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.R;
import com.solvilix.biz.common.BizActivity;

public class ResetPasswordSuccessActivity extends BizActivity {

    public static String EXTRA_TYPE = "phone_or_email";
    public static String EXTRA_EMAIL_INFO = "email_info";
    public static String TYPE_EMAIL = "email";
    public static String TYPE_PHONE = "phone";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_reset_password_success);

        ImageView successImg = (ImageView) findViewById(R.id.success_type_img);
        TextView successText = (TextView) findViewById(R.id.phone_or_email);
        TextView restPasswordInfoText = (TextView) findViewById(R.id.show_recover_info);
        TextView restPasswordInfoMoreText = (TextView) findViewById(R.id.show_recover_info_more);

        Intent intent = getIntent();
        String type = intent.getStringExtra(EXTRA_TYPE);
        // Calling equals on the constant handles a missing extra, so a null or any value other
        // than "email" falls to the phone form.
        if (TYPE_EMAIL.equals(type)) {
            successImg.setBackgroundResource(R.drawable.biz_img_email);
            successText.setText(R.string.biz_text_email_info);
            // Shows the address that createEmailIntent stored.
            restPasswordInfoText.setText(intent.getStringExtra(EXTRA_EMAIL_INFO));
            restPasswordInfoMoreText.setText(R.string.biz_text_email_check);
        } else {
            successImg.setBackgroundResource(R.drawable.biz_img_password_lock);
            successText.setText(R.string.biz_text_phone_info);
            restPasswordInfoText.setText(R.string.biz_text_phone_check);
            // Cleared because the phone form has no second line of info.
            restPasswordInfoMoreText.setText("");
        }
    }

    public static Intent createEmailIntent(Context context, String email) {
        Intent intent = new Intent(context, ResetPasswordSuccessActivity.class);
        intent.putExtra(EXTRA_TYPE, TYPE_EMAIL);
        intent.putExtra(EXTRA_EMAIL_INFO, email);
        return intent;
    }

    /**
     * Writes TYPE_PHONE, though onCreate treats every non-email type the same way.
     */
    public static Intent createPhoneIntent(Context context) {
        Intent intent = new Intent(context, ResetPasswordSuccessActivity.class);
        intent.putExtra(EXTRA_TYPE, TYPE_PHONE);
        return intent;
    }
}
