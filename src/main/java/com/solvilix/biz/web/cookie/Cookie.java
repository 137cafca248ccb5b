package com.solvilix.biz.web.cookie;

/**
 * 网页端的cookie
 */
public class Cookie {

    /**
     * cookie名
     */
    public String name;

    /**
     * cookie值
     */
    public String value;

    /**
     * 构造方法
     *
     * @param name  cookie名
     * @param value cookie值
     */
    public Cookie(String name, String value) {
        // No checks here; null names or values are stored as given.
        this.name = name;
        this.value = value;
    }

}
