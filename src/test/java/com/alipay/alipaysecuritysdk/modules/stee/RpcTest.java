/*
 * Runs the RPC proxy end to end against a local HttpServer. proxy() builds an RpcEnvironment
 * around an HttpRequest that carries an extra X-App header and a fresh SecuritySdkContext. It
 * passes that environment to RpcInvocationHandler and RpcCaller behind a dynamic Echo proxy. The
 * server records each URL-decoded form body together with the uuid and X-App headers, and it
 * always answers the same JSON with the HTTP status held in the status field.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class RpcTest {

    /**
     * echo names its operation type through RpcOperation; unnamed has no annotation and is used to
     * provoke a failure.
     */
    public interface Echo {
        @RpcOperation("test.echo")
        Answer echo(String text, int count);

        String unnamed();
    }

    public static class Answer {
        public String text;
        public int count;
    }

    private HttpServer server;
    private final List<String> received = new ArrayList<String>();
    private int status = 200;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler runs on the server's own thread and appends to received. The test reads the
        // list only after each call has returned.
        server.createContext("/", exchange -> {
            received.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), StandardCharsets.UTF_8)
                    + " uuid=" + exchange.getRequestHeaders().getFirst("uuid") + " app=" + exchange.getRequestHeaders().getFirst("X-App"));
            byte[] body = "{\"text\":\"back\",\"count\":7}".getBytes(StandardCharsets.UTF_8);
            // status is read on every request, so a test can switch the server to 500 before its
            // next call.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static Echo proxy(String url) {
        HttpRequest endpoint = new HttpRequest(url);
        endpoint.headers.add(new HttpHeader("X-App", "demo"));
        // A fresh SecuritySdkContext instead of the shared instance, so the proxy uses only the
        // context set here.
        SecuritySdkContext holder = new SecuritySdkContext();
        holder.context = RuntimeEnvironment.getApplication();
        RpcEnvironment env = new RpcEnvironment(endpoint, holder);
        return (Echo) Proxy.newProxyInstance(Echo.class.getClassLoader(), new Class<?>[]{Echo.class},
                new RpcInvocationHandler(env, Echo.class, new RpcCaller(new RpcConfig(env))));
    }

    /**
     * Unlike DeviceReportTest's version, this one rethrows the cause of an ExecutionException, so
     * tests catch RpcException or IllegalStateException directly.
     */
    private static <T> T offMainThread(Callable<T> call) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(call).get();
        } catch (ExecutionException e) {
            throw (Exception) e.getCause();
        } finally {
            executor.shutdown();
        }
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/gateway";
    }

    @Test
    public void proxyPostsTheCallAndDecodesTheAnswer() throws Exception {
        Echo echo = proxy(url());
        Answer answer = offMainThread(() -> echo.echo("hi", 2));
        assertEquals("back", answer.text);
        assertEquals(7, answer.count);
        offMainThread(() -> echo.echo("again", 3));

        // operationType comes from the annotation on the called method.
        assertTrue(received.get(0), received.get(0).contains("operationType=test.echo"));
        // id counts calls per proxy from 1. It either sits before another field or ends the body,
        // where the recorded " uuid=" follows.
        assertTrue(received.get(0), received.get(0).contains("id=1&") || received.get(0).contains("id=1 "));
        // requestData is a JSON array of the arguments in call order: ("hi", 2) gives ["hi",2].
        assertTrue(received.get(0), received.get(0).contains("requestData=[\"hi\",2]"));
        // The extra header set on the HttpRequest reaches the server.
        assertTrue(received.get(0), received.get(0).contains(" app=demo"));
        // A uuid header in the 36-character UUID form is added to each request.
        assertTrue(received.get(0), received.get(0).matches(".* uuid=[0-9a-f-]{36} .*"));
        // The second call through the same proxy is sent with id 2.
        assertTrue(received.get(1), received.get(1).contains("id=2"));
        // No log message contains requestData, so the call payload does not reach the log.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("requestData"));
        }
    }

    @Test
    public void failuresReachTheCaller() throws Exception {
        Echo echo = proxy(url());
        try {
            // A call on the test's own thread throws IllegalThreadStateException, which is why
            // every other call goes through offMainThread.
            echo.echo("main", 1);
            fail();
        } catch (IllegalThreadStateException expected) {
        }
        try {
            // A method without RpcOperation fails with IllegalStateException.
            offMainThread(echo::unnamed);
            fail();
        } catch (IllegalStateException expected) {
        }

        // An HTTP 500 answer becomes RpcException code 3.
        status = 500;
        assertEquals(Integer.valueOf(3), rpcError(echo));

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // A port with nothing listening becomes code 2.
        assertEquals(Integer.valueOf(2), rpcError(proxy("http://127.0.0.1:" + closedPort + "/")));
    }

    /**
     * Returns the code of the RpcException, which must carry a message; a call that succeeds fails
     * the test.
     */
    private static Integer rpcError(Echo echo) throws Exception {
        try {
            offMainThread(() -> echo.echo("x", 1));
        } catch (RpcException e) {
            assertNotNull(e.getMessage());
            return e.code;
        }
        throw new AssertionError("no RpcException");
    }
}
