/*
 * Adds nothing to RxAppCompatActivity; it only gives it a local name.
 */
package com.solvilix.base.android;

public class BaseRxActivity extends com.trello.rxlifecycle.components.support.RxAppCompatActivity {
}
