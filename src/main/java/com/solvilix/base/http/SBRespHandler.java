/*
 * Turns RxJava Subscriber events into simpler callbacks. onNext forwards to onSuccess. onError
 * sorts each throwable into one of five cases: a network failure, a 401, another HTTP error whose
 * JSON body is parsed into HttpErrorV3, a data error passed through unchanged, or an unknown
 * error. Every case except 401 ends in onFailure. A 401 instead calls onAuthenticationFailure and
 * keeps the exception for getAuthenticationError.
 */
package com.solvilix.base.http;

import com.solvilix.base.http.exception.HttpRespException;
import com.solvilix.base.http.exception.NetworkRespException;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.base.http.exception.SBRespException;
import com.solvilix.base.http.exception.UnknownRespException;
import com.solvilix.biz.misc.image.TraceHelper;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

/**
 * http请求错误分发：网络错误、401认证失败、其它HTTP错误、数据错误、未知错误
 */
public abstract class SBRespHandler<T> extends Subscriber<T> {

    /**
     * Set only when onError sees a 401 and never cleared afterwards; while it is null,
     * getAuthenticationError returns null.
     */
    private HttpException mAuthenticationException;

    /**
     * Parses the stored 401 error body; any failure while reading or parsing yields null rather
     * than an exception.
     */
    protected HttpErrorV3 getAuthenticationError() {
        HttpErrorV3 errorv3 = null;
        if (mAuthenticationException != null) {
            try {
                errorv3 = Model.fromJson(
                        new String(mAuthenticationException.response().errorBody().bytes()),
                        HttpErrorV3.class);
            } catch (Exception e) {
                //ignore
            }
        }
        return errorv3;
    }


    @Override
    public void onCompleted() {
    }

    @Override
    public final void onNext(T result) {
        onSuccess(result);
    }

    @Override
    public final void onError(Throwable e) {
        // Any IOException, including connect and unknown-host errors, is reported as a network
        // failure carrying only its message.
        if (e instanceof ConnectException || e instanceof UnknownHostException || e instanceof IOException) {
            // No network connection available
            onFailure(new NetworkRespException(e.getMessage()));
        } else if (e instanceof HttpException) {
            HttpException ex = (HttpException) e;
            int code = ex.code();
            // A 401 never reaches onFailure; subclasses handle it in onAuthenticationFailure.
            if(code == HttpURLConnection.HTTP_UNAUTHORIZED){//401
                mAuthenticationException = ex;
                onAuthenticationFailure();
            }
            else {
                HttpRespException result;
                try {
                    // Any exception while reading or parsing the body, including a null parse
                    // result, falls through to the fallback below.
                    HttpErrorV3 errorv3 = Model.fromJson(new String(ex.response().errorBody().bytes()), HttpErrorV3.class);
                    result = new HttpRespException(ex.code(), errorv3.getMsg());
                    result.setErrorV3(errorv3);
                    // For a 404, both onDataNotFound and then onFailure fire for the same error.
                    if (code == HttpURLConnection.HTTP_NOT_FOUND)
                        onDataNotFound(result);
                } catch (Exception e1) {
                    // Traces the raw body when one exists, then builds the exception from
                    // HttpException's own message.
                    if (ex.response() != null && ex.response().errorBody() != null)
                        try {
                            TraceHelper.traceEvent("SBRespHandler", new String(ex.response().errorBody().bytes()));
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    result = new HttpRespException(ex.code(), ex.getMessage());
                    e1.printStackTrace();
                }
                onFailure(result);
            }

        } else if (e instanceof SBRespException) {
            onFailure((SBRespException) e);
        } else {
            onFailure(new UnknownRespException(e.getMessage(), e));
        }
    }

    /**
     * A null argument makes every check false. Most of the checks test SBRespException status
     * codes, but isDataError400 tests the HTTP code of an HttpRespException.
     */
    public boolean isDataError(RespException ex){
        return ex != null && ex instanceof SBRespException;
    }

    public boolean isDataError1(RespException ex){
        return isDataError(ex) && ((SBRespException)ex).getStatusCode() == 1;
    }

    public boolean isDataError400(RespException ex){
        return ex != null && ex instanceof HttpRespException && ((HttpRespException) ex).getHttpCode() == HttpURLConnection.HTTP_BAD_REQUEST;
    }

    public boolean isDataError404(RespException ex){
        return isDataError(ex) && ((SBRespException)ex).getStatusCode() == 404;
    }

    public boolean isDataError409(RespException ex){
        return isDataError(ex) && ((SBRespException)ex).getStatusCode() == 409;
    }

    public boolean isDataError401(RespException ex){
        return isDataError(ex) && ((SBRespException)ex).getStatusCode() == 401;
    }

    public boolean isDataError403(RespException ex){
        return isDataError(ex) && ((SBRespException)ex).getStatusCode() == 403;
    }

    public void onSuccess(T result){}

    public void onFailure(RespException e){}

    public void onAuthenticationFailure() {}

    public void onDataNotFound(HttpRespException e){}

}
