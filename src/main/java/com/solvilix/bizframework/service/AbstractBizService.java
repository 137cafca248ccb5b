/*
 * Base service that keeps the Context passed at construction for its subclasses' requests.
 */
package com.solvilix.bizframework.service;

import android.content.Context;

/**
 * BizService 基础实现类
 */

public abstract class AbstractBizService implements BizService {

    protected Context context;

    public AbstractBizService(Context context) {
        this.context = context;
    }

}
