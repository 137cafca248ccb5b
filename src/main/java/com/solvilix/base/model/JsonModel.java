/*
 * Model that stores the Gson JsonObject exactly as passed in and returns it from getJson.
 */
package com.solvilix.base.model;

import com.google.gson.JsonObject;
import com.solvilix.biz.common.BizCore;

public class JsonModel extends BizCore {

    private JsonObject json;

    public JsonModel(JsonObject json) {
        this.json = json;
    }

    public JsonObject getJson() {
        return json;
    }

}
