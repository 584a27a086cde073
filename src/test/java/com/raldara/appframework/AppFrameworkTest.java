/*
 * Robolectric tests of the request framework against a local HTTP server on port 8089. The server
 * records every request as one line in received and answers with replyCode and replyBody, which a
 * test may change before a call. Most tests call DataProcessor.execute synchronously, then compare
 * the recorded line or the returned Response. The first test goes through a service's runAsync and
 * waits for its callback on the main looper.
 */
package com.raldara.appframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The HTTP framework's requests, bodies, headers, offline replies and error data. */
@RunWith(RobolectricTestRunner.class)
public class AppFrameworkTest {

    private static final String URL = "http://media.example:8089/echo";

    private HttpServer server;
    /** What reached the server: "METHOD uri | header | body". */
    private final List<String> received = new ArrayList<String>();
    private int replyCode = 200;
    private String replyBody = "{\"ok\":true}";
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " | "
                    + exchange.getRequestHeaders().get("X-token") + " | " + body);
            byte[] reply = replyBody.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(replyCode, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stopping frees the fixed port for the next test's server.
        server.stop(0);
    }

    private static Request request(Request.RequestType type) {
        Request request = new Request();
        request.setUrl(URL);
        request.setRequestType(type);
        return request;
    }

    @Test
    public void serviceRunsItsGetOffTheMainThreadAndCallsBackWithTheResponse() {
        TestService service = new TestService(activity);
        service._request = request(Request.RequestType.GET);
        service._request.addParams("x", "1");
        service._request.addParams("b", "c d&e");
        service._request.addHeader("X-Token", "t1");
        List<TestService> done = new ArrayList<TestService>();
        service.runAsync(done::add);
        long end = System.currentTimeMillis() + 10000;
        // The callback is delivered through the main looper, so the looper is idled in a loop
        // until the callback arrives or ten seconds pass.
        while (done.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, done.size());
        assertTrue(done.get(0).getResponce().isValid());
        assertEquals("{\"ok\":true}", done.get(0).getResponce().getData());
        // Expected query: parameters in insertion order, each followed by &, with the space
        // encoded as + and the ampersand as %26; a GET has an empty body.
        assertEquals("GET /echo?x=1&b=c+d%26e& | [t1] | ", received.get(0));
    }

    @Test
    public void headersAndParamsWithTheSameNameReplaceEachOtherAndNullRemoves() {
        Request request = request(Request.RequestType.GET);
        request.addHeader("X-Token", "old");
        request.addHeader("x-token", "new");
        request.addParams("a", "1");
        request.addParams("A", "2");
        request.addParams("gone", "3");
        request.addParams("gone", null);
        new DataProcessor().execute(request, DataProcessor.DataPolicy.LiveOnly);
        // A header or parameter whose name differs only in case replaces the earlier one, keeping
        // the later spelling and value. A null value removes the parameter.
        assertEquals("GET /echo?A=2& | [new] | ", received.get(0));
    }

    @Test
    public void jsonBodyReplacesTheMultipartForm() {
        Request form = request(Request.RequestType.POST);
        form.addParams("name", "Zoë");
        new DataProcessor().execute(form, DataProcessor.DataPolicy.LiveOnly);
        // Without a JSON field the POST is sent as a multipart form whose part names the field and
        // carries the non-ASCII text intact.
        assertTrue(received.get(0).contains("name=\"name\""));
        assertTrue(received.get(0).contains("Zoë"));

        Request json = request(Request.RequestType.POST);
        json.addParams("name", "Ann");
        json.addJson("email", "zoë@example.com");
        new DataProcessor().execute(json, DataProcessor.DataPolicy.LiveOnly);
        // Once any JSON field is added, the body is only that JSON object and the form parameters
        // are not sent.
        assertTrue(received.get(1).endsWith(" | {\"email\":\"zoë@example.com\"}"));
    }

    @Test
    public void aFailedCallReportsAnInvalidResponseNotTheLastOne() {
        DataProcessor processor = new DataProcessor();
        for (Request.RequestType type : Request.RequestType.values()) {
            // Each type first succeeds, so the next assertion shows a failure is reported even
            // right after a valid response from the same processor.
            assertTrue(processor.execute(request(type), DataProcessor.DataPolicy.LiveOnly).isValid());
            Request unreachable = request(type);
            unreachable.setUrl("http://unknown.invalid/echo");
            Response failed = processor.execute(unreachable, DataProcessor.DataPolicy.LiveOnly);
            assertFalse(type + " failed", failed.isValid());
            assertEquals(ICommonMessages.FatalError, failed.getErrorData().getMessage());
        }
    }

    @Test
    public void offlineRepliesCarryTheirCodesAndTheNoInternetError() {
        new TestService(activity);
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the framework answer without contacting the server, as the
        // empty received list confirms.
        shadowOf(manager).setActiveNetworkInfo(null);
        Response get = new DataProcessor().execute(request(Request.RequestType.GET), DataProcessor.DataPolicy.LiveOnly);
        Response post = new DataProcessor().execute(request(null), DataProcessor.DataPolicy.LiveOnly);
        // A GET and a request with no type get different offline codes, and the code also appears
        // as the error data's code.
        assertEquals(96, get.getHttpCode());
        assertEquals(97, post.getHttpCode());
        assertFalse(post.isValid());
        assertEquals("97", post.getErrorData().getErrorCode());
        assertEquals(ICommonMessages.NoInternetError, get.getErrorData().getMessage());
        assertTrue(received.isEmpty());
    }

    @Test
    public void non200RepliesBecomeErrorDataAndABodyThatIsNotJsonTheFatalError() {
        replyCode = 404;
        replyBody = "{\"errorCode\":\"404\",\"message\":\"Not here\"}";
        Response missing = new DataProcessor().execute(request(Request.RequestType.GET), DataProcessor.DataPolicy.LiveOnly);
        assertFalse(missing.isValid());
        assertEquals("404", missing.getErrorData().getErrorCode());
        assertEquals("Not here", missing.getErrorData().getMessage());

        replyCode = 500;
        replyBody = "oops";
        Response broken = new DataProcessor().execute(request(Request.RequestType.GET), DataProcessor.DataPolicy.LiveOnly);
        // A non-200 reply whose body is not JSON becomes error code 97 with the fatal message.
        assertEquals("97", broken.getErrorData().getErrorCode());
        assertEquals(ICommonMessages.FatalError, broken.getErrorData().getMessage());

        replyCode = 200;
        // The body is still the non-JSON text here, so a 200 reply carries no error data whatever
        // its body.
        Response fine = new DataProcessor().execute(request(Request.RequestType.GET), DataProcessor.DataPolicy.LiveOnly);
        assertNull(fine.getErrorData());
    }
}
