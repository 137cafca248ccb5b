/*
 * Empty BizCore subclass that adds no fields or methods.
 */
package com.solvilix.words.home.thiz.event;

import com.solvilix.biz.common.BizCore;

public class ExtraHandler extends BizCore {}
