package com.solvilix.words.common;

/**
 * Base of the older words screens (notification and check-in reminder settings, the word book
 * list): the same services as {@link WordsActivity}.
 */
public class BaseActivity extends WordsActivity {
}
