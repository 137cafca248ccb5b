/*
 * JUnit tests feed errors into an SBRespHandler<String> through onError and check which of its
 * callbacks run, and in what order. An anonymous subclass records each callback in one shared
 * list: a string marker for the authentication and not-found callbacks, and the exception itself
 * for onFailure. Each test then asserts on that list's order and contents, and on the handler's
 * stored authentication error.
 */
package com.solvilix.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solvilix.base.http.exception.HttpRespException;
import com.solvilix.base.http.exception.NetworkRespException;
import com.solvilix.base.http.exception.RespException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

public class SBRespHandlerTest {

    private final List<Object> calls = new ArrayList<>();

    private final SBRespHandler<String> handler = new SBRespHandler<String>() {
        @Override
        public void onFailure(RespException e) {
            calls.add(e);
        }

        @Override
        public void onAuthenticationFailure() {
            calls.add("auth");
        }

        @Override
        public void onDataNotFound(HttpRespException e) {
            calls.add("notFound");
        }
    };

    /**
     * Builds the Retrofit RxJava HttpException for an error response with the given status, with a
     * JSON body so the handler has a msg field to parse.
     */
    private static HttpException httpError(int code, String body) {
        return new HttpException(Response.error(code,
                ResponseBody.create(MediaType.parse("application/json"), body)));
    }

    @Test
    public void unauthorizedGoesOnlyToAuthenticationFailureAndKeepsItsBody() {
        handler.onError(httpError(401, "{\"msg\":\"token expired\"}"));

        assertEquals(1, calls.size());
        assertEquals("auth", calls.get(0));
        assertEquals("token expired", handler.getAuthenticationError().getMsg());
    }

    @Test
    public void notFoundWithErrorBodyReportsItsMessageTwice() {
        handler.onError(httpError(404, "{\"msg\":\"no such word\"}"));

        // Index 0 is the not-found marker and index 1 is the exception passed to onFailure, so a
        // 404 reaches both callbacks, the not-found one first.
        assertEquals("notFound", calls.get(0));
        HttpRespException e = (HttpRespException) calls.get(1);
        assertEquals(404, e.getHttpCode());
        assertEquals("no such word", e.getErrorV3().getMsg());
    }

    @Test
    public void ioFailuresAreNetworkFailures() {
        handler.onError(new IOException("reset"));

        assertTrue(calls.get(0) instanceof NetworkRespException);
        assertNull(handler.getAuthenticationError());
    }
}
