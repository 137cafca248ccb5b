package com.solvilix.words.service;

import com.google.gson.JsonElement;
import com.solvilix.words.common.model.ReviewSyncData;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Removes the uploaded review results from the service's sync store once the server took them;
 * after a failure they stay there for the next upload.
 */
class ReviewSyncCallback implements Callback<JsonElement> {

    private final ReviewService service;
    private final List<ReviewSyncData> syncDatas;

    ReviewSyncCallback(ReviewService service, List<ReviewSyncData> syncDatas) {
        this.service = service;
        this.syncDatas = syncDatas;
    }

    @Override
    public void success(JsonElement response, Response raw) {
        service.syncStore.remove(service.bookId, syncDatas);
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
