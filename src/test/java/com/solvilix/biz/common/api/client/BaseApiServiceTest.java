/*
 * Checks how BaseApiService.handleResponse unwraps a response envelope. unwrap parses a JSON
 * string into SBResponse<String> and passes it to handleResponse. Each test subscribes to the
 * Observable that comes back, either with a TestSubscriber or with an SBRespHandler.
 */
package com.solvilix.biz.common.api.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.SBResponse;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.base.http.exception.SBRespException;
import com.solvilix.base.http.exception.UnknownRespException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import rx.Observable;
import rx.observers.TestSubscriber;

public class BaseApiServiceTest {

    private static Observable<String> unwrap(String json) {
        // LOWER_CASE_WITH_UNDERSCORES lets the camel-case fields read snake_case keys such as
        // status_code. The anonymous TypeToken keeps the String type argument, so data is read as
        // a String.
        SBResponse<String> resp = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create().fromJson(json, new TypeToken<SBResponse<String>>() {}.getType());
        return new BaseApiService().handleResponse(resp);
    }

    @Test
    public void envelopeGivesDataOrFailsWithTheServerStatus() {
        TestSubscriber<String> ok = new TestSubscriber<>();
        unwrap("{\"status_code\":0,\"msg\":\"SUCCESS\",\"data\":\"word\"}").subscribe(ok);
        ok.assertValue("word");
        ok.assertCompleted();

        TestSubscriber<String> failed = new TestSubscriber<>();
        // A non-zero status fails with an SBRespException carrying 401. Its message is msg
        // followed by the errors object's JSON, as the next assertion spells out.
        unwrap("{\"status_code\":401,\"msg\":\"login\",\"errors\":{\"token\":\"expired\"}}").subscribe(failed);
        SBRespException e = (SBRespException) failed.getOnErrorEvents().get(0);
        assertEquals(401, e.getStatusCode());
        assertEquals("login{\"token\":\"expired\"}", e.getMessage());

        TestSubscriber<String> empty = new TestSubscriber<>();
        // Status 0 without a data field is not a success: it fails with UnknownRespException
        // rather than emitting null.
        unwrap("{\"status_code\":0,\"msg\":\"SUCCESS\"}").subscribe(empty);
        assertTrue(empty.getOnErrorEvents().get(0) instanceof UnknownRespException);
    }

    @Test
    public void envelopeStatusReachesTheHandlerAsADataError() {
        final List<RespException> seen = new ArrayList<>();
        SBRespHandler<String> handler = new SBRespHandler<String>() {
            @Override
            public void onFailure(RespException e) {
                seen.add(e);
            }
        };
        // seen.get(0) is read right after subscribe, so the 404 failure has to reach onFailure
        // during the subscribe call itself.
        unwrap("{\"status_code\":404,\"msg\":\"no book\"}").subscribe(handler);
        assertTrue(handler.isDataError404(seen.get(0)));
        assertFalse(handler.isDataError400(seen.get(0)));
    }
}
