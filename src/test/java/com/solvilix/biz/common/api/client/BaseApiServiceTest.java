package com.solvilix.biz.common.api.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.solvilix.base.http.SBResponse;
import com.solvilix.base.http.exception.SBRespException;
import com.solvilix.base.http.exception.UnknownRespException;

import org.junit.Test;

import rx.observers.TestSubscriber;

public class BaseApiServiceTest {

    private static TestSubscriber<String> unwrap(String json) {
        SBResponse<String> resp = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create().fromJson(json, new TypeToken<SBResponse<String>>() {}.getType());
        TestSubscriber<String> subscriber = new TestSubscriber<>();
        new BaseApiService().handleResponse(resp).subscribe(subscriber);
        return subscriber;
    }

    @Test
    public void envelopeGivesDataOrFailsWithTheServerStatus() {
        TestSubscriber<String> ok = unwrap("{\"status_code\":0,\"msg\":\"SUCCESS\",\"data\":\"word\"}");
        ok.assertValue("word");
        ok.assertCompleted();

        TestSubscriber<String> failed = unwrap("{\"status_code\":401,\"msg\":\"login\",\"errors\":{\"token\":\"expired\"}}");
        SBRespException e = (SBRespException) failed.getOnErrorEvents().get(0);
        assertEquals(401, e.getStatusCode());
        assertEquals("login{\"token\":\"expired\"}", e.getMessage());

        TestSubscriber<String> empty = unwrap("{\"status_code\":0,\"msg\":\"SUCCESS\"}");
        assertTrue(empty.getOnErrorEvents().get(0) instanceof UnknownRespException);
    }
}
