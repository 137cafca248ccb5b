package com.solvilix.http;

import com.google.gson.JsonObject;

/** The answer of a call of the older clients that changes something: the server's data as it came (JsonObject). */
public abstract class DataResponseHandler extends ModelResponseHandler {

    public DataResponseHandler() {
        super(JsonObject.class);
    }
}
