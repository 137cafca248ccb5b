/*
 * Turns server replies wrapped in SBResponse into RxJava streams: a status code of 0 with data
 * emits that data and completes, and any other status fails the stream with an exception.
 * Subclasses either wrap one response with handleResponse or handleResponseWithData, or pass a
 * whole stream of responses through handleObservable.
 */
package com.solvilix.api;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.base.http.exception.SBRespException;
import com.solvilix.base.http.exception.UnknownRespException;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

public class BaseApi {

    /**
     * Nothing is evaluated until subscription, and each subscriber reads the same response again.
     * Example: status 3, msg "denied", errors null gives an SBRespException with message "denied"
     * and code 3. Status 0 with null data gives UnknownRespException rather than an empty
     * completion.
     */
    protected <T> Observable<T> handleResponse(final SBResponse<T> response) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                switch (response.getStatusCode()) {
                    case 0: //success
                        if (response.getData() != null) {
                            subscriber.onNext(response.getData());
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new UnknownRespException("resp data is null"));
                        }

                        break;
                    default: //error
                        String msg = response.getMsg() +
                                (response.getErrors() != null ? response.getErrors().toString() : "");
                        subscriber.onError(new SBRespException(msg, response.getStatusCode()));

                }
            }
        });
    }

    /**
     * Same outcomes as handleResponse, except that the SBRespException also carries the response
     * data. The error branch casts that data to JsonElement, so it suits responses whose payload
     * is a JsonElement or null.
     */
    protected <T> Observable<T> handleResponseWithData(final SBResponse<T> response) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                switch (response.getStatusCode()) {
                    case 0: //success
                        if (response.getData() != null) {
                            subscriber.onNext(response.getData());
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new UnknownRespException("resp data is null"));
                        }

                        break;
                    default: //error
                        String msg = response.getMsg() +
                                (response.getErrors() != null ? response.getErrors().toString() : "");
                        subscriber.onError(new SBRespException(msg, response.getStatusCode(),
                                (JsonElement) response.getData()));

                }
            }
        });
    }

    /**
     * Each emitted SBResponse is flattened through handleResponse, so the first non-zero status
     * ends the whole stream with an error.
     */
    protected <T> Observable<T> handleObservable(Observable<SBResponse<T>> observable) {
        return observable
                .flatMap(new Func1<SBResponse<T>, Observable<? extends T>>() {
                    @Override
                    public Observable<? extends T> call(SBResponse<T> sbResponse) {
                        return handleResponse(sbResponse);
                    }
                });

    }

}
