/*
 * Empty subclass of BizCore that adds no members of its own.
 */
package com.solvilix.biz.group.base;

import com.solvilix.biz.common.BizCore;

public class GroupBaseFragment extends BizCore {
}
