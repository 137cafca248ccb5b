/*
 * Opens a book's detail screen when a URL ends in /sentence/books/ followed by an id. The end
 * anchor means a trailing query string prevents a match.
 */
package com.solvilix.sentence.external.handler;

import android.content.Intent;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.sentence.activity.BookDetailActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookUrlHandler extends AbstractUrlHandler
{

	private static final Pattern BOOK_PATTERN = Pattern.compile("/sentence/books/([0-9A-Za-z]+)$");

	public BookUrlHandler(BizActivity activity) {
		super(activity);
	}


	@Override
	public boolean handle(String _url) {
		Matcher m = BOOK_PATTERN.matcher(_url);
		if(m.find()) {
			long id;
			try {
				// The pattern also admits letters, so an id such as "ab1", or one too large for a
				// long, makes handle return false.
				id = Long.valueOf(m.group(1));
			} catch (NumberFormatException e) {
				return false;
			}
			Intent i = BookDetailActivity.createIntent(activity, id, true);
			activity.startActivity(i);
			return true;
		} else {
			return false;
		}
	}

}
