package com.ixvinex.douyingyin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralviria.common.utils.ApiManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A MockWebServer that the app's setting points at; answers each path from a map of JSON bodies
 * (the backend stand-in's default where none is given) and lets a test wait on the main looper.
 */
public class TestServer {
    /**
     * Success code with a null obj; it is served for every path that has no answer.
     */
    public static final String NO_DATA = "{\"code\":10000,\"msg\":\"\",\"obj\":null}";

    public final MockWebServer server = new MockWebServer();
    /**
     * Concurrent because dispatch runs on MockWebServer's threads while the test keeps putting
     * answers.
     */
    public final java.util.Map<String, String> answers = new java.util.concurrent.ConcurrentHashMap<>();

    public TestServer start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The path loses its leading slash to match the keys, such as "service/teacher".
                // The query is not part of encodedPath, so answers ignore parameters.
                String path = request.getRequestUrl().encodedPath().substring(1);
                String body = answers.get(path);
                return new MockResponse().setBody(body == null ? NO_DATA : body);
            }
        });
        server.start();
        // Every request the app makes through ApiManager goes to this server's root URL.
        System.setProperty(ApiManager.BASE_URL_PROPERTY, server.url("/").toString());
        return this;
    }

    /** Answers from the backend stand-in's example data (stubs/api/data), as start.sh does. */
    public TestServer withExampleData() throws IOException {
        java.nio.file.Path dir = java.nio.file.Paths.get("stubs/api/data");
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(dir)) {
            for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files.filter(f -> f.toString().endsWith(".json"))::iterator) {
                // Separators become '/' so that keys match URL paths on any OS.
                String path = dir.relativize(file).toString().replace('\\', '/');
                // Drops ".json" (5 characters): "service/teacher.json" becomes the key
                // "service/teacher".
                answers.put(path.substring(0, path.length() - 5), new String(java.nio.file.Files.readAllBytes(file), "UTF-8"));
            }
        }
        return this;
    }

    /**
     * Also forgets what the app keeps in static fields across tests run in one JVM: the activity
     * stack and the signed-in user. The setting keeps pointing at this machine, so a request made
     * after the test still goes nowhere else.
     */
    public void stop() throws IOException {
        com.ralviria.common.utils.AppManager.getInstance().getAllStack().clear();
        com.ixvinex.douyingyin.model.UserInfo.getUserInfo().setInfoByLogin(null);
        server.shutdown();
    }

    /** The next request that reached the server, or null after a short wait. */
    public RecordedRequest take() throws InterruptedException {
        // Waits at most 5 s; null means no further request arrived.
        return server.takeRequest(5, TimeUnit.SECONDS);
    }

    /** Runs the main looper until the condition holds (answers arrive on the main thread). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 5 s with an AssertionError.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs what is queued on the main looper, where answers are delivered. The sleep gives
            // the network threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
