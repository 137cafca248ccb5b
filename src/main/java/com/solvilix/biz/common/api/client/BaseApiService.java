/*
 * Base class for the API services that converts a server SBResponse envelope into an observable of
 * its payload. handleResponse maps status 0 with data to a single item followed by completion, and
 * every other case to an error. handleResponseObservable applies the same conversion to each
 * response of an upstream observable through flatMap.
 */
package com.solvilix.biz.common.api.client;

import com.solvilix.base.http.SBResponse;
import com.solvilix.base.http.exception.SBRespException;
import com.solvilix.base.http.exception.UnknownRespException;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class BaseApiService {

    protected <T> Observable<T> handleResponse(SBResponse<T> resp) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                // Status 0 with null data is still an error (UnknownRespException), so subscribers
                // never receive a null item.
                switch (resp.getStatusCode()) {
                    case 0:
                        if (resp.getData() != null) {
                            subscriber.onNext(resp.getData());
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new UnknownRespException("resp data is null"));
                        }
                        break;
                    default:
                        String errors = "";
                        if (resp.getErrors() != null) {
                            errors = resp.getErrors().toString();
                        }
                        // The error text is the server message followed by the errors' toString,
                        // or only the message when there are no errors. The status code travels in
                        // SBRespException for callers to inspect.
                        String msg = resp.getMsg() + errors;
                        subscriber.onError(new SBRespException(msg, resp.getStatusCode()));
                }
            }
        });
    }

    protected <T> Observable<T> handleResponseObservable(Observable<SBResponse<T>> sbResponseObservable) {
        return sbResponseObservable.flatMap(new Func1<SBResponse<T>, Observable<T>>() {
            @Override
            public Observable<T> call(SBResponse<T> resp) {
                return BaseApiService.this.handleResponse(resp);
            }
        });
    }
}
