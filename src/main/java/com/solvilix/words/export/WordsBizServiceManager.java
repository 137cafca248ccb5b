/*
 * Turns a service name into a new service bound to the given context. Two names are known. Any
 * other name returns null, so callers must check the result before they use it.
 */
package com.solvilix.words.export;

import android.content.Context;

import com.solvilix.bizframework.service.AbstractBizService;
import com.solvilix.bizframework.service.BizService;
import com.solvilix.bizframework.service.BizServiceManager;
import com.solvilix.words.export.service.ActiveWordbookService;
import com.solvilix.words.export.service.LearnStatusService;

public class WordsBizServiceManager implements BizServiceManager {

    @Override
    public BizService createService(Context context, String serviceName) {
        AbstractBizService service = null;
        switch (serviceName) {
            case "BIZ_SERVICE_GET_ACTIVE_WORDBOOK":
                service = new ActiveWordbookService(context);
                break;
            case "BIZ_SERVICE_GET_LEARN_STATUS":
                service = new LearnStatusService(context);
                break;
            default:
                break;
        }
        return service;
    }
}
