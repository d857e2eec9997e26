/*
 * Runs each HttpRequest as a form POST on one daemon thread and hands back a FutureTask. Its get()
 * yields the response, or the RpcFailure wrapped in an ExecutionException. Requests queue behind
 * each other in the order they were submitted.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

/**
 * Sends requests one at a time on its own thread. A failed request fails its task with an
 * RpcFailure: IO_ERROR when the connection or the transfer fails, HTTP_ERROR for a status other
 * than 200.
 */
public class HttpDispatcher {

    public static final int IO_ERROR = 1;

    public static final int HTTP_ERROR = 2;

    /**
     * The shared dispatcher, created by RpcCaller on its first call.
     */
    public static HttpDispatcher instance;

    public final Context context;

    /**
     * A single thread keeps requests strictly one at a time; it is a daemon thread, so a pending
     * request does not keep the process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "HttpDispatcher");
            thread.setDaemon(true);
            return thread;
        }
    });

    public HttpDispatcher(Context context) {
        this.context = context;
    }

    /**
     * Returns at once; the request runs later on the dispatcher thread.
     */
    public FutureTask<HttpResponse> submit(final HttpRequest request) {
        FutureTask<HttpResponse> task = new FutureTask<HttpResponse>(new Callable<HttpResponse>() {
            @Override
            public HttpResponse call() throws Exception {
                return execute(request);
            }
        });
        executor.execute(task);
        return task;
    }

    private HttpResponse execute(HttpRequest request) throws RpcFailure {
        try {
            String query = SdkUtils.buildUrlQuery(request.parameters);
            // With an empty query the URL is used unchanged, so no trailing '?' is added.
            URL url = new URL(query.isEmpty() ? request.url : request.url + "?" + query);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // Request headers are added after this with addRequestProperty, so a Content-Type
                // among them adds a second value rather than replacing this one.
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                for (HttpHeader header : request.headers) {
                    connection.addRequestProperty(header.name, header.value);
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.body);
                }
                // Reading the status sends the request and waits for the answer. Any status but
                // 200, including another 2xx, fails with HTTP_ERROR.
                int status = connection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new RpcFailure(HTTP_ERROR, "http status " + status, null);
                }
                try (InputStream in = connection.getInputStream()) {
                    return new HttpResponse(readAll(in));
                }
            } finally {
                // Runs on success and on failure, so the connection is released even when the
                // status check throws.
                connection.disconnect();
            }
        } catch (IOException e) {
            // Any IOException from opening, writing or reading becomes IO_ERROR with the exception
            // as its cause; this includes a malformed URL.
            throw new RpcFailure(IO_ERROR, String.valueOf(e), e);
        }
    }

    /**
     * Reads until end of stream in 4096-byte chunks; an empty body gives an empty array.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
