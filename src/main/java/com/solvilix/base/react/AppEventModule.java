/*
 * React Native module that lets JavaScript send a named event with a map payload. The payload is
 * first converted recursively into a Gson JsonObject. Only the bookPurchased event is forwarded,
 * wrapped in a JsonModel, to the app's event bus. Any other event name is converted and then
 * dropped.
 */
package com.solvilix.base.react;

import android.support.annotation.NonNull;

import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.solvilix.base.model.JsonModel;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.lib.rn.core.BaseModule;
import com.solvilix.lib.rn.core.EventEmitter;

public class AppEventModule extends BaseModule {

    public AppEventModule(@NonNull EventEmitter reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AppEventModule";
    }

    @ReactMethod
    public void sendEvent(String eventName, ReadableMap readableMap) {
        // Conversion runs before the name check, so every payload is walked even when the event is
        // ignored.
        JsonObject data = toJsonObject(readableMap);
        if ("bookPurchased".equals(eventName)) {
            EventBusUtils.post(new JsonModel(data));
        }
    }

    // util functions
    private static JsonObject toJsonObject(ReadableMap readableMap) {
        // Walks each key and dispatches on its bridge type. Maps and arrays recurse into the
        // matching helper, while strings, numbers and booleans become primitive members.
        JsonObject jsonObject = new JsonObject();
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType type = readableMap.getType(key);
            switch (type) {
                case Map:
                    jsonObject.add(key, toJsonObject(readableMap.getMap(key)));
                    break;
                case Array:
                    jsonObject.add(key, toJsonArray(readableMap.getArray(key)));
                    break;
                case String:
                    jsonObject.addProperty(key, readableMap.getString(key));
                    break;
                case Number:
                    // Object members always keep numbers as doubles, so a JavaScript 3 is stored
                    // here as 3.0.
                    jsonObject.addProperty(key, readableMap.getDouble(key));
                    break;
                case Boolean:
                    jsonObject.addProperty(key, readableMap.getBoolean(key));
                    break;
                case Null:
                    // Gson stores a null element as JSON null, so the key stays present in the
                    // output.
                    jsonObject.add(key, null);
                    break;
            }
        }
        return jsonObject;
    }

    private static JsonArray toJsonArray(ReadableArray readableArray) {
        // Converts an array element by element in index order, with the same dispatch on type as
        // the object converter.
        JsonArray jsonArray = new JsonArray();
        for (int i = 0; i < readableArray.size(); i++) {
            ReadableType type = readableArray.getType(i);
            switch (type) {
                case Map:
                    jsonArray.add(toJsonObject(readableArray.getMap(i)));
                    break;
                case Array:
                    jsonArray.add(toJsonArray(readableArray.getArray(i)));
                    break;
                case String:
                    jsonArray.add(readableArray.getString(i));
                    break;
                case Number:
                    Double value = readableArray.getDouble(i);
                    // Whole finite numbers become longs, so 3.0 is added as 3 while 2.5 stays 2.5.
                    // Infinity equals its own floor and so is excluded explicitly; NaN fails the
                    // equality test and also stays a double.
                    if ((value.doubleValue() == Math.floor(value)) && !Double.isInfinite(value)) {
                        jsonArray.add(value.longValue());
                    } else {
                        jsonArray.add(value);
                    }
                    break;
                case Boolean:
                    jsonArray.add(readableArray.getBoolean(i));
                    break;
                case Null:
                    // Arrays need the explicit JsonNull instance, so the null keeps its position
                    // in the list.
                    jsonArray.add(JsonNull.INSTANCE);
                    break;
            }
        }
        return jsonArray;
    }
}
