/*
 * Closing screen of the experience flow, offering login or signup. Each button starts its screen
 * for result, and RESULT_OK from either one closes this screen. Pressing back goes to
 * WelcomeActivity instead of the previous screen.
 */
package com.solvilix.words.review.experience;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solvilix.words.R;
import com.solvilix.words.activity.BaseActivity;
import com.solvilix.words.activity.LoginActivity;
import com.solvilix.words.activity.SignupActivity;
import com.solvilix.words.activity.WelcomeActivity;

public class ExpFinishedActivity extends BaseActivity implements View.OnClickListener {

    private Button loginButton;

    private Button signupButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_finished);
        loginButton = (Button) this.findViewById(R.id.login);
        signupButton = (Button) this.findViewById(R.id.signup);
        loginButton.setOnClickListener(this);
        signupButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                // Request codes 32 and 33 are the only ones onActivityResult checks, so the codes
                // here must stay matched to it.
                startActivityForResult(new Intent(this, LoginActivity.class), 32);
                break;
            case R.id.signup:
                startActivityForResult(new Intent(this, SignupActivity.class), 33);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // A cancelled login or signup leaves this screen open so the user can choose again.
        if ((requestCode == 32
                || requestCode == 33)
                && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the welcome screen and closes this one, rather than returning to the screen
        // below.
        startActivity(new Intent(this, WelcomeActivity.class));
        finish();
    }
}
