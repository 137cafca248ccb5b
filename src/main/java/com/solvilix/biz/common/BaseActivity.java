package com.solvilix.biz.common;

/**
 * The business screens' base of the older generation: the same as {@link BizActivity}.
 */
public class BaseActivity extends BizActivity {
}
