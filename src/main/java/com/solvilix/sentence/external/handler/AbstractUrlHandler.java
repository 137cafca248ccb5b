/*
 * Base for URL handlers: each one keeps the hosting activity and reports whether it handled a
 * given URL.
 */
package com.solvilix.sentence.external.handler;

import com.solvilix.biz.common.BizActivity;

public abstract class AbstractUrlHandler
{
	protected BizActivity activity;
	public AbstractUrlHandler(BizActivity activity)
	{
		this.activity = activity;
	}
	public abstract boolean handle(String _url);
}
