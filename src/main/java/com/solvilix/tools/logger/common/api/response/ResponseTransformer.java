/*
 * Turns a decoded response envelope into an Rx stream: a zero status code with data emits that
 * data once and completes, anything else fails the stream with a typed exception. Subclasses call
 * it inside flatMap so callers see only the payload or an error; the check runs anew on each
 * subscription.
 */
package com.solvilix.tools.logger.common.api.response;

import com.solvilix.tools.logger.http.BayResponse;
import com.solvilix.tools.logger.http.exception.BayRespException;
import com.solvilix.tools.logger.http.exception.UnknownRespException;

import rx.Observable;
import rx.Subscriber;

public class ResponseTransformer {

  protected <T> Observable<T> transform(final BayResponse<T> response) {
    return Observable.create(new Observable.OnSubscribe<T>() {

      @Override
      public void call(Subscriber<? super T> subscriber) {
        switch (response.getStatusCode()) {
          case 0: {
            if (response.getData() != null) {
              subscriber.onNext(response.getData());
              subscriber.onCompleted();
            } else {
              subscriber.onError(
                  new UnknownRespException("resp data is null"));
            }
            break;
          }
          default: {
            String message = response.getMsg();
            // The errors text is appended directly after the message with no separator; when
            // errors is null only the message is used.
            String errors = response.getErrors() != null ? response.getErrors().toString() : "";
            subscriber.onError(
                new BayRespException(message + errors, response.getStatusCode()));
            break;
          }
        }
      }
    });
  }
}
