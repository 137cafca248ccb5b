package com.solvilix.words.activity;

/**
 * The login screen under the older screens' name (the experience's finish screen opens it).
 */
public class LoginActivity extends com.solvilix.biz.account.login.LoginActivity {
}
