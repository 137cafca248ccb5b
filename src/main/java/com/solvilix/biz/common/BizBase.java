package com.solvilix.biz.common;

import com.solvilix.base.android.BaseFragment;

/**
 * Empty fragment base; adds nothing to BaseFragment.
 */
public class BizBase extends BaseFragment {
}
