/*
 * Checks how HttpUtils turns a server answer into the success flag, data and message passed to
 * BaseEntityOb.onDataDeal. Each case puts a JSON answer on the tryCourse/lookNum path, calls
 * tryCourselookNum(7, ...) and waits for the callback. Code 10000 succeeds with the default
 * message. Codes -1 and -2 fail but keep obj. Any other code drops obj and uses msg or a fallback.
 * An HTTP 500 gives the network or server error.
 */
package com.ixvinex.douyingyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer().start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** One call through HttpUtils and BaseEntityOb: what its onDataDeal received. */
    private Object[] call() throws Exception {
        // Slots hold success, data and message in that order; arrays let the anonymous callback
        // write results the test can read.
        final Object[] got = new Object[3];
        final boolean[] done = {false};
        HttpUtils.tryCourselookNum(7, new BaseEntityOb<String>() {
            @Override
            public void onDataDeal(boolean success, String data, String msg) {
                got[0] = success;
                got[1] = data;
                got[2] = msg;
                done[0] = true;
            }
        });
        // The callback arrives asynchronously, so the test blocks until it has set done.
        TestServer.waitFor(() -> done[0]);
        return got;
    }

    private Object[] answer(String json) throws Exception {
        // Replacing the answer for the same path lets one test run several cases in a row.
        server.answers.put("service/tryCourse/lookNum", json);
        return call();
    }

    @Test
    public void successHandsOnTheDataWithTheDefaultMessage() throws Exception {
        Object[] got = answer("{\"code\":10000,\"obj\":\"3\"}");
        assertEquals(true, got[0]);
        assertEquals("3", got[1]);
        assertEquals("请求成功", got[2]);
        RecordedRequest request = server.take();
        assertEquals("GET", request.getMethod());
        // The id argument becomes the id query parameter of a GET.
        assertEquals("/service/tryCourse/lookNum?id=7", request.getPath());
    }

    @Test
    public void failureCodesKeepOrDropTheData() throws Exception {
        Object[] got = answer("{\"code\":-1,\"obj\":\"a\"}");
        assertEquals(false, got[0]);
        assertEquals("a", got[1]);
        assertEquals("请求失败", got[2]);

        got = answer("{\"code\":-2,\"obj\":\"b\"}");
        assertEquals(false, got[0]);
        assertEquals("b", got[1]);
        assertEquals("用户信息验证不通过", got[2]);

        got = answer("{\"code\":3,\"obj\":\"c\",\"msg\":\"余额不足\"}");
        assertEquals(false, got[0]);
        // Code 3 drops obj even though the answer carries one, and the server's msg becomes the
        // message.
        assertNull(got[1]);
        assertEquals("余额不足", got[2]);

        got = answer("{\"code\":3,\"obj\":\"c\"}");
        // Without msg, the fallback message is used instead.
        assertEquals("请求出现错误", got[2]);
    }

    @Test
    public void aFailedRequestReachesTheCallbackAsAServerError() throws Exception {
        // The dispatcher replaces the answer lookup, so every request gets status 500.
        server.server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(500);
            }
        });
        Object[] got = call();
        assertFalse((Boolean) got[0]);
        assertNull(got[1]);
        assertEquals("网络或服务器错误", got[2]);
        // The request did reach the server, so the error came from its reply.
        assertTrue(server.take() != null);
    }
}
