package com.solvilix.bizframework.service;

/**
 * 业务层对外的接口
 */

public interface BizService {

    /**
     * @param param 请求参数
     * @param callback 回调对象
     */
    void request(String param, ServiceCallback callback);

}
