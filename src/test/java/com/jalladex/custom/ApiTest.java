/*
 * Robolectric tests of the card API calls against the server TestSupport.server() starts. call()
 * turns each callback-based request into a blocking one: its callback stores the URL and reply,
 * and the test idles until the reply is set. One test checks a signed-in round trip down to parsed
 * cards; the other checks that error codes and an unreachable server still reach the callback.
 */
package com.jalladex.custom;

import static org.junit.Assert.*;

import com.google.gson.reflect.TypeToken;
import com.jalladex.custom.net.entity.MemberCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.Consumer;

import api.ApiClient;
import api.ApiResponse;
import api.MemberCardApi;
import stubs.server.StubServer;
import util.JsonUtils;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    private String url;

    /**
     * The one-element array lets the lambda write the reply; url is a field, so it keeps the last
     * called URL.
     */
    private ApiResponse call(Consumer<ApiClient.ApiCallback> request) {
        ApiResponse[] out = new ApiResponse[1];
        request.accept((u, r) -> {
            url = u;
            out[0] = r;
        });
        TestSupport.idleUntil(() -> out[0] != null);
        return out[0];
    }

    @Test
    public void signedInRequestRoundTrip() {
        TestSupport.server();
        TestSupport.signIn();
        ApiResponse reply = call(cb -> MemberCardApi.queryCards(null, cb));
        assertTrue(reply.isSuccess());
        assertEquals("http://group.cinema.example/card/get-user-cinema-card", url);
        // card_data is an array, so getString returns it as JSON text, which the TypeToken then
        // parses as a generic List<MemberCard>.
        List<MemberCard> cards = JsonUtils.parseObject(JsonUtils.getString(reply.data, "card_data"),
                new TypeToken<List<MemberCard>>() {
                }.getType());
        assertEquals(2, cards.size());
        assertEquals("8800001", cards.get(0).card_num);
        assertEquals("200.00", cards.get(0).balance);
        assertTrue(cards.get(0).isDefault());
    }

    @Test
    public void errorCodesAndNoServerReachTheCallback() {
        TestSupport.server();
        // This test never signs in, so the same card query comes back with code 205.
        ApiResponse reply = call(cb -> MemberCardApi.queryCards(null, cb));
        assertEquals(205, reply.code);
        reply = call(cb -> MemberCardApi.requestSeatMap("999", cb));
        assertEquals(400, reply.code);
        assertEquals("Unknown show", reply.message);
        // With the server stopped, the request fails into CODE_NETWORK_ERROR; finally starts the
        // server again even if the assertion fails.
        StubServer.stop();
        try {
            assertEquals(ApiResponse.CODE_NETWORK_ERROR, call(MemberCardApi::requestCities).code);
        } finally {
            TestSupport.server();
        }
    }
}
