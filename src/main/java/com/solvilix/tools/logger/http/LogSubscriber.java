/*
 * Base Rx subscriber for upload calls: it hands each item to onData and sorts every failure into a
 * response exception type before passing it to onRespError, with HTTP 401 sent to onUnauthorized
 * instead. Subclasses override these three hooks, which do nothing by default; onNext and onError
 * are final so the routing can't be bypassed.
 */
package com.solvilix.tools.logger.http;

import com.solvilix.tools.logger.BayLogger;
import com.solvilix.tools.logger.http.exception.BayRespException;
import com.solvilix.tools.logger.http.exception.HttpRespException;
import com.solvilix.tools.logger.http.exception.NetworkRespException;
import com.solvilix.tools.logger.http.exception.RespException;
import com.solvilix.tools.logger.http.exception.UnknownRespException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public class LogSubscriber<T> extends Subscriber<T> {

  @Override
  public void onCompleted() {

  }

  @Override
  public final void onNext(T t) {
    onData(t);
  }

  @Override
  public final void onError(Throwable e) {
    BayLogger.d("LogUpload", e.getMessage());
    // Connection and unknown-host failures are IOException subtypes, so every I/O failure lands
    // here as a network error.
    if (e instanceof ConnectException || e instanceof UnknownHostException || e instanceof IOException) {
      onRespError(new NetworkRespException(e.getMessage()));
    } else if (e instanceof HttpException) {
      HttpException httpEx = (HttpException) e;
      int code = httpEx.code();
      String errMsg = httpEx.message();
      if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
        onUnauthorized();
      } else {
        onRespError(new HttpRespException(code, errMsg));
      }
    } else if (e instanceof BayRespException) {
      // Envelope errors raised by the response transformer keep their own message and status code.
      onRespError((BayRespException) e);
    } else {
      onRespError(new UnknownRespException(e.getMessage()));
    }
  }

  public void onData(T t) {

  }

  public void onRespError(RespException exception) {
    return;
  }

  public void onUnauthorized() {
    return;
  }

}
