package com.solvilix.http;

import java.util.List;

/**
 * The answer of a call of the older clients, made for models of the given class: the models
 * (onSuccess) or the error (onError), on the main thread.
 */
public abstract class ModelResponseHandler {

    public ModelResponseHandler(Class<?> modelClass) {
    }

    public abstract void onSuccess(List<Object> data);

    public abstract void onError(Exception e);
}
