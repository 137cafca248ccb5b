package com.solvilix.words.common;

import com.solvilix.base.android.BaseFragment;

/**
 * Base Fragment, for now just a placeholder
 */
public class WordsBase extends BaseFragment {

}
