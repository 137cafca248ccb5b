/*
 * Field-less event posted by the time zone warning dialog before it sends the user home.
 */
package com.solvilix.biz.misc.dialog;

import com.solvilix.biz.common.BizCore;

public class BackHomeEvent extends BizCore {
}
