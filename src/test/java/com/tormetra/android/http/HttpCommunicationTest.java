/*
 * Checks HttpCommunication.postJson against a MockWebServer bound to the loopback address, once in
 * the default asynchronous mode and once in synchronous mode. Both tests share one listener that
 * only records: a success value goes into answer[0] and an error into answer[1], so the assertions
 * read exactly what the callback delivered and a slot left null means that callback never ran. The
 * server is started before each test and shut down after it, and the error test also shuts it down
 * halfway to turn the second request into a connection failure.
 */
package com.tormetra.android.http;

import android.app.Application;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpCommunicationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance per test method, so each test gets its own server and its
     * own empty answer array.
     */
    private final MockWebServer server = new MockWebServer();

    /** What reached the listener: [0] success value, [1] error. */
    private final Object[] answer = new Object[2];
    private final HttpResponseListener listener = new HttpResponseListener() {
        @Override
        public void onSuccess(Object response) {
            answer[0] = response;
        }

        @Override
        public void onError(Object error) {
            answer[1] = error;
        }
    };

    @Before
    public void start() throws IOException {
        // Port 0 lets the system pick a free port, so URLs must come from server.url(...) after
        // start, not from a fixed number.
        server.start(InetAddress.getLoopbackAddress(), 0);
    }

    @After
    public void stop() throws IOException {
        server.shutdown();
    }

    /** Default (asynchronous) mode: the answer arrives on the main looper. */
    @Test
    public void postJsonSendsHeadersAndDeliversTheJsonAnswer() throws Exception {
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"result\":{\"id\":42}}"));
        new HttpCommunication(app, null).postJson(server.url("/sync/select").toString(), new JSONObject().put("type", "Crop"),
                listener, Collections.singletonMap("Authorization", "Basic dXNlcjpwdw=="));

        // takeRequest returns null if nothing arrives within 5 s, so the request must already have
        // been sent by the time postJson has returned or shortly after.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("Basic dXNlcjpwdw==", request.getHeader("Authorization"));
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
        assertEquals("Crop", new JSONObject(request.getBody().readUtf8()).getString("type"));
        // In asynchronous mode the callback is posted to the main looper, which Robolectric runs
        // only when idled; the loop idles it every 10 ms until either slot is filled or 5 s have
        // passed.
        long deadline = System.currentTimeMillis() + 5000;
        while (answer[0] == null && answer[1] == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNull(answer[1]);
        assertEquals(42, ((JSONObject) answer[0]).getJSONObject("result").getInt("id"));
    }

    /** Synchronous mode (the sync service): an error status is delivered, not retried; no server is an I/O error. */
    @Test
    public void errorsReachTheErrorCallback() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("database down"));
        HttpCommunication http = new HttpCommunication(app, null);
        // In synchronous mode the callback has already run when postJson returns, so the answers
        // are checked straight away without idling any looper.
        http.setSynchronous(true);
        String url = server.url("/sync/save").toString();
        http.postJson(url, new JSONObject(), listener, null);
        assertNull(answer[0]);
        HttpCommunication.HttpStatusException e = (HttpCommunication.HttpStatusException) answer[1];
        assertEquals(500, e.getStatusCode());
        assertEquals("database down", e.getBody());
        // One recorded request shows that the 500 answer was handed to onError without a retry.
        assertEquals(1, server.getRequestCount());

        // With the server stopped, the same URL finds nothing listening, so the second post fails
        // before any HTTP status exists.
        server.shutdown();
        // Cleared so that the next checks see only the error of the second call.
        answer[1] = null;
        http.postJson(url, new JSONObject(), listener, null);
        assertNull(answer[0]);
        assertNotNull(answer[1]);
        assertTrue(answer[1] instanceof IOException);
        assertFalse(answer[1] instanceof HttpCommunication.HttpStatusException);
    }
}
