/*
 * Base class for the Robolectric sign-in and account tests. Each test gets a new TestServer in the
 * static field and no signed-in user. The helpers type into views, click them and idle the main
 * looper, so the app's work shows up before the next assertion. A test registers an answer before
 * the click that sends its request, then reads that request back with req and field.
 */
package com.ixvinex.douyingyin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ixvinex.douyingyin.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

/** What the sign-in and account tests share: a fresh server and no user, typing, clicks, answers and requests by path. */
abstract class Forms {
    static TestServer server;

    @Before
    public void begin() throws Exception {
        server = new TestServer().start();
        Screen.fresh();
        // UserInfo.getUserInfo() is process-wide, so it is reset here before every test.
        UserInfo.getUserInfo().setInfoByLogin(null);
    }

    @After
    public void end() throws Exception {
        server.stop();
    }

    static Activity start(Class<? extends Activity> cls) throws Exception {
        return Launch.start(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs what the click posted to the main looper, so toasts and view changes can be
        // asserted straight after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void answer(String path, String obj) {
        // obj is spliced in raw, so it must be JSON text; answer("p", "{\"uid\":9}") stores
        // {"code":10000,"msg":"成功","obj":{"uid":9}}.
        server.answers.put(path, "{\"code\":10000,\"msg\":\"成功\",\"obj\":" + obj + "}");
    }

    /** The next request to this path (others are skipped); the main looper runs meanwhile. */
    static RecordedRequest req(String path) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Each poll waits at most 20 ms, then idles the looper, so callbacks can run and send
            // further requests within the 5-second deadline.
            RecordedRequest r = server.server.takeRequest(20, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            // Only the path is compared, without the query, and requests to other paths are
            // consumed here, so a later req cannot find them.
            if (r != null && r.getRequestUrl().encodedPath().equals("/" + path)) {
                return r;
            }
        }
        throw new AssertionError("no request to " + path);
    }

    /** Form fields of the body (or else query parameters), joined by spaces. */
    static String field(RecordedRequest r, String... names) {
        // Cloned so this read leaves the recorded body intact for further calls.
        String body = r.getBody().clone().readUtf8();
        // The body is parsed as a query string behind a dummy URL; GET requests have no body, so
        // their own query is used. A missing name appends "null"; a body of phone=138&code=1234
        // read for phone and code gives "138 1234".
        HttpUrl url = body.isEmpty() ? r.getRequestUrl() : HttpUrl.get("http://x/?" + body);
        StringBuilder values = new StringBuilder();
        for (String name : names) {
            values.append(values.length() > 0 ? " " : "").append(url.queryParameter(name));
        }
        return values.toString();
    }
}
