/*
 * Empty BizCore subclass; HomeActivity answers each posted instance by rerunning WordsRoute.
 */
package com.solvilix.words.home.thiz.event;

import com.solvilix.biz.common.BizCore;

public class HomeRefreshEvent extends BizCore {}
