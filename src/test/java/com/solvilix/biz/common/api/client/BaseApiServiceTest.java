package com.solvilix.biz.common.api.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.SBResponse;
import com.solvilix.base.http.exception.HttpRespException;
import com.solvilix.base.http.exception.NetworkRespException;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.base.http.exception.SBRespException;
import com.solvilix.base.http.exception.UnknownRespException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;
import rx.observers.TestSubscriber;

public class BaseApiServiceTest {

    private static Observable<String> unwrap(String json) {
        SBResponse<String> resp = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create().fromJson(json, new TypeToken<SBResponse<String>>() {}.getType());
        return new BaseApiService().handleResponse(resp);
    }

    private static HttpException http(int code, String body) {
        return new HttpException(Response.error(code, ResponseBody.create(MediaType.parse("application/json"), body)));
    }

    @Test
    public void envelopeGivesDataOrFailsWithTheServerStatus() {
        TestSubscriber<String> ok = new TestSubscriber<>();
        unwrap("{\"status_code\":0,\"msg\":\"SUCCESS\",\"data\":\"word\"}").subscribe(ok);
        ok.assertValue("word");
        ok.assertCompleted();

        TestSubscriber<String> failed = new TestSubscriber<>();
        unwrap("{\"status_code\":401,\"msg\":\"login\",\"errors\":{\"token\":\"expired\"}}").subscribe(failed);
        SBRespException e = (SBRespException) failed.getOnErrorEvents().get(0);
        assertEquals(401, e.getStatusCode());
        assertEquals("login{\"token\":\"expired\"}", e.getMessage());

        TestSubscriber<String> empty = new TestSubscriber<>();
        unwrap("{\"status_code\":0,\"msg\":\"SUCCESS\"}").subscribe(empty);
        assertTrue(empty.getOnErrorEvents().get(0) instanceof UnknownRespException);
    }

    @Test
    public void handlerSortsEachKindOfError() {
        final List<Object> seen = new ArrayList<>();
        SBRespHandler<String> handler = new SBRespHandler<String>() {
            @Override
            public void onFailure(RespException e) {
                seen.add(e);
            }

            @Override
            public void onAuthenticationFailure() {
                seen.add("login");
            }

            @Override
            public void onDataNotFound(HttpRespException e) {
                seen.add("not found");
            }
        };
        unwrap("{\"status_code\":404,\"msg\":\"no book\"}").subscribe(handler);
        assertTrue(handler.isDataError404((RespException) seen.get(0)));

        seen.clear();
        handler.onError(http(401, "{}"));
        assertEquals("[login]", seen.toString());

        seen.clear();
        handler.onError(http(404, "{\"msg\":\"gone\"}"));
        assertEquals("not found", seen.get(0));
        assertEquals(404, ((HttpRespException) seen.get(1)).getHttpCode());
        assertEquals("gone", ((HttpRespException) seen.get(1)).getMessage());

        seen.clear();
        handler.onError(new IOException("offline"));
        assertTrue(seen.get(0) instanceof NetworkRespException);
    }
}
