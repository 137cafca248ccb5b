/*
 * Declares an empty subclass of BizCore that adds no members.
 */
package com.solvilix.biz.specialized.training.common.base

import com.solvilix.biz.common.BizCore

class TrainingCommonBase : BizCore()
