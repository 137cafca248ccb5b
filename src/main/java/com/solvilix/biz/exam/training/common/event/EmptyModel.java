/*
 * Event payload that carries no data beyond what BizCore provides.
 */
package com.solvilix.biz.exam.training.common.event;

import com.solvilix.biz.common.BizCore;

/**
 * 空消息模型
 *
 */
public class EmptyModel extends BizCore {

    public EmptyModel() {
        super();
    }

}
